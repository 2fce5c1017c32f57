package com.sellevex.app.prowider.Adapter.ViewHolder;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The loading row at the end of the job list. Its layout's ProgressBar has the id
 * "@android:id/progress".
 */
public class ProgressBarViewHolder extends RecyclerView.ViewHolder {

    public ProgressBar progressBar;

    public ProgressBarViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(android.R.id.progress);
    }
}
