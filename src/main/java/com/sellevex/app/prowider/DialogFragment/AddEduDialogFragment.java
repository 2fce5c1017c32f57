/*
 * Adds or edits one education entry, stored in the same CV model as work experience, with a school
 * name, a leave month and a description but no start date. newInstance packs the type, the edit
 * flag and the entry into arguments. onCreate unpacks the entry only in edit mode. onCreateDialog
 * binds the views, pre-fills them and shows the remove button when editing. The leave label opens
 * a child DateMonthDialogFragment whose result comes back through onDateUpdate unchanged. Save and
 * delete go to the host activity, which must implement both listener interfaces, or onAttach
 * throws.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sellevex.app.prowider.Model.CV;
import com.sellevex.app.prowider.R;

public class AddEduDialogFragment extends DialogFragment implements View.OnClickListener, DateMonthDialogFragment.OnDateUpdateListener {

    private static final String TYPE= "type";
    private static final String IS_EDIT= "is_edit";
    private static final String CV= "cv";
    /**
     * Stays -1 until onCreate reads the arguments; it is echoed to onAddCv and becomes the type
     * string of new entries.
     */
    private int type= -1;
    private boolean isEdit=false;
    /**
     * Set from the arguments only in edit mode; in add mode the save button builds it.
     */
    private CV cv= null;
    private ImageButton removeBtn, hideKeyboardBtn;
    private TextView leaveTxt;
    private EditText schoolForm, descForm;
    private Button cancelBtn, saveBtn;
    private OnAddCVListener onAddCVListener;
    private OnDeleteListener deleteListener;

    //constructor
    public AddEduDialogFragment() {
    }

    public static AddEduDialogFragment newInstance(int type, boolean isEdit, CV cv){
        AddEduDialogFragment addCVFrag= new AddEduDialogFragment();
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

            // In add mode cv stays null, and the remove button that reads cv.getId() is hidden
            // then.
            if (isEdit){
                cv = getArguments().getParcelable(CV);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
        View rootView= getActivity().getLayoutInflater().inflate(R.layout.add_edu_dialog_fragment, null);

        cancelBtn= rootView.findViewById(R.id.cancelBtn);
        saveBtn= rootView.findViewById(R.id.okBtn);
        removeBtn= rootView.findViewById(R.id.removeBtn);
        hideKeyboardBtn= rootView.findViewById(R.id.hideKeyboardBtn);
        hideKeyboardBtn.setOnClickListener(this);
        removeBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        schoolForm= rootView.findViewById(R.id.schoolForm);
        descForm= rootView.findViewById(R.id.descForm);
        leaveTxt= rootView.findViewById(R.id.leaveTxt);
        leaveTxt.setOnClickListener(this);

        // Only the end date is restored, because this form has no start-date field.
        if (isEdit){
            if (cv!= null){
                leaveTxt.setText(cv.getEndDate());
                descForm.setText(cv.getDesc());
                schoolForm.setText(cv.getTitle());
            }
            removeBtn.setVisibility(View.VISIBLE);
        }

        setCancelable(false);
        builder.setView(rootView);
        return builder.create();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Saving performs no date check, so an empty leave label is sent as an empty string
            // and the dialog always closes.
            case R.id.okBtn:
                if (isEdit){
                    if (onAddCVListener!= null){
                        cv.setTitle(schoolForm.getText().toString());
                        // Editing clears any start date the entry held, matching the add path,
                        // which stores null as the start.
                        cv.setStartDate(null);
                        cv.setEndDate(leaveTxt.getText().toString());
                        cv.setDesc(descForm.getText().toString());
                        onAddCVListener.onAddCv(type, isEdit, cv);
                    }
                }
                else {
                    // New entries get id 0 and a null start date; the remaining values are passed
                    // as leave month, description, then school name.
                    cv= new CV(0, String.valueOf(type), null, leaveTxt.getText().toString(), descForm.getText().toString(), schoolForm.getText().toString());

                    if (onAddCVListener!= null)
                        onAddCVListener.onAddCv(type, isEdit, cv);
                }

                AddEduDialogFragment.this.dismiss();
                break;

            case R.id.cancelBtn:
                dismiss();
                break;

            case R.id.removeBtn:
                final SweetAlertDialog delCVDialog= new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                delCVDialog.getProgressHelper().setBarColor(getActivity().getResources().getColor(R.color.colorPrimary));
                delCVDialog.setTitleText("Education");
                delCVDialog.setContentText("Are you sure you want to delete?");
                delCVDialog.setCancelable(false);
                delCVDialog.setConfirmText("Delete");
                delCVDialog.setCancelText("Cancel");
                delCVDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        if (deleteListener!= null){
                            // Always reports type 2 here, whatever the type field holds; the id
                            // comes from the CV given in edit mode.
                            deleteListener.onDeleteCv(2, cv.getId());
                        }
                        sweetAlertDialog.dismissWithAnimation();

                        //dismiss fragment
                        AddEduDialogFragment.this.dismiss();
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

            case R.id.leaveTxt:
                // Asks for the "end_date" key, the only one onDateUpdate handles.
                DateMonthDialogFragment.newInstance(0, "end_date", 0, true, AddEduDialogFragment.this).show(getChildFragmentManager(), "DateMonth");
                break;

            case R.id.hideKeyboardBtn:
                // Hides the keyboard only when a view has focus, using the tapped button's token
                // from the same dialog window.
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
        // Both interfaces are required at attach time, so a host missing either one fails
        // immediately rather than on save or delete.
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
        // Clearing the listeners drops the activity reference on detach; the null checks in
        // onClick then skip the callbacks.
        onAddCVListener= null;
        deleteListener= null;
    }

    @Override
    public void onDateUpdate(int code, String key, int position, String date) {
        // Other keys are ignored. The picked string is shown as received, with no "MMM yyyy"
        // rewrite as in the work-experience form.
        if (key.equals("end_date")){
            leaveTxt.setText(date);
        }
    }


    public interface OnAddCVListener{
        void onAddCv(int type, boolean isEdit, CV cv);
    }
    public interface OnDeleteListener{
        void onDeleteCv(int type, int cvId);
    }
}
