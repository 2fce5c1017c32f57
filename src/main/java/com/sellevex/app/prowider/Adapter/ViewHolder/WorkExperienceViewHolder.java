/*
 * Caches a work-experience row's date text, description text and edit button.
 * WorkExperienceAdapter fills the texts on each bind and attaches the edit click once, when it
 * creates the holder.
 */
package com.sellevex.app.prowider.Adapter.ViewHolder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.R;

public class WorkExperienceViewHolder extends RecyclerView.ViewHolder {
    public TextView dateTxt;
    public TextView workExpTxt;
    public ImageButton editBtn;
    public WorkExperienceViewHolder(View itemView) {
        super(itemView);
        dateTxt = itemView.findViewById(R.id.dateTxt);
        workExpTxt = itemView.findViewById(R.id.workExpTxt);
        editBtn = itemView.findViewById(R.id.editBtn);
    }
}
