/*
 * Shows a list of job categories and reports the chosen name, with a numeric category id, to a
 * listener, then closes. The favloc flag, passed in the arguments, picks between a list without
 * and a list with a leading "All Jobs" entry. The click handler derives the ids so that a category
 * gets the same id in both lists. onAttach first sets the listener to the host activity, onCreate
 * may replace it with a parent fragment, and onDetach clears it.
 */
package com.sellevex.app.prowider.DialogFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sellevex.app.prowider.R;

import java.io.Serializable;

public class JobDialogFragment extends DialogFragment {
    /**
     * Argument key for the favloc flag.
     */
    public static final String FAV_LOC_BOOLEAN = "favlocbool";
    private ListView joblist ;
    private String[] jobs ;
    private View rootview ;
    private OnListItemChosenListener mListener;
    private boolean isFavLoc;

    public JobDialogFragment(){

    }

    /**
     * The listener is not put in the Bundle (a fragment holding views cannot be written out with
     * the state): it is the fragment that shows this one with its child fragment manager, found
     * again in onCreate, also after a re-creation; null stands for the host activity.
     */
    public static JobDialogFragment newInstance(OnListItemChosenListener mListener, boolean favloc) {

        JobDialogFragment jobDialogFragment = new JobDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(FAV_LOC_BOOLEAN, favloc);
        jobDialogFragment.setArguments(args);
        return jobDialogFragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // Only a parent fragment replaces the activity listener; a dialog shown straight from
            // the activity keeps the activity set in onAttach. The cast throws if the parent does
            // not implement the interface.
            if(getParentFragment() != null)
                this.mListener = (OnListItemChosenListener) getParentFragment();
            this.isFavLoc = getArguments().getBoolean(FAV_LOC_BOOLEAN);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final LayoutInflater inflater = getActivity().getLayoutInflater();
        rootview = inflater.inflate(R.layout.fragment_job_dialog, null);

        joblist = (ListView) rootview.findViewById(R.id.joblist);

        // Writes the flag to the log under the tag "isfavloc".
        Log.i("isfavloc", String.valueOf(isFavLoc));

        // The two arrays differ only in the first entry, so each category's position in the favloc
        // list is one less than in the full list.
        if(isFavLoc) {

            jobs = new String[]{
                    "Accounting",
                    "Administration",
                    "Creative",
                    "Banking & Financial Services",
                    "Compliance",
                    "Computer & IT",
                    "Construction",
                    "Customer Service",
                    "Education",
                    "Engineering",
                    "Finance",
                    "Food & Beverage",
                    "Healthcare",
                    "Hospitality & Travel",
                    "Human Resource",
                    "Legal",
                    "Logistic & Transportation",
                    "Manufacturing",
                    "Management",
                    "Marketing",
                    "Media",
                    "Oil & Gas",
                    "Services",
                    "Property",
                    "Plant & Animal",
                    "Retail",
                    "Sales",
                    "Security & Defence",
                    "Sports",
                    "Others"
            };
        } else {
            jobs = new String[]{
                    "All Jobs",
                    "Accounting",
                    "Administration",
                    "Creative",
                    "Banking & Financial Services",
                    "Compliance",
                    "Computer & IT",
                    "Construction",
                    "Customer Service",
                    "Education",
                    "Engineering",
                    "Finance",
                    "Food & Beverage",
                    "Healthcare",
                    "Hospitality & Travel",
                    "Human Resource",
                    "Legal",
                    "Logistic & Transportation",
                    "Manufacturing",
                    "Management",
                    "Marketing",
                    "Media",
                    "Oil & Gas",
                    "Services",
                    "Property",
                    "Plant & Animal",
                    "Retail",
                    "Sales",
                    "Security & Defence",
                    "Sports",
                    "Others"
            };
        }

        // Each entry is shown with the platform's one-line simple_list_item_1 layout.
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_list_item_1, android.R.id.text1,jobs);

        joblist.setAdapter(adapter);

        joblist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String job = (String) joblist.getItemAtPosition(position);

                // In the favloc list "Accounting" sits at position 0 and is sent with id 1, which
                // matches its position 1 in the full list, where "All Jobs" gets 0. "Oil & Gas" is
                // sent as 30 in both modes instead of its position-derived id of 22.
                if(isFavLoc) {
                  if(job.equals("Oil & Gas")) {
                      mListener.chosenJob(job, 30);
                  } else {
                      mListener.chosenJob(job, position + 1);
                  }

                } else {
                    if(job.equals("Oil & Gas")) {
                        mListener.chosenJob(job, 30);
                    } else {
                        mListener.chosenJob(job, position);
                    }
                }
                 // The dialog closes after each choice, so one item is reported per click.
                 dismiss();
            }
        });
        builder.setView(rootview);
        return builder.create();
    }


    public interface OnListItemChosenListener extends Serializable {
        void chosenJob(String job, int jobId);
    }

    /**
     * onAttach runs before onCreate. So when a parent fragment shows this one, the listener read
     * in onCreate replaces the host activity set here. The host must still implement the interface,
     * or attaching throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof  OnListItemChosenListener) {
            this.mListener = (OnListItemChosenListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListItemChosenListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }
}
