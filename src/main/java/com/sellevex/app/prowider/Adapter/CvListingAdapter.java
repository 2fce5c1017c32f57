/*
 * Lists a user's CV files as numbered rows that open or delete a file through the hosting
 * CVListingActivity. Both listeners cast the stored context to that activity, so it must be the
 * context passed in. A click downloads the row's file by its URL under the row's displayed name,
 * and a long click offers Delete or Cancel, where Delete passes the file's key name to
 * deleteCVFile. updateList swaps in a new list and redraws every row.
 */
package com.sellevex.app.prowider.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.Adapter.ViewHolder.CvViewHolder;
import com.sellevex.app.prowider.CVListingActivity;
import com.sellevex.app.prowider.Model.CVFile;
import com.sellevex.app.prowider.R;

import java.util.ArrayList;

public class CvListingAdapter extends RecyclerView.Adapter<CvViewHolder> {
    private Context context;
    private ArrayList<CVFile> cvFiles;

    public CvListingAdapter(Context context, ArrayList<CVFile> cvFiles) {
        this.context = context;
        this.cvFiles = cvFiles;
    }

    @Override
    public CvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_listing_item_layout, parent, false);
        final CvViewHolder cvViewHolder = new CvViewHolder(view);

        cvViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException if the adapter was built with any other
                // context.
                CVListingActivity cvListingActivity = ((CVListingActivity)context);
                cvListingActivity.downloadPdfFile(cvViewHolder.cvName.getText().toString(), cvFiles.get(cvViewHolder.getAdapterPosition()).getFileUrl(), context);
            }
        });

        cvViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Option order matters: index 0 in the dialog callback means Delete and index 1
                // means Cancel.
                CharSequence options[] = new CharSequence[] {"Delete", "Cancel"};

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Action");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // the user clicked on options[which]
                        switch (which){
                            case 0:
                                CVListingActivity cvListingActivity = ((CVListingActivity)context);
                                cvListingActivity.deleteCVFile(cvFiles.get(cvViewHolder.getAdapterPosition()).getFileKeyName());
                                dialog.dismiss();
                                break;
                            case 1:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                builder.show();
                // Returning true consumes the long click, so no ordinary click fires after it.
                return true;
            }
        });

        return cvViewHolder;
    }

    @Override
    public void onBindViewHolder(CvViewHolder holder, int position) {
        // Names come from the row position, not from the file, e.g. the third row reads "Resume
        // File 3"; rows are renumbered whenever they are rebound.
        holder.cvName.setText("Resume File " + String.valueOf(position + 1));
    }

    @Override
    public int getItemCount() {
        return cvFiles.size();
    }

    //replace the list with new CVFiles
    public void updateList(final ArrayList<CVFile> cvFiles) {
        //clear existing items
        if(this.cvFiles.size() > 0) {
            // The old list object is emptied before the field moves to the new one, so any other
            // holder of that old list sees it empty.
            this.cvFiles.clear();
        }
        this.cvFiles = cvFiles;
        notifyDataSetChanged();
    }
}
