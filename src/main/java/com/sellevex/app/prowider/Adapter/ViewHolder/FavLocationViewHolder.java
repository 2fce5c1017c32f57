/*
 * Caches the two text views of a favourite-location row; JobCategoryName holds the view with id
 * jobName and LocationAddress the one with id locationAddress.
 */
package com.sellevex.app.prowider.Adapter.ViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.R;

public class FavLocationViewHolder extends RecyclerView.ViewHolder{
    public TextView JobCategoryName;
    public TextView LocationAddress;

    public FavLocationViewHolder(View itemView) {
        super(itemView);
        JobCategoryName = itemView.findViewById(R.id.jobName);
        LocationAddress = itemView.findViewById(R.id.locationAddress);
    }
}
