/*
 * Builds the job screen from a Job and keeps two pieces of state. job is null until loadData runs
 * and is checked by every button that needs details. jobAdId is taken from the intent and then
 * replaced by the job's own id. Applying goes UploadCVActivity, then onActivityResult, then either
 * applyJob directly or ApplyJobDialogFragment, then onApplyJob, then applyJob, which posts the
 * request through ApiCall.
 */
package com.sellevex.app.prowider;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.DialogFragment.ApplyJobDialogFragment;
import com.sellevex.app.prowider.DialogFragment.ReportAbuseFragment;
import com.sellevex.app.prowider.Model.Job;
import com.sellevex.app.prowider.Model.User;
import com.sellevex.app.prowider.Utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * One job, received under JOB or fetched by its JOBADID. The floating button applies for it
 * (UploadCVActivity picks the CV; the profile CV comes back as RESULT_OK and is applied with here),
 * the toolbar reports it, its picture and its place open their own screens.
 */
public class JobDetailActivity extends AppCompatActivity implements View.OnClickListener, ApplyJobDialogFragment.OnApplyJobListener {

    /**
     * The same key is used when passing the job on to LocationDetailActivity and UploadCVActivity.
     */
    public static final String JOB = "job";
    public static final String JOBADID = "JobAdId";
    public static final String HIDE_FLOATING_BUTTON = "HideFloatingButton";
    /**
     * Only results carrying this code are handled in onActivityResult.
     */
    private static final int APPLY_JOB_REQUEST = 1;

    private ImageView jobImage, jobBanner;
    private TextView jobTitle, jobCompany, jobLocation, jobSalary, jobDate, jobDescription;
    private Job job;
    /**
     * Set from the intent before details arrive, so reporting works while a job opened by id is
     * still loading.
     */
    private String jobAdId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.findViewById(R.id.backBtn).setOnClickListener(this);
        toolbar.findViewById(R.id.reportBtn).setOnClickListener(this);

        jobImage = (ImageView) findViewById(R.id.jobImage);
        jobBanner = (ImageView) findViewById(R.id.jobBanner);
        jobTitle = (TextView) findViewById(R.id.jobTitle);
        jobCompany = (TextView) findViewById(R.id.jobCompany);
        jobLocation = (TextView) findViewById(R.id.jobLocation);
        jobSalary = (TextView) findViewById(R.id.jobSalary);
        jobDate = (TextView) findViewById(R.id.jobDate);
        jobDescription = (TextView) findViewById(R.id.jobDescription);
        FloatingActionButton applyBtn = (FloatingActionButton) findViewById(R.id.applyBtn);
        jobImage.setOnClickListener(this);
        jobLocation.setOnClickListener(this);
        applyBtn.setOnClickListener(this);

        // An absent extra defaults to false, which keeps the button visible.
        if (getIntent().getBooleanExtra(HIDE_FLOATING_BUTTON, false)) {
            applyBtn.setVisibility(View.GONE);
        }
        jobAdId = getIntent().getStringExtra(JOBADID);
        Job received = getIntent().getParcelableExtra(JOB);
        // A passed Job wins over an id. With neither extra, nothing loads and the views stay
        // empty.
        if (received != null) {
            loadData(received);
        } else if (jobAdId != null) {
            ApiCall.getJobAdDetail(this, jobAdId);
        }
    }

    public void loadData(Job job) {
        this.job = job;
        // Overwrites the intent's id with the job's, so reporting and applying use the same id.
        jobAdId = job.getJobAdId();
        jobTitle.setText(job.getName());
        // The company line shows the job's location name.
        jobCompany.setText(job.getLocationName());
        jobLocation.setText(job.getLocationAddress());
        jobDescription.setText(job.getDescription());
        // Both ends go through Utils.convertDate and are joined as "from - to".
        jobDate.setText(Utils.convertDate(job.getFromDate()) + " - " + Utils.convertDate(job.getToDate()));
        // As the job list shows it: the job's currency, "RM" without one, nothing for no salary.
        if (Double.parseDouble(job.getSalary()) > 0.0) {
            // getSalary must hold a number, or parseDouble throws. Example: salary "1500" with no
            // currency gives "RM 1500", and "0" gives empty text.
            jobSalary.setText((job.getSalaryCurrency() != null ? job.getSalaryCurrency() : "RM") + " " + job.getSalary());
        } else {
            jobSalary.setText("");
        }
        switch (job.getJobAdType()) {
            case 4:
                jobBanner.setImageResource(R.drawable.banner_ge);
                break;
            case 3:
                jobBanner.setImageResource(R.drawable.banner_fulltime);
                break;
            case 2:
                jobBanner.setImageResource(R.drawable.banner_intership);
                break;
            case 1:
                jobBanner.setImageResource(R.drawable.banner_cojt);
                break;
            // Any other type clears the banner, so a second loadData does not keep the previous
            // job's banner.
            default:
                jobBanner.setImageDrawable(null);
                break;
        }
        ImageLoader.getInstance().displayImage(job.getJobImageURL(), jobImage, Utils.defaultImageOptions());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.reportBtn:
                // Uses jobAdId rather than job, so reporting is available before details load. The
                // id is null only when the screen got neither extra.
                ReportAbuseFragment.newInstance(jobAdId).show(getSupportFragmentManager(), "ReportAbuse");
                break;
            case R.id.jobImage:
                // Image and location do nothing until loadData has run.
                if (job != null) {
                    Intent imageIntent = new Intent(this, ZoomableImageViewActivity.class);
                    imageIntent.putExtra(ZoomableImageViewActivity.JOB_IMAGE, job.getJobImageURL());
                    startActivity(imageIntent);
                }
                break;
            case R.id.jobLocation:
                if (job != null) {
                    Intent locationIntent = new Intent(this, LocationDetailActivity.class);
                    locationIntent.putExtra(JOB, job);
                    startActivity(locationIntent);
                }
                break;
            case R.id.applyBtn:
                // A null stored user means not logged in. The dialog only informs and starts
                // nothing.
                if (MainApplication.getInstance().getUser_2() == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Please login before applying for a job.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else if (job != null) {
                    Intent applyIntent = new Intent(this, UploadCVActivity.class);
                    applyIntent.putExtra(JOB, job);
                    startActivityForResult(applyIntent, APPLY_JOB_REQUEST);
                }
                break;
        }
    }

    /**
     * The profile CV was chosen: applied with the stored name and phone when each is longer than
     * 3 characters, as CVListingActivity does; otherwise ApplyJobDialogFragment asks for them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A stored user is required because applyJob reads its user id.
        if (requestCode == APPLY_JOB_REQUEST && resultCode == Activity.RESULT_OK && MainApplication.getInstance().getUser_2() != null) {
            User user = MainApplication.getInstance().getUser_2();
            // Each value needs more than 3 characters: a name "Abc" goes to the dialog, "Abcd"
            // passes.
            if (user.getName() != null && user.getName().length() > 3 &&
                    user.getPhone() != null && user.getPhone().length() > 3) {
                // The username is sent as the email here, and it is also handed to the dialog as
                // its email.
                applyJob(user.getName(), user.getPhone(), user.getUserName());
            } else {
                // Reads job directly. It is set, since UploadCVActivity is only started once job
                // is loaded.
                ApplyJobDialogFragment dialogFragment = ApplyJobDialogFragment.newInstance(job.getJobAdId(), user.getUserName(), user.getName(), user.getPhone());
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(dialogFragment, null);
                // commitAllowingStateLoss avoids the IllegalStateException that commit throws once
                // the activity state has been saved, which can be the case when a result is
                // delivered.
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * The dialog's values (all three filled, the dialog checks that): the phone is kept on the
     * stored user, as UploadCVActivity does, and the job is applied for with them.
     */
    @Override
    public void onApplyJob(String name, String phone, String email) {
        if (MainApplication.getInstance().getUser_2() != null) {
            User user = MainApplication.getInstance().getUser_2();
            // Only the phone is stored. The name typed in the dialog is sent but not kept.
            user.setPhone(phone);
            // Saved as Gson JSON, so the next read of the user carries the new phone.
            MainApplication.getInstance().saveUser(new Gson().toJson(user));
            applyJob(name, phone, email);
        }
    }

    /**
     * Requires job and the stored user to be non-null. Both callers check the user, and job is set
     * before UploadCVActivity opens.
     */
    private void applyJob(String name, String phone, String email) {
        Map<String, String> params = new HashMap<>();
        // The keys come from UploadCVActivity, so this request carries the same fields as the one
        // sent there.
        params.put(UploadCVActivity.JOBADID, job.getJobAdId());
        params.put(UploadCVActivity.NAME, name);
        params.put(UploadCVActivity.PHONE, phone);
        params.put(UploadCVActivity.EMAIL, email);
        params.put(UploadCVActivity.USERID, MainApplication.getInstance().getUser_2().getUserId());
        ApiCall.getApplyJobAPI(this, MainApplication.getInstance().getAccessToken(), params);
    }
}
