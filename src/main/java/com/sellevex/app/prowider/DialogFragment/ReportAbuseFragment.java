/*
 * Dialog for reporting a job ad: the user picks a reason from a spinner and may add a description.
 * Send passes the ad id, the reason text and the description to ApiCall.getReportAbuseAPI together
 * with this fragment. The ad id arrives through the arguments set by newInstance.
 */
package com.sellevex.app.prowider.DialogFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.R;

public class ReportAbuseFragment extends DialogFragment implements View.OnClickListener {
    private Button cancelBtn,sendBtn;
    private EditText describeForm;
    private Spinner flagSpinner;
    private View rootview;
    private static final String JOB_ID = "jobadid";
    private String JobAdID;

    public ReportAbuseFragment() {

    }


    /**
     * Use this factory so the job ad id is kept in the arguments bundle and read back in onCreate.
     */
    public static ReportAbuseFragment newInstance(String jobadid) {
        ReportAbuseFragment fragment = new ReportAbuseFragment();
        Bundle args = new Bundle();
        args.putString(JOB_ID, jobadid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, JobAdID stays null and is sent that way.
            JobAdID =getArguments().getString(JOB_ID);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        rootview = getActivity().getLayoutInflater().inflate(R.layout.fragment_report_abuse, null);
        flagSpinner=(Spinner)rootview.findViewById(R.id.flag_spinner);
        describeForm=(EditText)rootview.findViewById(R.id.descForm);
        cancelBtn=(Button)rootview.findViewById(R.id.cancel_btn);
        sendBtn=(Button)rootview.findViewById(R.id.send_btn);
        cancelBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        // Back and outside touches do nothing, and Cancel is the only control here that calls
        // dismiss.
        setCancelable(false);
        builder.setView(rootview);


        return builder.create();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;

            case R.id.send_btn:

                // The reason sent is the display text of the selected spinner item, and the dialog
                // is not dismissed here.
                ApiCall.getReportAbuseAPI(getActivity(), ReportAbuseFragment.this,JobAdID,flagSpinner.getSelectedItem().toString(),describeForm.getText().toString());
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
