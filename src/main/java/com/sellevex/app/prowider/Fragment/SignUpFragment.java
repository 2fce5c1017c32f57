/*
 * Registration screen: when the sign-up button is tapped, it checks the email, password and
 * confirm-password fields. If all three pass, it builds a form map and hands it, with the activity
 * and this fragment, to ApiCall.getRegisterAPI. Field views are looked up in onViewCreated before
 * the click listener is attached, and clearForm uses the same fields, so it must only be called
 * once the view exists. First name, last name and phone are sent as typed, even when empty.
 */
package com.sellevex.app.prowider.Fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.R;

import java.util.HashMap;
import java.util.Map;

public class SignUpFragment extends Fragment {

    private ImageButton backBtn;

    private EditText firstNameForm, lastNameForm, phoneForm, emailForm, passwordForm, confPasswordForm, dateofBirthForm;
    private Button signUpBtn;

    public SignUpFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sign_up, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The back button gets a listener that does nothing and is then made INVISIBLE, so it
        // takes no taps but still keeps its space in the layout.
        backBtn = (ImageButton) view.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        backBtn.setVisibility(View.INVISIBLE);

        firstNameForm = (EditText) view.findViewById(R.id.firstNameForm);
        lastNameForm = (EditText) view.findViewById(R.id.lastNameForm);
        phoneForm = (EditText) view.findViewById(R.id.phoneForm);
        emailForm = (EditText) view.findViewById(R.id.emailForm);
        passwordForm = (EditText) view.findViewById(R.id.passwordForm);

        confPasswordForm = (EditText) view.findViewById(R.id.confPasswordForm);
        dateofBirthForm = (EditText) view.findViewById(R.id.dateofbirthForm);

        passwordForm.setTypeface(Typeface.DEFAULT); //Set Font Family to Default
        passwordForm.setTransformationMethod(new PasswordTransformationMethod()); //Display as dots


        confPasswordForm.setTypeface(Typeface.DEFAULT); //Set Font Family to Default
        confPasswordForm.setTransformationMethod(new PasswordTransformationMethod()); //Display as dots

        signUpBtn = (Button) view.findViewById(R.id.signUpBtn);
        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags for email, password and confirm-password. Every check runs, so all failing
                // fields show their errors at once.
                boolean[] status = {false, false, false};
                //Check Email Field
                if (emailForm.getText().toString().length() > 0) {
                    // Email here only needs to be non-empty; unlike sign-in, no format check is
                    // made.
                    status[0] = true;
                } else {
                    emailForm.setError("Please enter your email!");
                }

                //Check Password Field
                if (passwordForm.getText().toString().length() > 0) {
                    status[1] = true;
                } else {
                    passwordForm.setError("Please enter your password");
                }

                //Check Confirm Password Field
                if (confPasswordForm.getText().toString().length() > 0) {
                    //Check if match with password or not
                    if (passwordForm.getText().toString().equals(confPasswordForm.getText().toString())) {
                        // The confirm field is accepted only on an exact, case-sensitive match;
                        // for example "Secret1" against "secret1" gets the mismatch error.
                        status[2] = true;
                    } else {
                        confPasswordForm.setError("Your confirm password is mismatch");
                    }
                } else {
                    confPasswordForm.setError("Please enter zyour confirm password");
                }

                boolean isCompletedForm = true;

                for (boolean s : status) {
                    if (!s) {
                        isCompletedForm = false;
                        break;
                    }
                }

                if (isCompletedForm) {

                    // Keys are fixed names passed to getRegisterAPI. ConfirmPassword always equals
                    // Password here, because the match check has already passed.
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("Email", emailForm.getText().toString());
                    paramsMap.put("Password", passwordForm.getText().toString());
                    paramsMap.put("ConfirmPassword", confPasswordForm.getText().toString());
                    // Every request carries the fixed tenantid value "2" alongside the typed
                    // fields.
                    paramsMap.put("tenantid", "2");
                    paramsMap.put("Firstname", firstNameForm.getText().toString());
                    paramsMap.put("Lastname", lastNameForm.getText().toString());
                    paramsMap.put("PhoneNo", phoneForm.getText().toString());

                    // SignUpFragment.this is needed because a plain this inside the listener
                    // refers to the anonymous OnClickListener.
                    ApiCall.getRegisterAPI(getActivity(), SignUpFragment.this, paramsMap);
                }
            }
        });

    }

    /**
     * Empties the name, email, phone and both password fields; the date-of-birth field keeps its
     * text.
     */
    public void clearForm() {
        firstNameForm.setText("");
        lastNameForm.setText("");
        emailForm.setText("");
        phoneForm.setText("");
        passwordForm.setText("");
        confPasswordForm.setText("");
    }
}
