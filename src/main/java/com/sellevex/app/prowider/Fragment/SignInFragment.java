/*
 * Sign-in screen: it inflates fragment_sign_in and routes the sign-in, forgot-password and
 * register buttons to one click handler. Before handing both EditText views to
 * ApiCall.getLoginAPI, the handler checks the email and password fields. The views are looked up
 * in onViewCreated, so the handler relies on that having run first. The other two buttons open
 * dialogs hosted by the child fragment manager.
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

import androidx.fragment.app.Fragment;

import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.DialogFragment.ForgotPasswordDialogFragment;
import com.sellevex.app.prowider.DialogFragment.RegisterDialogFragment;
import com.sellevex.app.prowider.R;
import com.sellevex.app.prowider.Utils.Utils;

public class SignInFragment extends Fragment implements View.OnClickListener {

    private EditText emailForm, passwordForm;
    private Button signInBtn, forgotPassword, registerTxt;

    public SignInFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sign_in, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailForm = (EditText) view.findViewById(R.id.emailForm);
        passwordForm = (EditText) view.findViewById(R.id.passwordForm);
        signInBtn = (Button) view.findViewById(R.id.signInBtn);
        forgotPassword = (Button) view.findViewById(R.id.forgotPassword);
        registerTxt = (Button) view.findViewById(R.id.registerTxt);
        registerTxt.setOnClickListener(this);

        passwordForm.setTypeface(Typeface.DEFAULT); //Set Font Family to Default
        passwordForm.setTransformationMethod(new PasswordTransformationMethod()); //Display as dots

        signInBtn.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signInBtn:
                // One flag per check (email, password). Both checks always run, so both fields can
                // show their errors on the same tap, and login goes ahead only if every flag is
                // true.
                boolean[] status = {false, false};
                if (emailForm.getText().toString().length() > 0) {
                    // Non-empty text must still pass Utils.validateEmail; text that fails gets
                    // "Invalid email address" instead of the empty-field message.
                    if (Utils.validateEmail(emailForm.getText().toString()))
                        status[0] = true;
                    else {
                        emailForm.setError("Invalid email address");
                    }
                } else {
                    emailForm.setError("Please enter your email!");
                }

                if (passwordForm.getText().toString().length() > 0) {
                    status[1] = true;

                } else {
                    passwordForm.setError("Please enter your password!");
                }

                boolean isCompleted = true;

                for (boolean b : status) {
                    if (!b) {
                        isCompleted = false;
                        break;
                    }
                }

                if (isCompleted) {
                    // Reached only when both flags are true. The EditText views themselves are
                    // handed over, not their extracted text.
                    ApiCall.getLoginAPI(getActivity(), emailForm, passwordForm);
                }

                break;
            case R.id.forgotPassword:
                // The child fragment manager ties the dialog's lifetime to this fragment, and the
                // tag identifies the dialog instance.
                new ForgotPasswordDialogFragment().show(getChildFragmentManager(), "ForgotPassword");
                break;
            case R.id.registerTxt:
                new RegisterDialogFragment().show(getChildFragmentManager(), "Register");
                break;
        }
    }
}
