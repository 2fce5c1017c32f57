/*
 * Adds or edits one work-experience entry, a CV holding a company name, a join month, a leave
 * month and a description. newInstance packs the type, the edit flag and the entry into arguments.
 * onCreate unpacks the entry only in edit mode, and onCreateDialog binds the views, pre-fills them
 * and shows the remove button when editing. Tapping a date label opens a child
 * DateMonthDialogFragment, whose result returns through onDateUpdate. That result arrives as "MM
 * yyyy" and is rewritten as "MMM yyyy". On save, validateDate parses both labels in that format
 * before the entry goes to the host activity through OnAddCVListener; deletion goes through
 * OnDeleteListener. The host must implement both listeners, or onAttach throws.
 */
package com.sellevex.app.prowider.DialogFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sellevex.app.prowider.Model.CV;
import com.sellevex.app.prowider.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AddCVDialogFragment extends DialogFragment implements View.OnClickListener, DateMonthDialogFragment.OnDateUpdateListener {

    private static final String TYPE= "type";
    private static final String IS_EDIT= "is_edit";
    private static final String CV= "cv";
    /**
     * Stays -1 until onCreate reads the arguments. It is passed back unchanged in onAddCv and
     * becomes the type string of a newly built CV.
     */
    private int type= -1;
    private boolean isEdit=false;
    /**
     * Filled from the arguments only in edit mode; in add mode the save button builds a new CV
     * here.
     */
    private CV cv= null;
    private ImageButton removeBtn, hideKeyboardBtn;
    private TextView joinTxt, leaveTxt;
    private EditText companyNameForm, descForm;
    private Button cancelBtn, saveBtn;
    private OnAddCVListener onAddCVListener;
    private OnDeleteListener deleteListener;

    public AddCVDialogFragment() {
    }

    /**
     * The CV is always written to the Bundle, but onCreate reads it back only when isEdit is true.
     */
    public static AddCVDialogFragment newInstance(int type, boolean isEdit, CV cv){
        AddCVDialogFragment addCVFrag= new AddCVDialogFragment();
        Bundle args= new Bundle();
        args.putInt(TYPE, type);
        args.putBoolean(IS_EDIT, isEdit);
        args.putParcelable(CV, cv);
        addCVFrag.setArguments(args);
        return addCVFrag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            type= getArguments().getInt(TYPE);
            isEdit= getArguments().getBoolean(IS_EDIT);

            // In add mode cv stays null until save, so the remove button, whose confirm handler
            // reads cv.getId(), is shown only in edit mode.
            if (isEdit){
                cv = getArguments().getParcelable(CV);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
        View rootView= getActivity().getLayoutInflater().inflate(R.layout.add_cv_dialog_fragment, null);

        cancelBtn= rootView.findViewById(R.id.cancelBtn);
        saveBtn= rootView.findViewById(R.id.okBtn);
        removeBtn= rootView.findViewById(R.id.removeBtn);
        hideKeyboardBtn= rootView.findViewById(R.id.hideKeyboardBtn);
        hideKeyboardBtn.setOnClickListener(this);
        removeBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        joinTxt= rootView.findViewById(R.id.joinTxt);
        leaveTxt= rootView.findViewById(R.id.leaveTxt);
        joinTxt.setOnClickListener(this);
        leaveTxt.setOnClickListener(this);
        companyNameForm= rootView.findViewById(R.id.companyNameForm);
        descForm= rootView.findViewById(R.id.descForm);



        // Pre-filled dates must already read as "MMM yyyy", or validateDate's parse fails and the
        // entry cannot be saved without picking the dates again.
        if (isEdit){
            if (cv!= null){
                joinTxt.setText(cv.getStartDate());
                leaveTxt.setText(cv.getEndDate());
                companyNameForm.setText(cv.getTitle());
                descForm.setText(cv.getDesc());
            }
            // Only edit mode makes the remove button visible; in add mode its visibility comes
            // from the layout.
            removeBtn.setVisibility(View.VISIBLE);
        }

        // With setCancelable(false), back presses and outside taps do not close the dialog; only
        // the cancel, save and delete paths call dismiss.
        setCancelable(false);
        builder.setView(rootView);
        return builder.create();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.okBtn:
                // On a failed check the method returns without dismissing, so the user can correct
                // the form.
                if(validateDate(joinTxt, leaveTxt)) {
                    // Edit mode writes the form values into the CV read from the arguments and
                    // passes that object to the listener, keeping its id.
                    if (isEdit) {
                        if (onAddCVListener != null) {
                            cv.setTitle(companyNameForm.getText().toString());
                            cv.setStartDate(joinTxt.getText().toString());
                            cv.setEndDate(leaveTxt.getText().toString());
                            cv.setDesc(descForm.getText().toString());
                            onAddCVListener.onAddCv(type, isEdit, cv);
                        }
                    } else {
                        // New entries get id 0 and the numeric type as a string. The values are
                        // passed in the order join month, leave month, description, company name.
                        cv = new CV(0, String.valueOf(type), joinTxt.getText().toString(), leaveTxt.getText().toString(),
                                descForm.getText().toString(), companyNameForm.getText().toString());

                        if (onAddCVListener != null)
                            onAddCVListener.onAddCv(type, isEdit, cv);
                    }

                    // Runs after the listener call, so the host receives the entry before the
                    // dialog closes.
                    AddCVDialogFragment.this.dismiss();
                }
                break;

            case R.id.cancelBtn:
                dismiss();
                break;

            case R.id.removeBtn:
                // Deletion waits for a second confirmation dialog; only its confirm button reports
                // the id to the host.
                final SweetAlertDialog delCVDialog= new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                delCVDialog.getProgressHelper().setBarColor(getActivity().getResources().getColor(R.color.colorPrimary));
                delCVDialog.setTitleText("Work Experience");
                delCVDialog.setContentText("Are you sure you want to delete?");
                delCVDialog.setCancelable(false);
                delCVDialog.setConfirmText("Delete");
                delCVDialog.setCancelText("Cancel");
                delCVDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        if (deleteListener!= null){
                            // Always reports type 1 here, whatever the type field holds; the id
                            // comes from the CV given in edit mode.
                            deleteListener.onDeleteCv(1, cv.getId());
                        }
                        sweetAlertDialog.dismissWithAnimation();

                        //dismiss fragment
                        AddCVDialogFragment.this.dismiss();
                    }
                });
                delCVDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });

                delCVDialog.show();
                break;

            case R.id.joinTxt:
                // The key string is handed back in onDateUpdate and decides which label receives
                // the picked month; the child fragment manager ties the picker to this dialog.
                DateMonthDialogFragment.newInstance(0, "start_date", 0, false, AddCVDialogFragment.this).show(getChildFragmentManager(), "DateMonth");
                break;

            case R.id.leaveTxt:
                DateMonthDialogFragment.newInstance(0, "end_date", 0, false, AddCVDialogFragment.this).show(getChildFragmentManager(), "DateMonth");
                break;

                case R.id.hideKeyboardBtn:
                    // Hides the keyboard only when some view has focus. The token comes from the
                    // tapped button, which lives in the same dialog window as the text fields.
                    if (getActivity().getCurrentFocus()!= null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both listener checks run at attach time, so a host missing either interface fails as
        // soon as the dialog is attached rather than when the user saves or deletes.
        if (context instanceof OnAddCVListener){
            onAddCVListener= (OnAddCVListener)context;
        }
        else {
            throw new RuntimeException(context.toString() + " must implement OnAddCVListener");
        }
        if (context instanceof OnDeleteListener){
            deleteListener= (OnDeleteListener)context;
        }
        else {
            throw new RuntimeException(context.toString() + " must implement OnDeleteListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both listeners means the fragment keeps no reference to the activity after
        // detaching; the null checks in onClick then skip the callbacks.
        onAddCVListener= null;
        deleteListener=null;
    }

    @Override
    public void onDateUpdate(int code, String key, int position, String date) {
        // Any key other than "start_date" updates the leave label.
        if (key.equals("start_date")){
            joinTxt.setText(reformatDate(date));
        }
        else{
            leaveTxt.setText(reformatDate(date));
        }
    }

    /**
     * Turns "MM yyyy" into "MMM yyyy"; for example, month 03 becomes "Mar" and the four-digit year
     * is kept. Locale.ENGLISH keeps the month names identical to those validateDate parses,
     * whatever the device locale. On a parse failure it returns null, which leaves the label
     * empty, so a later save fails validation and shows the toast.
     */
    private String reformatDate(String inputDate){
        SimpleDateFormat inputSimpleFormat= new SimpleDateFormat("MM yyyy", Locale.ENGLISH);
        SimpleDateFormat outputSimpleFormat= new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
        Date dateObj=null;
        String outputDate= null;

        try {
            dateObj= inputSimpleFormat.parse(inputDate);
            outputDate= outputSimpleFormat.format(dateObj);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        return outputDate;
    }


    public interface OnAddCVListener{
        void onAddCv(int type, boolean isEdit, CV cv);
    }

    public interface OnDeleteListener{
        void onDeleteCv(int type, int cvId);
    }

    /**
     * Parses both labels as "MMM yyyy" and rejects the form only when the join month is strictly
     * after the leave month, so equal months pass. For example, "Jun" of a year against "Mar" of
     * the same year shows the warning and returns false. An empty or unparsable label throws
     * ParseException, which shows a toast and returns false.
     */
    public boolean validateDate(TextView joinTxtView, TextView leaveTxtView) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
        try {

            if (sdf.parse(joinTxtView.getText().toString()).after(sdf.parse(leaveTxtView.getText().toString()))) {

                // Both buttons only close this warning; the form dialog stays open with its values
                // intact.
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.getProgressHelper().setBarColor(getActivity().getResources().getColor(R.color.colorPrimary));
                sweetAlertDialog.setTitleText("Add Work Experience");
                sweetAlertDialog.setContentText("'Join On' date cannot be later than 'Leave On' date");
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setConfirmText("OK");
                sweetAlertDialog.setCancelText("Cancel");
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // back to the form to correct the dates
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                sweetAlertDialog.show();

                return false;
            }
            return true;
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Please pick the 'Join On' and 'Leave On' dates", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
