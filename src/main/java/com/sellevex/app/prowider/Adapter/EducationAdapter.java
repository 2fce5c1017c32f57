/*
 * Shows education entries on ProfileActivity. Each row gives the title with the graduation date
 * and a description, plus an edit button that opens AddEduDialogFragment for that entry. The list
 * is shared by reference: updateRow, updateChanges and removeItem change it in place and notify
 * only the affected rows. The OnItemChangeListener receives adapter type 1 and the current count
 * on every bind and after each removal, so the host can react to the list size.
 */
package com.sellevex.app.prowider.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.Adapter.ViewHolder.EducationViewHolder;
import com.sellevex.app.prowider.DialogFragment.AddEduDialogFragment;
import com.sellevex.app.prowider.Model.CV;
import com.sellevex.app.prowider.ProfileActivity;
import com.sellevex.app.prowider.R;

import java.util.ArrayList;

public class EducationAdapter extends RecyclerView.Adapter<EducationViewHolder> {

    /**
     * adapterType tells the host which adapter is calling; this one always passes 1.
     */
    public interface OnItemChangeListener {
        void onItemChange(int adapterType, int size);
    }

    //===============================
    // Variables
    //===============================
    private ArrayList<CV> educations;
    private Context context;
    private OnItemChangeListener onItemChangeListener;

    public EducationAdapter(Context context, ArrayList<CV> educations, OnItemChangeListener listener) {
        this.context = context;
        this.educations = educations;
        this.onItemChangeListener = listener;
    }

    @Override
    public EducationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.education_item_layout, parent, false);
        final EducationViewHolder educationViewHolder = new EducationViewHolder(view);


        educationViewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to ProfileActivity to get its fragment manager, so the edit
                // button only works inside that activity; the dialog receives mode 2, an edit flag
                // and the entry itself.
                AddEduDialogFragment addEduDialogFragment = AddEduDialogFragment.newInstance(2, true, educations.get(educationViewHolder.getAdapterPosition()));
                addEduDialogFragment.show(((ProfileActivity) context).getSupportFragmentManager(), "CVEdu");
            }
        });

        return educationViewHolder;
    }

    @Override
    public void onBindViewHolder(EducationViewHolder holder, int position) {
         // The title goes above a "(Graduated in <end date>)" line, and a null or empty title
         // leaves only that line.
         if(educations.get(position).getTitle() != null) {
            if(educations.get(position).getTitle().length() > 0) {
                holder.yearTxt.setText(educations.get(position).getTitle() + "\n" + "(Graduated in " + educations.get(position).getEndDate() + ")");
            }else {
                holder.yearTxt.setText("(Graduated in " + educations.get(position).getEndDate() + ")");
            }
         }else {
             holder.yearTxt.setText("(Graduated in " + educations.get(position).getEndDate() + ")");
         }
        holder.eduTxt.setText(educations.get(position).getDesc());

        // Runs on every bind, so while scrolling the host receives the same count many times.
        if(onItemChangeListener != null){
            onItemChangeListener.onItemChange(1, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return educations.size();
    }

    public void addNewRow() {
    }

    /**
     * Changes only the end date; position must be a current index or get throws.
     */
    public void updateRow(String monthYear, int position) {
        educations.get(position).setEndDate(monthYear);
        notifyItemChanged(position);
    }

    public ArrayList<CV> getCVDetail() {
        return this.educations;
    }

    public void updateChanges(CV cvDetail) {
        for(int i = 0; i < educations.size(); i++) {
            // The loop does not stop at a match, so every entry sharing the id gets start date,
            // end date, description and title copied from cvDetail.
            if(educations.get(i).getId() == cvDetail.getId()) {
                educations.get(i).setStartDate(cvDetail.getStartDate());
                educations.get(i).setEndDate(cvDetail.getEndDate());
                educations.get(i).setDesc(cvDetail.getDesc());
                educations.get(i).setTitle(cvDetail.getTitle());
                notifyItemChanged(i);
            }
        }
    }

    public void removeItem(int id) {
        for(int i = 0; i < educations.size(); i++) {
            if(educations.get(i).getId() == id) {
                educations.remove(i);
                // Breaking right after the removal matters: later indices shift down by one once
                // an entry is gone, and only the first match is removed.
                notifyItemRemoved(i);
                if(onItemChangeListener != null) {
                    onItemChangeListener.onItemChange(1, getItemCount());
                }
                break;
            }
        }
    }
}
