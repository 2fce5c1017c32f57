package com.sellevex.app.prowider.Adapter.ViewHolder;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.R;

/**
 * The loading row at the end of the job list (layout progress_bar_layout).
 */
public class ProgressBarViewHolder extends RecyclerView.ViewHolder {

    public ProgressBar progressBar;

    public ProgressBarViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
    }
}
