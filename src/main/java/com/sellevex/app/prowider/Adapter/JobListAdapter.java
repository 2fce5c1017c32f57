/*
 * Shows a paged list of jobs in a RecyclerView, where a null entry stands for a loading row.
 * getItemViewType maps null to the progress-bar layout and any job to the job row. showProgressbar
 * adds that null while more jobs load, and removeProgressBar drops it again. updateJobBasedOnType
 * swaps in a whole new list. Tapping a job row opens JobDetailActivity with the job at that
 * position. The list is shared with the caller by reference, so every change made here is made to
 * that list.
 */
package com.sellevex.app.prowider.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.Adapter.ViewHolder.JobViewHolder;
import com.sellevex.app.prowider.Adapter.ViewHolder.ProgressBarViewHolder;
import com.sellevex.app.prowider.JobDetailActivity;
import com.sellevex.app.prowider.Model.Job;
import com.sellevex.app.prowider.R;
import com.sellevex.app.prowider.Utils.Utils;

import java.util.ArrayList;

import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class JobListAdapter extends RecyclerView.Adapter {

    /**
     * These view-type ids are returned by getItemViewType and checked in onCreateViewHolder.
     * VIEW_PROG marks the null placeholder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context context;
    private ArrayList<Job> jobs;


    public JobListAdapter(Context context, ArrayList<Job> jobs) {
        this.context = context;
        this.jobs = jobs;
    }

    @Override
    public int getItemViewType(int position) {

        // A null element is the loading placeholder that showProgressbar appends.
        return jobs.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.job_item_layout, parent, false);
            holder = new JobViewHolder(v);

            final JobViewHolder viewHolder = (JobViewHolder) holder;
            // The listener is set once per holder and reads the holder's adapter position at click
            // time. This keeps it pointing at the right job after the holder is rebound to other
            // rows.
            viewHolder.itemPlaceholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Open the job detail with the clicked job
                    Intent i = new Intent(context, JobDetailActivity.class);
                    // The job is sent under the "job" key.
                    i.putExtra("job", jobs.get(viewHolder.getAdapterPosition()));
                    context.startActivity(i);

                }
            });
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar_layout, parent, false);
            holder = new ProgressBarViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof JobViewHolder){
            // Ad types 4 to 1 each pick a banner and a pin, and 0 clears both. Any other value
            // sets neither the images nor the title, so both keep whatever the recycled holder
            // showed last.
            switch (jobs.get(position).getJobAdType()){
                case 4: // Gig Economy
                    ((JobViewHolder) holder).bannerIcon.setImageResource(R.drawable.banner_ge);
                    ((JobViewHolder) holder).jobTitle.setText(jobs.get(position).getName());
                    ((JobViewHolder) holder).arrowIcon.setImageResource(R.drawable.pin_cojt);
                    break;
                case 3: // Full Time
                    ((JobViewHolder) holder).bannerIcon.setImageResource(R.drawable.banner_fulltime);
                    ((JobViewHolder) holder).jobTitle.setText(jobs.get(position).getName());
                    ((JobViewHolder) holder).arrowIcon.setImageResource(R.drawable.pin_fulltime);
                    break;
                case 2: // Internship
                    ((JobViewHolder) holder).bannerIcon.setImageResource(R.drawable.banner_intership);
                    ((JobViewHolder) holder).jobTitle.setText(jobs.get(position).getName());
                    ((JobViewHolder) holder).arrowIcon.setImageResource(R.drawable.pin_internship);
                    break;
                case 1:
                    ((JobViewHolder) holder).bannerIcon.setImageResource(R.drawable.banner_cojt);
                    ((JobViewHolder) holder).jobTitle.setText(jobs.get(position).getName());
                    ((JobViewHolder) holder).arrowIcon.setImageResource(R.drawable.pin_gig_economy);
                    break;
                case 0: // no banner, no pin
                    ((JobViewHolder) holder).bannerIcon.setImageResource(0);
                    ((JobViewHolder) holder).arrowIcon.setImageResource(0);
                    ((JobViewHolder) holder).jobTitle.setText(jobs.get(position).getName());
                    break;
                default:
                    break;
            }
            ((JobViewHolder) holder).jobDesc.setText(jobs.get(position).getLocationName());


            // The salary is a string that is parsed on every bind, so a null or non-numeric value
            // throws here. The raw string is shown as it is, not reformatted. With no currency,
            // "1200.00" shows as "RM 1200.00".
            if (Double.parseDouble(jobs.get(position).getSalary()) > 0.0){
                if (jobs.get(position).getSalaryCurrency() != null){
                    ((JobViewHolder) holder).jobSalary.setText(jobs.get(position).getSalaryCurrency() + " " + jobs.get(position).getSalary());
                } else {
                    ((JobViewHolder) holder).jobSalary.setText("RM " +  jobs.get(position).getSalary());
                }
            } else {
                ((JobViewHolder) holder).jobSalary.setText("");
            }

            // A distance above zero is shown as the value followed by " KM". Zero or less hides
            // the view. Each branch puts the visibility back in case a recycled holder changed it.
            if (jobs.get(position).getDistance() >0){
                // if the distance is hidden, show it again
                if (((JobViewHolder) holder).jobDistance.getVisibility() == View.GONE){
                    ((JobViewHolder) holder).jobDistance.setVisibility(View.VISIBLE);
                }
                ((JobViewHolder) holder).jobDistance.setText(jobs.get(position).getDistance() + " KM");
            } else {
                if (((JobViewHolder) holder).jobDistance.getVisibility() == View.VISIBLE){
                    ((JobViewHolder) holder).jobDistance.setVisibility(View.GONE);
                }
            }

            ((JobViewHolder) holder).jobDate.setText(Utils.convertDate(jobs.get(position).getPostEndDate()));

        } else if (holder instanceof ProgressBarViewHolder) {
            ((ProgressBarViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    private String getDayBetweenDate(String startDate, String endDate) {
        // Parses both timestamps with this pattern and compares only their calendar dates. A gap
        // of more than one day gives "-N days", such as "-3 days", and a gap of exactly one gives
        // "-1 day". A gap of zero or less gives the empty string. Each branch parses both dates
        // again.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
        if (Days.daysBetween(formatter.parseLocalDate(startDate), formatter.parseLocalDate(endDate)).getDays() > 1) {
            return "-" + Days.daysBetween(formatter.parseLocalDate(startDate), formatter.parseLocalDate(endDate)).getDays() + " days";
        } else if(Days.daysBetween(formatter.parseLocalDate(startDate), formatter.parseLocalDate(endDate)).getDays() == 1){
            return "-" + Days.daysBetween(formatter.parseLocalDate(startDate), formatter.parseLocalDate(endDate)).getDays() + " day";
        } else {
            return "";
        }
    }

    public void showProgressbar() {
        // progress item goes at the end of the list
        jobs.add(null);
        notifyItemInserted(jobs.size() - 1);
    }

    /**
     * When clearAll is false, only the first null found is removed and the method returns at once.
     * When clearAll is true, every item is dropped, jobs included, and all rows are redrawn.
     */
    public void removeProgressBar(boolean clearAll){
        if (!clearAll) {
            for (int i = 0; i < jobs.size(); i++) {
                if (jobs.get(i) == null) {
                    jobs.remove(i);
                    notifyItemRemoved(i);
                    return;
                }
            }
        } else {
            jobs.clear();
            notifyDataSetChanged();
        }
    }

    public void updateJobBasedOnType(ArrayList<Job> jobs) {
        // clear() empties the list object passed in earlier, which the caller may still hold. The
        // field is then pointed at the new list, and every row is redrawn.
        if (this.jobs.size() > 0) {
            this.jobs.clear();
        }
        this.jobs = jobs;
        notifyDataSetChanged();
    }
}
