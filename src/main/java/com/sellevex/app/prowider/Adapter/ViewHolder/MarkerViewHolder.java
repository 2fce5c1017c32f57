/*
 * Caches the title text and badge image of a marker row, found once when the holder is
 * constructed.
 */
package com.sellevex.app.prowider.Adapter.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.R;

public class MarkerViewHolder extends RecyclerView.ViewHolder {
    public TextView jobTitle;
    public ImageView badge;

    public MarkerViewHolder(View itemView) {
        super(itemView);
        jobTitle = itemView.findViewById(R.id.title);
        badge = itemView.findViewById(R.id.badge);
    }
}
