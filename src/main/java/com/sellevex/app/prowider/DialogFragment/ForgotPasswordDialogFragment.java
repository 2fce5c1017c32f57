/*
 * Asks for the account email in a dialog with its own Cancel and Reset buttons. When the field is
 * not empty, it passes the text to ApiCall.getResetPasswordAPI as "username", along with a fixed
 * "tenantId" value.
 */
package com.sellevex.app.prowider.DialogFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.R;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordDialogFragment extends DialogFragment implements View.OnClickListener {
    private Button resetBtn, cancelBtn;
    private EditText emailForm ;

    public ForgotPasswordDialogFragment() {

    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View root = inflater.inflate(R.layout.forgot_password_dialog_fragment, null);

        // Layout buttons do not close the dialog on their own: Cancel dismisses explicitly, and
        // Reset leaves the dialog open.
        cancelBtn = (Button) root.findViewById(R.id.cancelBtn);
        resetBtn = (Button) root.findViewById(R.id.resetBtn);
        cancelBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);

        emailForm = (EditText) root.findViewById(R.id.emailForm);

        // Back presses and outside touches are ignored, so the Cancel button is the only way to
        // close the dialog here.
        setCancelable(false);
        builder.setView(root);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.resetBtn:
                EditText[] texts = {
                        emailForm
                };

                boolean isValid = true;

                // Only emptiness is checked; the text is sent as typed, with no test of the email
                // format.
                for(EditText t: texts) {
                    if(TextUtils.isEmpty(t.getText().toString())) {
                        switch (t.getId()) {
                            case R.id.emailForm:
                                t.setError("Please enter your email password");
                                isValid = false;
                                continue;
                        }
                    }

                }

                if(isValid) {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", emailForm.getText().toString());
                    params.put("tenantId", "2");

                    // Passes this fragment along with the activity. The dialog is not dismissed in
                    // this method.
                    ApiCall.getResetPasswordAPI(getActivity(), this, params);
                }
                break;
        }
    }
}
