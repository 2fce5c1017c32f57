/*
 * Lets a user choose which CV goes with a job application. The job arrives as the parcelable "job"
 * extra; the profile button returns RESULT_OK to the caller, while the upload button opens
 * CVListingActivity with the same job and closes this screen. The toolbar back button and system
 * back both return RESULT_CANCELED. As the ApplyJobDialogFragment listener, onApplyJob saves the
 * typed phone on the stored user, then either sends the application through ApiCall or reopens the
 * dialog when the name or phone is too short.
 */
package com.sellevex.app.prowider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.DialogFragment.ApplyJobDialogFragment;
import com.sellevex.app.prowider.Model.Job;
import com.sellevex.app.prowider.Model.User;

import java.util.HashMap;
import java.util.Map;

public class UploadCVActivity extends AppCompatActivity implements View.OnClickListener, ApplyJobDialogFragment.OnApplyJobListener {
    //============================
    // Constants
    //============================
    public static final String NAME = "name";
    /**
     * These keys serve both the intent extra (JOB) and the apply-job request parameters.
     */
    public static final String USERID = "UserId";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";
    public static final String JOB = "job";
    public static final String JOBADID = "JobAdId";
    //============================
    // Widgets
    //============================
    private Button uploadCvBtn;
    private Button profileCvBtn;
    //============================
    // Others
    //============================
    private Job job;

    /*******************************************************************************************
     *  onCreate
     *******************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_cv);

        //Actionbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Wires the back button found inside the toolbar layout.
        setActionToolbar(toolbar);

        //Get receveid data
        if(getIntent().getExtras() != null) {
            job = getIntent().getParcelableExtra(JOB);
        }

        //Initlaise View
        initView();
    }

    /*******************************************************************************************
     *  Actionbar
     *******************************************************************************************/
    private void setActionToolbar(Toolbar mToolbar) {
        ImageView mBackBtn = mToolbar.findViewById(R.id.backBtn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty intent goes with RESULT_CANCELED, so the caller receives no data.
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_CANCELED, returnIntent);
                finish();
            }
        });

    }

    /*******************************************************************************************
     *  Init View
     *******************************************************************************************/
    private void initView(){
        uploadCvBtn = (Button) findViewById(R.id.uploadCvBtn);
        profileCvBtn = (Button) findViewById(R.id.profileCvBtn);

        uploadCvBtn.setOnClickListener(this);
        profileCvBtn.setOnClickListener(this);
    }

    /*******************************************************************************************
     *  onClick
     *******************************************************************************************/
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.profileCvBtn:
                // The choice is carried only by the result code; no extras are attached.
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.uploadCvBtn:
                Intent cvIntent = new Intent(this, CVListingActivity.class);
                cvIntent.putExtra(JOB, job);
                startActivity(cvIntent);
                // No result is set on this path, so the caller gets Android's default
                // RESULT_CANCELED when this screen finishes.
                finish();
                break;


        }
    }

    /*******************************************************************************************
     *  Apply Job - api
     *******************************************************************************************/

    @Override
    public void onApplyJob(String name, String phone, String email) {
        // A null user makes the whole call do nothing; otherwise the same stored user object is
        // read again below.
        if(MainApplication.getInstance().getUser_2() != null){
            User user = MainApplication.getInstance().getUser_2();
            // The typed phone is written to the user and saved as JSON before the length check, so
            // even a rejected phone replaces the stored one.
            user.setPhone(phone);

            //save user
            Gson gson = new Gson();
            String userJsonString = gson.toJson(user);
            MainApplication.getInstance().saveUser(userJsonString);

            // Name and phone must each be longer than 3 characters, e.g. "0123" passes and "012"
            // reopens the dialog. The name checked is the typed one.
            if( name != null && name.length() > 3 &&
                    user.getPhone() != null && user.getPhone().length() > 3 ){

                Map<String, String> params = new HashMap<>();
                params.put(JOBADID, job.getJobAdId());
                params.put(NAME, name);
                // This is the same value as phone, set on the user above.
                params.put(PHONE, user.getPhone()); //phone
                params.put(EMAIL, email);
                params.put(USERID, user.getUserId());

                ApiCall.getApplyJobAPI(this,  MainApplication.getInstance().getAccessToken(), params);
            }else {
                // The reopened dialog is prefilled from the stored user, including the phone just
                // saved, not from the name that was typed.
                ApplyJobDialogFragment dialogFragment = ApplyJobDialogFragment.newInstance(job.getJobAdId(), user.getUserName(), user.getName(), user.getPhone());
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(dialogFragment, null);
                // commitAllowingStateLoss lets the dialog be added even after the activity's state
                // was saved, at the cost of losing it if the activity is recreated.
                ft.commitAllowingStateLoss();
            }
        }
    }

    /*******************************************************************************************
     *  Handle Back Pressed
     *******************************************************************************************/
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }
}
