/*
 * Shows job history in sections through a sectioned RecyclerView adapter library. Each
 * JobHistorySection gives a header text and its JobHistory children, and the library calls the
 * create and bind methods for headers and for children. A child row shows the job's title,
 * company, end date and salary. It also shows a banner and a pin image chosen by the job's ad
 * type. The context given to the constructor inflates both layouts and is also handed to each
 * child holder.
 */
package com.sellevex.app.prowider.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.intrusoft.sectionedrecyclerview.SectionRecyclerViewAdapter;
import com.sellevex.app.prowider.Adapter.ViewHolder.JobHistoryChildViewHolder;
import com.sellevex.app.prowider.Adapter.ViewHolder.JobHistorySectionHeaderViewHolder;
import com.sellevex.app.prowider.Model.JobHistory;
import com.sellevex.app.prowider.Model.JobHistorySection;
import com.sellevex.app.prowider.R;
import com.sellevex.app.prowider.Utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class JobHistoryAdapter extends SectionRecyclerViewAdapter<JobHistorySection, JobHistory, JobHistorySectionHeaderViewHolder, JobHistoryChildViewHolder> {

    /**
     * The view-creation callbacks inflate with this context, not with the parent view's context.
     */
    private Context context;

    public JobHistoryAdapter(Context context, List<JobHistorySection> sectionItemList) {
        super(context, sectionItemList);
        this.context = context;
    }

    @NonNull
    @Override
    public JobHistorySectionHeaderViewHolder onCreateSectionViewHolder(@NonNull ViewGroup sectionViewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.job_history_header_item, sectionViewGroup, false);
        return new JobHistorySectionHeaderViewHolder(view);
    }

    @NonNull
    @Override
    public JobHistoryChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.job_item_layout, childViewGroup, false);
        // The child holder is given the context as well as its view.
        return new JobHistoryChildViewHolder(context, view);
    }

    @Override
    public void onBindSectionViewHolder(@NonNull JobHistorySectionHeaderViewHolder sectionViewHolder, int sectionPosition, @NonNull JobHistorySection section) {
        sectionViewHolder.name.setText(section.sectionText);
    }

    @Override
    public void onBindChildViewHolder(@NonNull JobHistoryChildViewHolder childViewHolder, int sectionPosition, int childPosition, JobHistory history) {
        //custom binding data and extra actions on view
        childViewHolder.bind(history.getJobId());
        childViewHolder.jobTitle.setText(history.getJobTitle());
        childViewHolder.jobDesc.setText(history.getJobCompany());
        childViewHolder.jobDate.setText(Utils.convertDate(history.getPostEndDate()));
        // The pattern "0" prints the salary as a whole number, with no grouping separators and no
        // decimals.
        DecimalFormat df = new DecimalFormat("0");
        // A zero or negative salary sets empty text, which also clears text left over from a
        // recycled row. When the currency is null the prefix falls back to "RM ", so a salary of
        // 2500 shows as "RM 2500".
        if (history.getSalary() > 0) {
            if (history.getSalaryCurrency() != null){
                childViewHolder.jobSalary.setText(history.getSalaryCurrency() + " " + df.format(history.getSalary()));
            } else {
                childViewHolder.jobSalary.setText("RM " + df.format(history.getSalary()));
            }
        } else {
            childViewHolder.jobSalary.setText("");
        }

        // Ad types 4, 3, 2 and 1 each set their own banner and pin, and type 0 clears both. Any
        // other value sets neither image, so the holder keeps the images of the last job bound to
        // it. The title was already set above, so it is still correct in that case.
        int jobType  = history.getJobAdType();
        switch (jobType){
            case 4: // Gig Economy
                childViewHolder.bannerIcon.setImageResource(R.drawable.banner_ge);
                childViewHolder.jobTitle.setText(history.getJobTitle());
                if (history.getFeatured()){
                    childViewHolder.arrowIcon.setImageResource(R.drawable.pin_cojt);
                } else {
                    childViewHolder.arrowIcon.setImageResource(R.drawable.pin_cojt);
                }
                break;
            case 3: // Full Time
                childViewHolder.bannerIcon.setImageResource(R.drawable.banner_fulltime);
                childViewHolder.jobTitle.setText(history.getJobTitle());
                if (history.getFeatured()){
                    childViewHolder.arrowIcon.setImageResource(R.drawable.pin_fulltime);
                } else {
                    childViewHolder.arrowIcon.setImageResource(R.drawable.pin_fulltime);
                }
                break;
            case 2: // Internship
                childViewHolder.bannerIcon.setImageResource(R.drawable.banner_intership);
                childViewHolder.jobTitle.setText(history.getJobTitle());
                if (history.getFeatured()){
                    childViewHolder.arrowIcon.setImageResource(R.drawable.pin_internship);
                } else {
                    childViewHolder.arrowIcon.setImageResource(R.drawable.pin_internship);
                }
                break;
            case 1:
                childViewHolder.bannerIcon.setImageResource(R.drawable.banner_cojt);
                childViewHolder.jobTitle.setText(history.getJobTitle());
                if (history.getFeatured()){
                    childViewHolder.arrowIcon.setImageResource(R.drawable.pin_gig_economy);
                } else {
                    childViewHolder.arrowIcon.setImageResource(R.drawable.pin_gig_economy);
                }
                break;
            case 0: // no banner, no pin
                // Resource id 0 clears the banner and pin images.
                childViewHolder.bannerIcon.setImageResource(0);
                childViewHolder.arrowIcon.setImageResource(0);
                childViewHolder.jobTitle.setText(history.getJobTitle());
                break;
            default:
                break;
        }
    }


}
