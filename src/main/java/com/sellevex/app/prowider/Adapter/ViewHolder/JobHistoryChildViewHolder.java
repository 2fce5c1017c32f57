/*
 * Holds one job-history row and opens JobDetailActivity when its itemPlaceholder is tapped,
 * passing the id given to bind as JobAdId along with HideFloatingButton set to true. The
 * constructor keeps the Context for starting the activity and registers the holder itself as the
 * click listener. bind must run for each row before a tap, so the tap sends that row's id.
 */
package com.sellevex.app.prowider.Adapter.ViewHolder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.JobDetailActivity;
import com.sellevex.app.prowider.R;

public class JobHistoryChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public ImageView arrowIcon;
    public ImageView bannerIcon;
    public TextView jobTitle;
    public TextView jobDesc;
    public TextView jobSalary;
    public TextView jobDistance;
    public TextView jobDate;
    public RelativeLayout itemPlaceholder;

    public JobHistoryChildViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;
        arrowIcon = itemView.findViewById(R.id.markerIcon);
        jobTitle = itemView.findViewById(R.id.jobTitle);
        jobDesc = itemView.findViewById(R.id.jobDesc);
        jobSalary = itemView.findViewById(R.id.jobSalary);
        jobDistance = itemView.findViewById(R.id.jobDistance);
        jobDate = itemView.findViewById(R.id.jobDate);
        bannerIcon = itemView.findViewById(R.id.bannerIcon);
        itemPlaceholder = itemView.findViewById(R.id.itemPlaceholder);
        itemPlaceholder.setOnClickListener(this);
    }
    /**
     * Null until bind is called; a tap before that sends a null JobAdId.
     */
    private String jobId = null;
    private Context context;
    public void bind(String jobId)
    {
        this.jobId = jobId;

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(context, JobDetailActivity.class);
        // Only the id string goes into the intent, unlike the promo pager, which passes the whole
        // Job.
        intent.putExtra("JobAdId", jobId);
        intent.putExtra("HideFloatingButton", true);
        context.startActivity(intent);
    }
}
