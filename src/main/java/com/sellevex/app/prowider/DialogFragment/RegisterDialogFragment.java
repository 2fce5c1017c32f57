/*
 * Sign-up form shown as a non-cancelable dialog. Pressing sign up checks the email format, that a
 * password is given and that the confirmation matches it. Only when all three pass are the entered
 * fields collected into a parameter map and sent with ApiCall.getRegisterAPI, which also receives
 * this fragment. The job type boxes write their choice to the MainApplication singleton as they
 * change, the job field opens JobDialogFragment whose chosenJob fills it, and the birth date field
 * opens a date picker built once in setDateTimeField.
 */
package com.sellevex.app.prowider.DialogFragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.MainApplication;
import com.sellevex.app.prowider.R;
import com.sellevex.app.prowider.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RegisterDialogFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, JobDialogFragment.OnListItemChosenListener {

    private View rootView;
    private SimpleDateFormat dateFormatter;
    private CheckBox checkBoxodd,checkBoxflexi,checkBoxFulltime;
    private Button signUpBtn;
    private ImageButton backBtn;
    private EditText firstNameForm,lastNameForm,phoneForm,emailForm,passwordForm,confPasswordForm,dateofBirthForm,jobName;
    private DatePickerDialog datePickerDialog;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        rootView = getActivity().getLayoutInflater().inflate(R.layout.register_dialog_layout, null);
        backBtn=(ImageButton)rootView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The fixed US locale keeps the digits and separators the same whatever the device
        // language; the pattern gives dates such as 03/05/1990.
        dateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        firstNameForm=(EditText)rootView.findViewById(R.id.firstNameForm);
        lastNameForm=(EditText)rootView.findViewById(R.id.lastNameForm);
        phoneForm=(EditText)rootView.findViewById(R.id.phoneForm);
        emailForm=(EditText)rootView.findViewById(R.id.emailForm);
        passwordForm=(EditText)rootView.findViewById(R.id.passwordForm);
        confPasswordForm=(EditText)rootView.findViewById(R.id.confPasswordForm);
        dateofBirthForm=(EditText)rootView.findViewById(R.id.dateofBirthForm);
        checkBoxodd=(CheckBox)rootView.findViewById(R.id.checkboxodd);
        checkBoxflexi=(CheckBox)rootView.findViewById(R.id.checkboxflexi);
        checkBoxFulltime=(CheckBox)rootView.findViewById(R.id.checkboxfullTime);
        jobName =(EditText)rootView.findViewById(R.id.jobnameform);

        checkBoxodd.setOnCheckedChangeListener(this);
        checkBoxflexi.setOnCheckedChangeListener(this);
        checkBoxFulltime.setOnCheckedChangeListener(this);

        jobName.setOnClickListener(this);
        // The picker must exist before the birth date field can be tapped, since that field's
        // click listener only calls show.
        setDateTimeField();
        dateofBirthForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });
        passwordForm.setTypeface(Typeface.DEFAULT);
        passwordForm.setTransformationMethod(new PasswordTransformationMethod());
        confPasswordForm.setTypeface(Typeface.DEFAULT);
        confPasswordForm.setTransformationMethod(new PasswordTransformationMethod());
        signUpBtn=(Button)rootView.findViewById(R.id.signUpBtn);
        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One flag each for email, password and confirmation. Every check runs, so all
                // failing fields show their errors at once rather than only the first.
                boolean[] fieldValid = {false, false, false};

                // An empty email gets the message asking for an email, and a non-empty one that
                // fails Utils.validateEmail gets the invalid-address message.
                if (emailForm.getText().toString().length() > 0) {
                    if (Utils.validateEmail(emailForm.getText().toString())) {
                        fieldValid[0] = true;
                    } else{
                        emailForm.setError("Invalid email address");
                    }
                } else {
                    emailForm.setError("Please enter your email!");
                }
                if(passwordForm.getText().toString().length()>0){
                    fieldValid[1]=true;
                }
                else{
                    passwordForm.setError("Please enter your password");
                }
                if(confPasswordForm.getText().toString().length()>0){
                    // The two values are compared exactly, so case and surrounding spaces matter.
                    if(passwordForm.getText().toString().equals(confPasswordForm.getText().toString())){
                        fieldValid[2]=true;
                    }
                    else{
                        confPasswordForm.setError("Your confirm password is mismatch");
                    }
                }
                else{
                    confPasswordForm.setError("Please enter your confirm password");
                }


                // Names, phone and birth date are not checked and are sent as typed, possibly
                // empty; DOB is the MM/dd/yyyy text from the picker.
                if(fieldValid[0] && fieldValid[1] && fieldValid[2]){
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Email", emailForm.getText().toString());
                    params.put("Password", passwordForm.getText().toString());
                    params.put("ConfirmPassword", confPasswordForm.getText().toString());
                    // tenantid is a constant value, not taken from the form.
                    params.put("tenantid", "2");
                    params.put("Firstname", firstNameForm.getText().toString());
                    params.put("Lastname", lastNameForm.getText().toString());
                    params.put("PhoneNo", phoneForm.getText().toString());
                    params.put("DOB", dateofBirthForm.getText().toString());


                    //Api Call for Sign Up
                    ApiCall.getRegisterAPI(getActivity(),RegisterDialogFragment.this,params);
                }
            }
        });
        // Back and touches outside leave the form open; its back arrow closes it.
        setCancelable(false);
        builder.setView(rootView);

        return builder.create();
    }
    private void setDateTimeField() {
        // The picker opens on today's date.
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker's monthOfYear is zero-based like Calendar's month, so it is passed
                // through unchanged: picking 5 March 1990 sets month 2 and formats as 03/05/1990.
                newDate.set(year, monthOfYear, dayOfMonth);
                dateofBirthForm.setText(dateFormatter.format(newDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        // Uses the same shared keys as the job filter dialog: a checked box stores its type string
        // and an unchecked one an empty string. There is no freelance box here and no filter total
        // is computed.
        switch (buttonView.getId()) {

            case R.id.checkboxflexi:

                if(checkBoxflexi.isChecked()){

                    MainApplication.getInstance().setJobFlexiType("flexi");

                }
                else

                {
                    MainApplication.getInstance().setJobFlexiType("");

                }
                break;
            case R.id.checkboxfullTime:

                if(checkBoxFulltime.isChecked()){

                    MainApplication.getInstance().setJobFullTimeType("fulltime");

                }
                else

                {
                    MainApplication.getInstance().setJobFullTimeType("");

                }
                break;
            case R.id.checkboxodd:

                if(checkBoxodd.isChecked()){

                    MainApplication.getInstance().setJobOddType("odd");

                }
                else

                {
                    MainApplication.getInstance().setJobOddType("");

                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jobnameform:

            // Opens the job list as a child dialog, with this fragment receiving chosenJob.
            JobDialogFragment dialog = JobDialogFragment.newInstance(this, false);
            dialog.show(this.getChildFragmentManager(), "JobDialog");

                break;
        }

    }
    /**
     * onCreateDialog must have run first, because jobName is only assigned there.
     */
    public void setJobname(String jobname) {

        jobName.setText(jobname);

    }

    /**
     * Only the visible name is set; unlike the filter dialog, neither the name nor the id is
     * stored in MainApplication.
     */
    @Override
    public void chosenJob(String name, int id) {
        jobName.setText(name);
       }
}
