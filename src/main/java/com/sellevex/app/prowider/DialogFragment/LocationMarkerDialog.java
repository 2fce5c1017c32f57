/*
 * Dialog showing a list of jobs in a vertical RecyclerView through JobListAdapter. newInstance
 * puts the list into the fragment arguments as parcelables, onCreate reads it back, and
 * onCreateDialog builds the list view around it, so the list survives the fragment being
 * recreated.
 */
package com.sellevex.app.prowider.DialogFragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.Adapter.JobListAdapter;
import com.sellevex.app.prowider.Model.Job;
import com.sellevex.app.prowider.R;

import java.util.ArrayList;

public class LocationMarkerDialog extends DialogFragment {
    public static final String JOBS="jobs";

    private View rootView;
    private RecyclerView markerList;
    private ArrayList<Job> jobs;
    private JobListAdapter markerListAdapter;

    /**
     * Use this factory instead of the constructor so the jobs travel in the arguments bundle;
     * putParcelableArrayList needs the Job items to be Parcelable.
     */
    public static LocationMarkerDialog newInstance(ArrayList<Job> job) {
        LocationMarkerDialog fragment = new LocationMarkerDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(JOBS, job);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, jobs stays null and is handed to the adapter as it is.
            jobs=getArguments().getParcelableArrayList(JOBS);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        rootView = getActivity().getLayoutInflater().inflate(R.layout.marker_list_layout, null);
        markerList = (RecyclerView) rootView.findViewById(R.id.markerList);

        markerList.setHasFixedSize(false);
        markerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        markerListAdapter=new JobListAdapter(getActivity(), jobs);
        markerList.setAdapter(markerListAdapter);

        builder.setView(rootView);

        return builder.create();
    }
}
