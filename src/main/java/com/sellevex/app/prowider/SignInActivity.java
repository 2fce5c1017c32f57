package com.sellevex.app.prowider;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.DialogFragment.JobDialogFragment;
import com.sellevex.app.prowider.DialogFragment.RegisterDialogFragment;
import com.sellevex.app.prowider.Model.Version;

/**
 * Hosts SignInFragment. A successful login hands the user back to the caller as the "result"
 * extra with RESULT_OK (ApiCall.getLoginAPI); closing the screen leaves RESULT_CANCELED.
 */
public class SignInActivity extends AppCompatActivity implements JobDialogFragment.OnListItemChosenListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView backBtn = (ImageView) toolbar.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ApiCall.getAPIversionLanding(this);
    }

    public void Versioning(Version version) {
        LandingActivity.showUpdate(this, version);
    }

    /**
     * The register dialog's job picker requires its host activity to listen; the choice goes to
     * the register dialog's job field.
     */
    @Override
    public void chosenJob(String job, int jobId) {
        Fragment signIn = getSupportFragmentManager().findFragmentById(R.id.signInFragment);
        RegisterDialogFragment register = (RegisterDialogFragment) signIn.getChildFragmentManager().findFragmentByTag("Register");
        if (register != null) {
            register.setJobname(job);
        }
    }
}
