/*
 * Caches the views of a job row: banner and marker icons, title, description, salary, distance,
 * date and the clickable itemPlaceholder. It looks up the same ids as JobHistoryChildViewHolder
 * but attaches no listener, leaving clicks to whoever binds it.
 */
package com.sellevex.app.prowider.Adapter.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.R;

public class JobViewHolder extends RecyclerView.ViewHolder {

    public ImageView arrowIcon;
    public ImageView bannerIcon;
    public TextView jobTitle;
    public TextView jobDesc;
    public TextView jobSalary;
    public TextView jobDistance;
    public TextView jobDate;
    public RelativeLayout itemPlaceholder;


    public JobViewHolder(View itemView) {
        super(itemView);
        // arrowIcon is bound to the layout's markerIcon view.
        arrowIcon = itemView.findViewById(R.id.markerIcon);
        jobTitle = itemView.findViewById(R.id.jobTitle);
        jobDesc = itemView.findViewById(R.id.jobDesc);
        jobSalary = itemView.findViewById(R.id.jobSalary);
        jobDistance = itemView.findViewById(R.id.jobDistance);
        jobDate = itemView.findViewById(R.id.jobDate);
        bannerIcon = itemView.findViewById(R.id.bannerIcon);
        itemPlaceholder = itemView.findViewById(R.id.itemPlaceholder);
    }
}
