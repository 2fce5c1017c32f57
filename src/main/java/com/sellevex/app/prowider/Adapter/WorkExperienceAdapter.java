/*
 * Shows a list of CV entries as work-experience rows, each with an optional title, a start–end
 * range and a description, and opens AddCVDialogFragment for the entry whose edit button is
 * tapped. The list passed in is kept, not copied: updateRow, updateChanges and removeItem change
 * it in place and notify the RecyclerView, and getCVDetail hands the same list back. An optional
 * OnItemChangeListener gets the list size at construction, on every bind and after a removal.
 */
package com.sellevex.app.prowider.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.Adapter.ViewHolder.WorkExperienceViewHolder;
import com.sellevex.app.prowider.DialogFragment.AddCVDialogFragment;
import com.sellevex.app.prowider.Model.CV;
import com.sellevex.app.prowider.ProfileActivity;
import com.sellevex.app.prowider.R;

import java.util.ArrayList;

public class WorkExperienceAdapter extends RecyclerView.Adapter<WorkExperienceViewHolder> {

    /**
     * Cast to ProfileActivity when the edit button is tapped, so it must be one for the dialog to
     * open.
     */
    private Context context;
    private ArrayList<CV> workExperiences;
    private WorkExperienceAdapter.OnItemChangeListener onItemChangeListener;

    public WorkExperienceAdapter(Context context, ArrayList<CV> workExperiences, WorkExperienceAdapter.OnItemChangeListener onItemChangeListener) {
        this.context = context;
        this.workExperiences = workExperiences;
        this.onItemChangeListener = onItemChangeListener;
        // Reports the starting count with adapterType 0. For example, 3 entries gives onItemChange(0,
        // 3).
        if (this.onItemChangeListener != null) {
            this.onItemChangeListener.onItemChange(0, this.workExperiences.size());
        }
    }

    @NonNull
    @Override
    public WorkExperienceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.work_experience_layout, parent, false);
        final WorkExperienceViewHolder workExperienceViewHolder = new WorkExperienceViewHolder(view);
        workExperienceViewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so the listener set once at creation follows
                // the holder to whichever row it shows now.
                AddCVDialogFragment.newInstance(1,true, workExperiences.get(workExperienceViewHolder.getAdapterPosition())).show(((ProfileActivity)context).getSupportFragmentManager(), "CVWe");
            }
        });
        return workExperienceViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull WorkExperienceViewHolder holder, int position) {
        // A title that is present and non-empty goes on its own line above the range: title Cook,
        // start Jan, end Mar gives Cook, a newline, then (Jan - Mar). A null or empty title gives
        // just (Jan - Mar).
        if (workExperiences.get(position).getTitle() != null) {
            if (workExperiences.get(position).getTitle().length() > 0)
                holder.dateTxt.setText(workExperiences.get(position).getTitle() + "\n(" + workExperiences.get(position).getStartDate() + " - " + workExperiences.get(position).getEndDate() + ")");
            else
                holder.dateTxt.setText("(" + workExperiences.get(position).getStartDate() + " - " + workExperiences.get(position).getEndDate() + ")");
        }else{
            holder.dateTxt.setText("(" + workExperiences.get(position).getStartDate() + " - " + workExperiences.get(position).getEndDate() + ")");
        }
        holder.workExpTxt.setText(workExperiences.get(position).getDesc());
        // Rows loaded or added later are counted here, as EducationAdapter does.
        if (onItemChangeListener != null) {
            onItemChangeListener.onItemChange(0, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return workExperiences.size();
    }

    public void addNewRow() {

    }

    /**
     * from_to "to" sets the end date and "from" the start date; any other value changes nothing,
     * though the row is still redrawn. pos must be a valid index into the list.
     */
    public void updateRow(String from_to, String time, int pos) {
        if (from_to.equals("to"))
            workExperiences.get(pos).setEndDate(time);
        if (from_to.equals("from"))
            workExperiences.get(pos).setStartDate(time);
        notifyItemChanged(pos);
    }

    public ArrayList<CV> getCVDetail() {
        return workExperiences;
    }

    /**
     * Every call in this adapter passes 0 as adapterType. size is the list size after the change.
     */
    public interface OnItemChangeListener {
        void onItemChange(int adapterType, int size);
    }

    /**
     * Matches entries by id and copies the four edited fields onto them rather than swapping
     * objects, so anyone holding the list from getCVDetail sees the change. The loop does not stop
     * at a match, so every entry with that id is updated; no match changes nothing.
     */
    public void updateChanges(CV cv) {
        for (int i = 0 ; i< workExperiences.size() ; i++){
            if(workExperiences.get(i).getId() == cv.getId()){
                workExperiences.get(i).setStartDate(cv.getStartDate());
                workExperiences.get(i).setEndDate(cv.getEndDate());
                workExperiences.get(i).setDesc(cv.getDesc());
                workExperiences.get(i).setTitle(cv.getTitle());
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Removes only the first entry with that id; the break also stops the loop before it reads the
     * shifted indices. With 3 entries, removing one reports onItemChange(0, 2).
     */
    public void removeItem(int cvID){
        for (int i = 0 ; i< workExperiences.size() ; i++){
            if(workExperiences.get(i).getId() == cvID){
                workExperiences.remove(i);
                notifyItemRemoved(i);
                if(onItemChangeListener != null){
                    onItemChangeListener.onItemChange(0,getItemCount());
                }
                break;
            }
        }

    }
}
