/*
 * Caches the name text and the image of a CV row, found once when the holder is built so each bind
 * can set them directly.
 */
package com.sellevex.app.prowider.Adapter.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.R;

public class CvViewHolder extends RecyclerView.ViewHolder {
    public TextView cvName;
    public ImageView cvImg;

    public CvViewHolder(View itemView) {
        super(itemView);
        cvImg = itemView.findViewById(R.id.cvImg);
        cvName = itemView.findViewById(R.id.cvName);
    }
}
