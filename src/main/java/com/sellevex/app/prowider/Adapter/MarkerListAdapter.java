/*
 * Lists jobs by title in a RecyclerView. Tapping either a row's badge or its title opens
 * JobDetailActivity for that job. Both click listeners are attached once, when a holder is
 * created. They read the holder's current adapter position on each click, so they follow the
 * holder as it is rebound. The job list is held by reference and is never changed here.
 */
package com.sellevex.app.prowider.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.Adapter.ViewHolder.MarkerViewHolder;
import com.sellevex.app.prowider.JobDetailActivity;
import com.sellevex.app.prowider.Model.Job;
import com.sellevex.app.prowider.R;

import java.util.ArrayList;

public class MarkerListAdapter extends RecyclerView.Adapter<MarkerViewHolder>  {

    private Context context;
    private ArrayList<Job> jobs;

    public MarkerListAdapter(Context context, ArrayList<Job> jobs){
        this.context = context;
        this.jobs = jobs;
    }

    @NonNull
    @Override
    public MarkerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.marker_list_item, parent, false);
        final MarkerViewHolder viewHolder = new MarkerViewHolder(v);

        viewHolder.badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, JobDetailActivity.class);
                // The job goes under the "job" extra.
                i.putExtra("job", jobs.get(viewHolder.getAdapterPosition()));
                context.startActivity(i);
            }
        });

        // This builds the same Intent as the badge listener, so both taps open the same detail
        // screen for the same job.
        viewHolder.jobTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, JobDetailActivity.class);
                i.putExtra("job", jobs.get(viewHolder.getAdapterPosition()));
                context.startActivity(i);
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MarkerViewHolder holder, int position) {
        // Only the title is bound here; the badge keeps whatever the inflated layout gives it.
        holder.jobTitle.setText(jobs.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }
}
