/*
 * Collects a name, phone number and email in an alert dialog for applying to a job ad, pre-filling
 * the fields from the values given to newInstance and flagging the missing ones. The values travel
 * in the fragment arguments, are read back in onCreate and are applied when onCreateDialog builds
 * the view. Pressing OK checks all three fields. Only a form that passes reaches the host
 * activity's OnApplyJobListener, which onAttach sets and onDetach clears, and then the dialog
 * closes.
 */
package com.sellevex.app.prowider.DialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sellevex.app.prowider.R;
import com.sellevex.app.prowider.Utils.Utils;

public class ApplyJobDialogFragment extends DialogFragment {
    /**
     * Argument keys under which newInstance stores the values and onCreate reads them back.
     */
    public static final String JOBADID = "JobAdId";
    public static final String  NAME = "name";
    public static final String  EMAIL = "email";
    public static final String PHONE = "phone";

    private EditText nameForm, emailForm, phoneForm;
    /**
     * Copies of the arguments, left null when newInstance was given null or no arguments exist;
     * onCreateDialog treats null as a missing field.
     */
    private String jobAdId = null;
    private String name = null;
    private String email = null;
    private String  phone = null;

    private OnApplyJobListener onApplyJobListener;

    public ApplyJobDialogFragment () {

    }

    /**
     * The parameters come as jobAdId, email, name, phone, but each is stored under its own key, so
     * their order matters only to callers. Keeping them in the arguments Bundle lets the values
     * survive a re-creation of the fragment.
     */
    public static ApplyJobDialogFragment newInstance(String jobAdId, String email, String name, String phone ) {

        ApplyJobDialogFragment fragment = new ApplyJobDialogFragment();
        Bundle args = new Bundle();
        args.putString(JOBADID, jobAdId);
        args.putString(NAME, name);
        args.putString(EMAIL, email);
        args.putString(PHONE, phone);
        fragment.setArguments(args);

        return fragment ;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all four values stay null, so the name and phone fields open with
        // their errors showing and the email field stays empty.
        if(getArguments() != null) {
            this.jobAdId = getArguments().getString(JOBADID);
            this.name = getArguments().getString(NAME, null);
            this.email = getArguments().getString(EMAIL, null);
            this.phone = getArguments().getString(PHONE, null);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.apply_job_dialog_fragment, null);

        nameForm = (EditText) view.findViewById(R.id.nameForm);
        phoneForm = (EditText) view.findViewById(R.id.phoneForm);
        emailForm = (EditText)view.findViewById(R.id.emailForm);

        // A pre-filled name must be longer than three characters: "Ann" leaves the field empty
        // with an error, while "Anna" is filled in. The phone number follows the same rule, and
        // the email is filled whenever it is non-null.
        if(name != null) {
            if(name.length() > 3) {
                nameForm.setText(name);
            } else {
                nameForm.setError("Please enter your full name.");
            }
        } else {
            nameForm.setError("Please enter your full name.");
        }

        if(phone != null) {
            if(phone.length() > 3) {
                phoneForm.setText(phone);
            } else {
                phoneForm.setError("Please enter your phone number.");
            }
        } else {
            phoneForm.setError("Please enter your phone number.");
        }

        if(email != null) {

            emailForm.setText(email);
        }

        final DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Every field is checked and flagged before deciding, so the user sees all errors
                // at once rather than only the first.
                EditText[] content = {
                        nameForm,
                        phoneForm,
                        emailForm
                };

                boolean okay = true ;

                for(EditText w : content) {
                    // The email field fails when it is empty or when Utils.validateEmail rejects
                    // its text; the name and phone fields fail only when empty.
                    if(TextUtils.isEmpty(w.getText().toString()) || (w == emailForm && !Utils.validateEmail(w.getText().toString()))) {
                        // The error text is chosen by view id, and continue in each case moves on
                        // to the next field of the for loop.
                        switch (w.getId()) {
                            case R.id.nameForm:
                                w.setError("Please enter your full name.");
                                okay = false;
                               continue;
                            case R.id.phoneForm:
                                w.setError("Please enter your phone number.");
                                okay = false;
                                continue;
                            case R.id.emailForm:
                                // A typed but malformed address gets a different message from an
                                // empty one.
                                if(!TextUtils.isEmpty(w.getText().toString())) {
                                    w.setError("Invalid email address");
                                } else {
                                    w.setError("Please enter your email address.");
                                }
                                okay = false;
                                continue;
                        }
                    }
                }

                // The listener is called only when none of the three fields is empty and the email
                // is well formed; otherwise the dialog stays open with the errors. Field contents are
                // otherwise passed through as typed.
                if(okay) {
                    if(onApplyJobListener != null) {
                        onApplyJobListener.onApplyJob(nameForm.getText().toString(), phoneForm.getText().toString(), emailForm.getText().toString());
                    }
                    dialog.dismiss();
                }
            }
        };
        builder.setPositiveButton("OK", onOk);
        // Cancel closes the dialog without calling the listener.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Back presses and touches outside are ignored, so the dialog ends only through a valid OK
        // or through Cancel.
        setCancelable(false);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // The button's own handler would close the dialog before its errors could be seen.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The button exists only once the dialog is shown, so its handler is replaced
                // here. The new handler calls onOk directly, and onOk dismisses only when the form
                // is valid.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOk.onClick(alertDialog, AlertDialog.BUTTON_POSITIVE);
                    }
                });
            }
        });
        return alertDialog;

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnApplyJobListener. Any other context throws a
        // RuntimeException while attaching, so a wrong host fails at once instead of silently
        // losing the result.
        if(context instanceof OnApplyJobListener) {
            this.onApplyJobListener = (OnApplyJobListener)context;

        } else {
            throw new RuntimeException(context.toString() + " must implement OnPlaceAddedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity; onOk checks for null
        // before calling it.
        this.onApplyJobListener = null;
    }

    public interface OnApplyJobListener {
        void onApplyJob(String name, String phone, String email);
    }
}
