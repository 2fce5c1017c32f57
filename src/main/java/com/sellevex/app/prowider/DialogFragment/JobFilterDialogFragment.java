/*
 * Dialog that lets the user pick which job types to filter by and which job name to show, keeping
 * every choice in the MainApplication singleton. onCreateDialog restores the four check boxes and
 * the name field from that singleton. Each later toggle goes through onCheckedChanged, which
 * writes the type string back, updates a per-type bit value and stores their sum as the filter.
 * Picking a name opens JobDialogFragment, whose chosenJob callback stores the name and category.
 * The OK button only notifies the host activity through OnOKClickLisneter, which onAttach requires
 * it to implement, since the choices are already saved.
 */
package com.sellevex.app.prowider.DialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sellevex.app.prowider.MainApplication;
import com.sellevex.app.prowider.R;

import java.util.ArrayList;

public class JobFilterDialogFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, JobDialogFragment.OnListItemChosenListener {
    private CheckBox oddCheckBox, flexiCheckBox, fullTimeCheckBox, checkboxFreelance;
    private Button cancelBtn, okBtn;
    private EditText jobName;
    private View rootview;
    private OnOKClickLisneter mListener;
    private ArrayList<Boolean> ckeckList = new ArrayList<>();
    /**
     * Per-type bit values are odd 1, flexi 2, permanent 4 and freelance 8, each 0 while its box is
     * unchecked, so their sum encodes any combination uniquely: odd plus freelance gives 9 and all
     * four give 15.
     */
    private int JobFilterTotal, JobFilterOdd, JobFilterFlexi, JobFilterPermanent, JobFilterFreelance;


    public JobFilterDialogFragment() {
        // Required by Dialog Fragment
        this.JobFilterTotal=0;
        this.JobFilterOdd=0;
        this.JobFilterFlexi=0;
        this.JobFilterPermanent=0;
        this.JobFilterFreelance=0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        rootview = getActivity().getLayoutInflater().inflate(R.layout.fragment_filter_job, null);

        oddCheckBox = (CheckBox) rootview.findViewById(R.id.checkboxodd);
        flexiCheckBox = (CheckBox) rootview.findViewById(R.id.checkboxflexi);
        fullTimeCheckBox = (CheckBox) rootview.findViewById(R.id.checkboxfullTime);
        checkboxFreelance = (CheckBox) rootview.findViewById(R.id.checkboxFreelance);


        // Listeners are attached before the boxes are restored below, so any restore that changes
        // a box's state already runs onCheckedChanged, which fills the bit fields and the stored
        // filter.
        oddCheckBox.setOnCheckedChangeListener(this);
        flexiCheckBox.setOnCheckedChangeListener(this);
        fullTimeCheckBox.setOnCheckedChangeListener(this);
        checkboxFreelance.setOnCheckedChangeListener(this);

        jobName = (EditText) rootview.findViewById(R.id.jobnameform);

        jobName.setOnClickListener(this);

        cancelBtn = (Button) rootview.findViewById(R.id.cancelBtn);
        okBtn = (Button) rootview.findViewById(R.id.okBtn);

        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);


        // A null stored name means none was ever chosen, so the field falls back to the label for
        // every job.
        if (MainApplication.getInstance().getJobname() != null) {

            jobName.setText(MainApplication.getInstance().getJobname());

        } else {

            jobName.setText("All Jobs");

        }


        // Each type follows the same rule: null in the singleton means never set and defaults to
        // checked, while any other non-matching value, such as the empty string onCheckedChanged
        // writes for an unchecked box, leaves it unchecked. The match ignores case.
        if (MainApplication.getInstance().getJobOddType() != null) {

            if (MainApplication.getInstance().getJobOddType().equalsIgnoreCase("odd")) {

                oddCheckBox.setChecked(true);

            } else {

                oddCheckBox.setChecked(false);

            }

        } else {

          oddCheckBox.setChecked(true);

        }

        if (MainApplication.getInstance().getJobFlexiType() != null) {

            if (MainApplication.getInstance().getJobFlexiType().equalsIgnoreCase("flexi")) {

                flexiCheckBox.setChecked(true);

            } else {

                flexiCheckBox.setChecked(false);

            }

        } else {

           flexiCheckBox.setChecked(true);

        }

        if (MainApplication.getInstance().getJobFullTimeType() != null) {

            if (MainApplication.getInstance().getJobFullTimeType().equalsIgnoreCase("fulltime")) {

                fullTimeCheckBox.setChecked(true);

            } else {

                fullTimeCheckBox.setChecked(false);

            }

        } else {

           fullTimeCheckBox.setChecked(true);

        }

        if (MainApplication.getInstance().getJobFreelanceType() != null) {

            if (MainApplication.getInstance().getJobFreelanceType().equalsIgnoreCase("freelance")) {

                checkboxFreelance.setChecked(true);

            } else {

                checkboxFreelance.setChecked(false);

            }

        } else {

            checkboxFreelance.setChecked(true);

        }

        builder.setView(rootview);


        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnOKClickLisneter; any other context makes attaching
        // throw a RuntimeException.
        if (context instanceof JobFilterDialogFragment.OnOKClickLisneter) {
            mListener = (JobFilterDialogFragment.OnOKClickLisneter) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCheckBoxChangedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so OnOkClick is not delivered to an activity that is gone; onClick checks for
        // null before calling it.
        mListener = null;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        // Only the box that changed is updated here; the other three bit fields keep the values
        // set by earlier calls.
        switch (buttonView.getId()) {
            case R.id.checkboxFreelance:

                if (checkboxFreelance.isChecked()) {

                    MainApplication.getInstance().setJobFreelance("freelance");
                    JobFilterFreelance=8;

                } else {
                    MainApplication.getInstance().setJobFreelance("");
                    JobFilterFreelance=0;


                }
                break;


            case R.id.checkboxflexi:

                if (flexiCheckBox.isChecked()) {

                    MainApplication.getInstance().setJobFlexiType("flexi");
                    JobFilterFlexi=2;


                } else {

                    MainApplication.getInstance().setJobFlexiType("");
                    JobFilterFlexi=0;


                }
                break;
            case R.id.checkboxfullTime:

                if (fullTimeCheckBox.isChecked()) {

                    MainApplication.getInstance().setJobFullTimeType("fulltime");
                    JobFilterPermanent=4;


                } else {

                    MainApplication.getInstance().setJobFullTimeType("");
                    JobFilterPermanent=0;


                }
                break;
            case R.id.checkboxodd:

                if (oddCheckBox.isChecked()) {

                    MainApplication.getInstance().setJobOddType("odd");
                    JobFilterOdd=1;


                } else {

                    MainApplication.getInstance().setJobOddType("");
                    JobFilterOdd=0;

                }
                break;
        }

        // With odd and fulltime checked, for example, the sum is 1 + 4 = 5.
        JobFilterTotal = JobFilterOdd+JobFilterFlexi+JobFilterPermanent+JobFilterFreelance;
        Log.i("jobFilter", String.valueOf(JobFilterTotal));

        // If this change left no box checked, the filter is not stored. Instead a prompt asks for
        // at least one type, and its OK button re-checks the box that was just cleared.
        if (!oddCheckBox.isChecked() && !flexiCheckBox.isChecked() && !fullTimeCheckBox.isChecked()&& !checkboxFreelance.isChecked())
        {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setMessage("Please select at least 1 job type");

            alertDialog.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {


                            // buttonView is the box whose unchecking emptied the selection.
                            // Checking it again re-enters onCheckedChanged, which restores its
                            // type string and bit and, with one box checked again, stores the
                            // total.
                            switch (buttonView.getId()) {
                                case R.id.checkboxFreelance:

                                    if (!checkboxFreelance.isChecked()) {

                                        checkboxFreelance.setChecked(true);

                                    }
                                    break;
                                case R.id.checkboxflexi:

                                    if (!flexiCheckBox.isChecked()) {

                                        flexiCheckBox.setChecked(true);

                                    }
                                    break;
                                case R.id.checkboxfullTime:

                                    if (!fullTimeCheckBox.isChecked()) {

                                        fullTimeCheckBox.setChecked(true);

                                    }
                                    break;
                                case R.id.checkboxodd:

                                    if (!oddCheckBox.isChecked()) {

                                        oddCheckBox.setChecked(true);

                                    }
                                    break;
                            }

                            dialog.dismiss();
                        }
                    });


            alertDialog.show();
        }
        else{

            // The total is stored as a decimal string, such as "5".
            MainApplication.getInstance().setJobFilter(String.valueOf(JobFilterTotal));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jobnameform:
                // The name field opens the job list as a child dialog, with this fragment as the
                // listener that receives chosenJob.
                JobDialogFragment dialog = JobDialogFragment.newInstance(this, false);
                dialog.show(this.getChildFragmentManager(), "job frag");
                break;
            case R.id.cancelBtn:
                // Cancel only closes the dialog; toggles made while it was open have already been
                // written to MainApplication and are not undone.
                dismiss();
                break;
            case R.id.okBtn:
                    ckeckList.add(oddCheckBox.isChecked());
                    ckeckList.add(flexiCheckBox.isChecked());
                    ckeckList.add(fullTimeCheckBox.isChecked());
                    ckeckList.add(checkboxFreelance.isChecked());


                    // OK has nothing to save, since every change was stored as it happened; it
                    // tells the host to act on the stored filter.
                    if (mListener != null) {
                        mListener.OnOkClick();
                    }

                    dismiss();
                break;
        }

    }

    @Override
    public void chosenJob(String name, int id) {
        // Called by JobDialogFragment with the picked job: the name is shown and stored, and the
        // numeric id is stored as a string job category.
        jobName.setText(name);
        MainApplication.getInstance().setJobName(name);
        MainApplication.getInstance().setJobCategory(String.valueOf(id));
    }

    /**
     * Implemented by the host activity to learn that OK was pressed.
     */
    public interface OnOKClickLisneter {
        void OnOkClick();
    }
}
