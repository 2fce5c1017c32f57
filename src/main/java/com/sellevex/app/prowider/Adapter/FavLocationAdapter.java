/*
 * Shows the saved favourite locations in a RecyclerView, one row per location with its job
 * category name and first address line. The adapter keeps a reference to the caller's list rather
 * than a copy. removeItem and updateChanges change that list and then tell the RecyclerView which
 * rows changed. Each holder inflates its row layout once, and every bind refills its texts.
 */
package com.sellevex.app.prowider.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.Adapter.ViewHolder.FavLocationViewHolder;
import com.sellevex.app.prowider.Model.FavLocation;
import com.sellevex.app.prowider.R;

import java.util.ArrayList;

public class FavLocationAdapter extends RecyclerView.Adapter<FavLocationViewHolder> {

    private Context context;
    /**
     * The list is held by reference, so removeItem also removes the entry from the caller's list.
     */
    private ArrayList<FavLocation> favLocations;

    public FavLocationAdapter(Context context, ArrayList<FavLocation> favLocations){
        this.context = context;
        this.favLocations = favLocations;
    }

    @NonNull
    @Override
    public FavLocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.favloc_list_layout, parent, false);
        return new FavLocationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FavLocationViewHolder holder, int position) {
        holder.JobCategoryName.setText(favLocations.get(position).getFavJobCategoryName());
        holder.LocationAddress.setText(favLocations.get(position).getAddress1());

    }

    public void removeItem(int position) {
        try {
            // The list shrinks before notifyItemRemoved, so the RecyclerView sees the new size. An
            // out-of-range position throws before either step runs and is only logged, so the list
            // stays as it was.
            favLocations.remove(position);
            notifyItemRemoved(position);
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return favLocations.size();
    }

    public void updateChanges(ArrayList<FavLocation> favLocations) {
        // Swapping in a new list gives no per-row change information, so every row is redrawn.
        this.favLocations = favLocations;
        notifyDataSetChanged();
    }
}
