/*
 * Caches the job_history_section text view of a section header row in the job history list; the
 * holder does nothing else.
 */
package com.sellevex.app.prowider.Adapter.ViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.R;

public class JobHistorySectionHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView name;
    public JobHistorySectionHeaderViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.job_history_section);
        }
}
