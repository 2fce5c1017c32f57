/*
 * Caches the year and education text views and the edit button of an education row. The fields are
 * public so whoever builds the holder can set the text and attach a listener to editBtn.
 */
package com.sellevex.app.prowider.Adapter.ViewHolder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.R;

public class EducationViewHolder extends RecyclerView.ViewHolder {
    public TextView yearTxt;
    public TextView eduTxt;
    public ImageButton editBtn;

    public EducationViewHolder(View itemView) {
        super(itemView);
        yearTxt = itemView.findViewById(R.id.yearTxt);
        eduTxt = itemView.findViewById(R.id.eduTxt);
        editBtn = itemView.findViewById(R.id.editBtn);
    }
}
