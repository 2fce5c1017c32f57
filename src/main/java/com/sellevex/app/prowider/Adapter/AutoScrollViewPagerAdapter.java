/*
 * Feeds a pager with one page per featured job, inflating a featured-ad layout and keeping its
 * child views in a ViewHolder stored in the view's tag. Every page position goes through
 * getPosition, which in infinite-loop mode wraps it onto the job list with a modulo, while
 * getCount then reports Integer.MAX_VALUE so paging has no end. Binding reads each displayed field
 * from that job, and tapping a page opens JobDetailActivity with the job as the "job" extra. The
 * loop mode starts off and setInfiniteLoop returns the adapter so it can be chained after
 * construction.
 */
package com.sellevex.app.prowider.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevex.app.prowider.JobDetailActivity;
import com.sellevex.app.prowider.Model.Job;
import com.sellevex.app.prowider.R;
import com.sellevex.app.prowider.Utils.Utils;

import java.util.ArrayList;

public class AutoScrollViewPagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    /**
     * Held by reference, so getPosition and getCount read the list's current size on every call.
     */
    private ArrayList<Job> jobs;

    /**
     * Drives both getCount and getPosition, which must agree so that every position the pager asks
     * for maps onto a real job.
     */
    private boolean isInfiniteLoop;

    public AutoScrollViewPagerAdapter(Context context, ArrayList<Job> jobs) {
        this.context = context;
        this.jobs = jobs;
        isInfiniteLoop = false;
        // Logs the job count once at construction; a null list would throw here.
        Log.i("Job Featured",String.valueOf(jobs.size()));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        getItemViewType(position);

        // A null convertView means no recycled page is available, so a fresh layout is inflated
        // and its children are looked up once; otherwise the holder stored in the tag is reused
        // without any lookups.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.featuredad_content_layout, parent, false);
            holder = new ViewHolder();

            holder.jobTitle = (TextView) convertView.findViewById(R.id.jobTitle);
            holder.jobDescription = (TextView) convertView.findViewById(R.id.jobDescription);
            holder.jobDate = (TextView) convertView.findViewById(R.id.jobDate);
            holder.jobSalary = (TextView) convertView.findViewById(R.id.jobSalary);
            holder.jobBanner = (ImageView) convertView.findViewById(R.id.jobBanner);
            holder.jobDistance = (TextView) convertView.findViewById(R.id.jobDistance);
            holder.featureLayout = (RelativeLayout) convertView.findViewById(R.id.featuredlayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //set data
        try {

            // Each field goes through getPosition, so in infinite mode a large pager position
            // still reads a real job.
            holder.jobDate.setText(Utils.convertDate(jobs.get(getPosition(position)).getPostEndDate()));

            // A salary string of exactly "0.0" blanks the field. Otherwise a currency prefixes the
            // amount, e.g. currency "X" and salary "1500.0" give "X 1500.0", and a null currency
            // falls back to the fixed "RM " prefix.
            if (!jobs.get(getPosition(position)).getSalary().equals("0.0")) {
                if (jobs.get(getPosition(position)).getSalaryCurrency() != null) {
                    holder.jobSalary.setText(jobs.get(getPosition(position)).getSalaryCurrency() + " " + jobs.get(getPosition(position)).getSalary());
                } else {
                    holder.jobSalary.setText("RM " + jobs.get(getPosition(position)).getSalary());
                }
            } else {
                holder.jobSalary.setText("");
            }

            holder.jobDescription.setText(jobs.get(getPosition(position)).getLocationName());

            // The distance is truncated to int before the sign test, so e.g. 3.7 shows "3.7 KM"
            // while -2.0 leaves the field blank.
            if ((int) jobs.get(getPosition(position)).getDistance() >= 0) {
                holder.jobDistance.setText(jobs.get(getPosition(position)).getDistance() + " KM");
            } else {
                holder.jobDistance.setText("");
            }

            holder.jobTitle.setText(jobs.get(getPosition(position)).getName());


            // Type 0 and any unlisted type clear the banner a recycled page may still show.
            switch (jobs.get(getPosition(position)).getJobAdType()) {
                case 0:
                default:
                    holder.jobBanner.setImageResource(0);
                    break;
                case 1:
                    holder.jobBanner.setImageResource(R.drawable.odd_banner);
                    break;
                case 2:
                    holder.jobBanner.setImageResource(R.drawable.flex_banner);
                    break;
                case 3:
                    holder.jobBanner.setImageResource(R.drawable.fulltime_banner);
                    break;
            }

            // A new listener is set on every bind and replaces the one from the page's previous
            // use; the final position is captured so the click resolves the same job this page was
            // bound to.
            holder.featureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Intent jobIntent = new Intent(context, JobDetailActivity.class);
                        jobIntent.putExtra("job", jobs.get(getPosition(position)));
                        context.startActivity(jobIntent);

                    }catch (IndexOutOfBoundsException ex){

                        ex.printStackTrace();
                    }
                }
            });

        }catch (IndexOutOfBoundsException ex){
            // An index past the list end stops binding midway, and the page is still returned with
            // whatever fields were set before the throw.
            ex.printStackTrace();
        }

        return convertView;
    }

    /**
     * A single view type means every recycled page uses the same layout, so the tag always holds a
     * ViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // With infinite loop on, the pager runs on past the last page and getPosition wraps it
        // onto the list; an empty list has no pages in either mode.
        return isInfiniteLoop && !jobs.isEmpty() ? Integer.MAX_VALUE : jobs.size();
    }

    private static class ViewHolder {
        public TextView jobTitle;
        public TextView jobDescription;
        public TextView jobDate;
        public TextView jobSalary;
        public ImageView jobBanner;
        public RelativeLayout featureLayout;
        public TextView jobDistance;
    }

    /**
     * getCount reports 0 pages for an empty list, which keeps this modulo from being reached with
     * a zero size during paging.
     */
    private int getPosition(int position) {
        // Example: with 5 jobs, position 7 maps to job 2. The list's current size is used, so
        // jobs added after construction are wrapped onto too.
        return isInfiniteLoop ? position % jobs.size() : position;
    }

    public boolean isInfiniteLoop() {
        return this.isInfiniteLoop;
    }

    /**
     * Returns this so the call can follow the constructor in one expression.
     */
    public AutoScrollViewPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
