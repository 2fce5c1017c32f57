/*
 * Asks for the old password, a new one and its confirmation in a dialog with its own Cancel and
 * Save buttons from the layout. When the form passes, it sends the three values to
 * ApiCall.getChangePasswordAPI together with the access token from MainApplication. The checks run
 * in onClick: each field must be non-empty and at least six characters long, and only then must
 * the new password match its confirmation.
 */
package com.sellevex.app.prowider.DialogFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.MainApplication;
import com.sellevex.app.prowider.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment handles the clicks of both layout buttons itself and tells them apart by view id in
 * onClick.
 */
public class ChangePasswordDialogFragment extends DialogFragment implements View.OnClickListener {
    private Button cancelBtn, saveBtn  ;
    private EditText oldPasswordForm, newPasswordForm, confirmPasswordForm;
    public ChangePasswordDialogFragment(){

    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootview = inflater.inflate(R.layout.change_password_dialog_fragment, null);
        // These buttons belong to the inflated layout, not to the AlertDialog, so pressing them
        // never closes the dialog by itself; Cancel calls dismiss explicitly.
        cancelBtn = (Button) rootview.findViewById(R.id.cancelBtn);
        saveBtn = (Button) rootview.findViewById(R.id.okBtn);
        cancelBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        oldPasswordForm = (EditText) rootview.findViewById(R.id.oldPasswordForm);
        newPasswordForm = (EditText) rootview.findViewById(R.id.newPasswordForm);
        confirmPasswordForm = (EditText) rootview.findViewById(R.id.confirmPasswordForm);
        // Masks the typed characters in all three fields.
        oldPasswordForm.setTransformationMethod(new PasswordTransformationMethod());
        newPasswordForm.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordForm.setTransformationMethod(new PasswordTransformationMethod());

        // Back presses and outside touches are ignored, so Cancel is the only way to close the
        // dialog from here.
        setCancelable(false);
        builder.setView(rootview);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.okBtn:
                EditText[] texts = {
                        oldPasswordForm,
                        newPasswordForm,
                        confirmPasswordForm
                };

                boolean okay = true;

                // Every field is checked and flagged before deciding, so all the errors show
                // together.
                for(EditText t : texts) {
                    if(TextUtils.isEmpty(t.getText().toString())) {
                        switch (t.getId()) {
                            case R.id.oldPasswordForm :
                                t.setError("Please enter your old password");
                                okay = false ;
                                continue;
                            case R.id.newPasswordForm:
                                t.setError("Please enter your new password");
                                okay = false ;
                                continue;
                            case R.id.confirmPasswordForm:
                                t.setError("Please re-enter your password");
                                okay = false;
                                continue;
                        }
                    } else if(t.getText().toString().length() <= 5) {
                        switch (t.getId()) {
                            case R.id.oldPasswordForm :
                                t.setError("Password must be at least 6 characters");
                                okay = false;
                                continue;
                            case R.id.newPasswordForm:
                                t.setError("Password must be at least 6 characters");
                                okay = false ;
                                continue;
                            case R.id.confirmPasswordForm:
                                t.setError("Password must be at least 6 characters");
                                okay = false ;
                                continue;
                        }
                    }
                }

                if(okay) {
                    // The match test runs only after all three fields pass. With "abc123" and
                    // "abc124", the confirmation field gets the error and no request is sent.
                    if((newPasswordForm.getText().toString()).equals(confirmPasswordForm.getText().toString())) {
                        Map<String, String> params = new HashMap<>();
                        params.put("OldPassword", oldPasswordForm.getText().toString());
                        params.put("NewPassword", newPasswordForm.getText().toString());
                        params.put("ConfirmPassword", confirmPasswordForm.getText().toString());

                        // Passes this fragment along with the activity and the token. The dialog
                        // is not dismissed in this method.
                        ApiCall.getChangePasswordAPI(getActivity(), this, MainApplication.getInstance().getAccessToken(), params);
                    } else {
                        confirmPasswordForm.setError("Confirm Password is incorrect");
                    }
                }

                break;
        }
    }
}
