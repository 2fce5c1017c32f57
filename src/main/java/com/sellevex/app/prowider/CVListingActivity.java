/*
 * Shows the signed-in user's uploaded CV files and, when opened with a job, applies for that job.
 * The list is fetched through ApiCall shortly after creation, and each returned list is passed to
 * loadData. Adding a file runs through a permission check, the system picker, onActivityResult,
 * PickiT's path resolution, a PDF type check in PickiTonCompleteListener, and a multipart upload
 * with Ion, which fetches the list again on success. The progressDialog field is shared by the
 * PickiT callbacks and uploadCV, so whichever runs first creates it and the others reuse it. Done
 * either sends the apply request directly or opens ApplyJobDialogFragment, whose answer arrives in
 * onApplyJob.
 */
package com.sellevex.app.prowider;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.sellevex.app.prowider.Adapter.CvListingAdapter;
import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.DialogFragment.ApplyJobDialogFragment;
import com.sellevex.app.prowider.Model.CVFile;
import com.sellevex.app.prowider.Model.Job;
import com.sellevex.app.prowider.Model.User;
import com.sellevex.app.prowider.Utils.PickiT;
import com.sellevex.app.prowider.Utils.PickiTCallbacks;
import com.sellevex.app.prowider.Utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Acts as the click listener for both buttons, as the receiver of PickiT's start, progress and
 * completion events, and as the listener for the apply-job dialog's result.
 */
public class CVListingActivity extends AppCompatActivity implements View.OnClickListener,PickiTCallbacks, ApplyJobDialogFragment.OnApplyJobListener {

    /**
     * Intent extra key under which the caller passes the Job; without it the screen only manages
     * CVs.
     */
    public static final String JOB = "job";
    /**
     * These five keys name the fields of the apply request built in onClick and onApplyJob.
     */
    public static final String JOBADID = "JobAdId";
    public static final String NAME = "name";
    public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    public static final String USERID = "UserId";
    /**
     * Stays null when the intent carried no job, and Done then simply closes the screen.
     */
    private Job job;
    private TextView noLbl;
    private RecyclerView cvListing;
    private CvListingAdapter cvListingAdapter;
    private Button addMoreFileBtn;
    /**
     * Request codes for the permission requests and startActivityForResult; they only need to
     * differ from each other so the result callbacks can tell them apart.
     */
    private static final int MY_PERMISSION_CAMERA = 3333;
    private static final int MY_PERMISSION_WRITE_STORAGE = 4444;
    private static final int MY_PERMISSION_READ_STORAGE = 5555;
    private static final int CAMERA_REQUEST = 1111;
    private static final int ALBUM_REQUEST = 2222;
    public static final int PICKFILE_REQUEST_CODE = 4321;
    /**
     * Set by createImageFile and read when the CAMERA_REQUEST result comes back, so the captured
     * photo can be uploaded from that path.
     */
    private String mCurrentPhotoPath = null;
    private Button doneBtn;
    /**
     * Shared upload dialog: PickiTonStartListener replaces it, and PickiTonCompleteListener and
     * uploadCV create one only when it is still null.
     */
    private ProgressDialog progressDialog;
    /**
     * The running download, kept so the Cancel button can stop it and the completion callback can
     * tell whether it was cancelled.
     */
    private Future<File> futureFile = null;
    private PickiT pickiT;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cvlisting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setActionToolbar(toolbar);
        // With no extras, job stays null and the screen runs in list-only mode.
        if (getIntent().getExtras() != null){
            job = getIntent().getExtras().getParcelable(JOB);
        }
        initView();
        // Built here so it exists before any picker result reaches onActivityResult and before
        // back or destroy cleanup calls deleteTemporaryFile.
        pickiT = new PickiT(this,this);
    }

    private void setActionToolbar(Toolbar toolbar) {
        ImageView backBtn = toolbar.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        addMoreFileBtn = findViewById(R.id.addMoreFileBtn);
        doneBtn = findViewById(R.id.doneBtn);
        cvListing = findViewById(R.id.cvListing);
        noLbl = findViewById(R.id.noLbl);
        addMoreFileBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Handler handler = new Handler();
        // The fetch runs on the main thread 200 ms after onPostCreate, when initView has already
        // bound cvListing and noLbl for loadData to use.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ApiCall.getUploadCVFilesAPI(CVListingActivity.this,MainApplication.getInstance().getAccessToken());

            }
        },200);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.addMoreFileBtn:
                // A null adapter means no non-empty list has arrived yet, so the five-file cap is
                // not checked; with 5 rows a toast is shown, and with 4 the picker opens.
                if (cvListingAdapter != null){
                    if (cvListingAdapter.getItemCount() < 5) {
                        popupImgOptions();
                    }else {
                        Toast.makeText(this,"You can upload up to 5 CVs only",Toast.LENGTH_LONG).show();
                    }
                }else {
                    popupImgOptions();
                }
            break;
            case R.id.doneBtn:
                if (job == null){
                    finish();
                }else {
                    // A null adapter and an empty list get the same message, because loadData only
                    // creates the adapter for a non-empty list.
                    if (cvListingAdapter != null){
                        if (cvListingAdapter.getItemCount() > 0){
                            // When no stored user is present, Done does nothing.
                            if (MainApplication.getInstance().getUser_2() != null){
                                User user = MainApplication.getInstance().getUser_2();
                                // Name and phone must each be longer than 3 characters; a phone
                                // such as "123" (length 3) sends the user to the dialog instead.
                                if (user.getName() != null && user.getName().length() > 3 &&
                                        user.getPhone() != null && user.getPhone().length() > 3){
                                    Map<String, String> params = new HashMap<>();
                                    params.put(JOBADID, job.getJobAdId());
                                    params.put(NAME, user.getName());
                                    params.put(PHONE, user.getPhone());
                                    // The email field is filled from the user's user name.
                                    params.put(EMAIL, user.getUserName());
                                    params.put(USERID, user.getUserId());

                                    ApiCall.getApplyJobAPI(this, MainApplication.getInstance().getAccessToken(), params);
                                }else {
                                    // The dialog is prefilled with the stored values, and what the
                                    // user confirms comes back through onApplyJob.
                                    ApplyJobDialogFragment dialogFragment = ApplyJobDialogFragment.newInstance(job.getJobAdId(),
                                            user.getUserName(),user.getName(),user.getPhone());
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.add(dialogFragment, null);
                                    // commitAllowingStateLoss lets the dialog be added even after
                                    // the activity state has been saved, at the cost of the
                                    // transaction possibly being lost if the activity is restored.
                                    fragmentTransaction.commitAllowingStateLoss();
                                }
                            }
                        }else {
                            Toast.makeText(this,"The employer requires CV, please upload your updated CV or use your profile CV",Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(this,"The employer requires CV, please upload your updated CV or use your profile CV",Toast.LENGTH_LONG).show();
                    }

                }
            break;
        }
    }

    // The values typed in ApplyJobDialogFragment (shown by "Done" above): the phone is kept on the
    // stored user, as UploadCVActivity does, and the job is applied for with them.
    @Override
    public void onApplyJob(String name, String phone, String email) {
        // Only the phone is written back to the stored user; the typed name and email are sent but
        // not saved.
        User user = MainApplication.getInstance().getUser_2();
        user.setPhone(phone);
        MainApplication.getInstance().saveUser(new Gson().toJson(user));
        Map<String, String> params = new HashMap<>();
        params.put(JOBADID, job.getJobAdId());
        params.put(NAME, name);
        params.put(PHONE, phone);
        params.put(EMAIL, email);
        // The user id still comes from the stored user, not from the dialog.
        params.put(USERID, user.getUserId());
        ApiCall.getApplyJobAPI(this, MainApplication.getInstance().getAccessToken(), params);
    }

    private void popupImgOptions() {
        // If the permission check returns false, nothing opens here; the picker opens later, from
        // the MY_PERMISSION_READ_STORAGE branch of onRequestPermissionsResult, if a grant returns
        // with that code.
        if (Utils.isAndroid5()){
            if (Utils.checkReadPermissionFor23(this,MY_PERMISSION_READ_STORAGE)){
                openFile();
            }
        }else {
            openFile();
        }
    }

    /**
     * Returns a new empty file under the public Pictures folder's "Prowider" subfolder, or null
     * when that folder cannot be made, and records its path in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = "JPEG_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
                + "_";

        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Prowider");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("JobAdMobile", "Oops! Failed create "
                        + "JobAdMobile" + " directory");
                return null;
            }
        }

        // createTempFile puts a unique number between the "JPEG_<timestamp>_" prefix and ".jpg",
        // so two captures within the same second still get different names.
        File imageFile = File.createTempFile(timeStamp, ".jpg", mediaStorageDir);
        mCurrentPhotoPath = imageFile.getAbsolutePath();
        return imageFile;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_CAMERA: {
                // An empty grantResults array means the request was interrupted, and that is
                // treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        File imageFile = createImageFile();
                        if (imageFile != null) {
                            // The authority string must match a FileProvider declared in the
                            // manifest; the camera app writes the photo to this content URI.
                            Uri uri = FileProvider.getUriForFile(this,
                                    "com.sellevex.app.prowider.provider", imageFile);
                            callCameraApplicationIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(callCameraApplicationIntent, CAMERA_REQUEST);
                        }
                    } catch (IOException e) {
                    }
                }
            }
            break;
            // Granting either the read or the write permission leads straight to the file picker.
            case MY_PERMISSION_READ_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFile();
                }
                break;
            case MY_PERMISSION_WRITE_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFile();
                }
                break;
        }
    }

    /**
     * Sends the file as the multipart part "Files", declared as application/pdf, together with an
     * isApplyingJob flag. On error 0 it fetches the list again; otherwise it shows the server's
     * error_description.
     */
    public void uploadCV(File file) {
        // A dialog created earlier by the PickiT callbacks is reused as is; only a dialog made
        // here is set as not cancelable.
        if (progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("Uploading CV...");
            progressDialog.setProgress(0);
        }

        if (!progressDialog.isShowing()){
            progressDialog.show();
        }

        // Sent as the string "true" or "false", depending on whether the screen was opened for a
        // job.
        boolean isApplyingJob = job != null;
        Ion.with(this)
                .load(ApiCall.BASE_URL + "api/user/UploadCVFiles")
                .setHeader("Authorization",MainApplication.getInstance().getAccessToken())
                .uploadProgressDialog(progressDialog)
                .setMultipartFile("Files", "application/pdf", file)
                .setMultipartParameter("isApplyingJob", String.valueOf(isApplyingJob))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        // The dialog is closed first, whatever the outcome, so neither the refresh
                        // nor an error leaves it on screen.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (s != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // A missing "error" or "error_description" key throws
                                // JSONException, which is only logged, so the user sees no
                                // message.
                                int status = jsonObject.getInt("error");
                                if (status == 0) {
                                        // The refresh is posted 200 ms later, matching the first
                                        // fetch in onPostCreate.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ApiCall.getUploadCVFilesAPI(CVListingActivity.this,MainApplication.getInstance().getAccessToken());

                                            }
                                        },200);
                                } else {
                                    String errMsg = jsonObject.getString("error_description");
                                    Toast.makeText(CVListingActivity.this,errMsg,Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();

                            }
                        }

                        // Checked separately from the body, so a transport error shows this toast
                        // even after any body handling above.
                        if (e != null){
                            Toast.makeText(CVListingActivity.this,"Error uploading file",Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    public void openFile() {
        // Let the user pick an image or a PDF
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The wildcard type is narrowed to images and PDFs by EXTRA_MIME_TYPES on pickers that
        // honour that extra.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES,new String[]{"image/*","application/pdf"});
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // An extra file-manager action with its own CONTENT_TYPE extra, offered only when some
        // installed app handles it.
        Intent samsungFileManager = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        samsungFileManager.putExtra("CONTENT_TYPE", "*/*");
        samsungFileManager.addCategory(Intent.CATEGORY_DEFAULT);

        Intent chooserIntent;
        PackageManager manager = getPackageManager();
        // resolveActivity returns null when no app handles the action, and then only the standard
        // picker is offered.
        if (manager.resolveActivity(samsungFileManager, 0) != null) {
            // Prefer the Samsung file manager and offer the generic picker as an alternative
            chooserIntent = Intent.createChooser(samsungFileManager, "Open file");
            // EXTRA_INITIAL_INTENTS adds the standard picker as an extra entry in the same
            // chooser.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { intent });
        } else {
            // Create intent to show the selector
            chooserIntent = Intent.createChooser(intent, "Open file");
        }

        // If no app can handle the chooser, a toast is shown instead of a crash.
        try {
            startActivityForResult(chooserIntent, PICKFILE_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case CAMERA_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // Relies on mCurrentPhotoPath having been set by createImageFile before the
                    // camera was launched.
                    File file = new File(mCurrentPhotoPath);
                    uploadCV(file);
                }
                break;
            // ALBUM_REQUEST is never used to start an activity, so nothing is done here.
            case ALBUM_REQUEST:
                break;
            case PICKFILE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked content URI is handed to PickiT with the SDK level, and the
                    // resolved path comes back through PickiTonCompleteListener.
                    Uri selectedFileUri = data.getData();
                    // Get the path
                    pickiT.getPath(selectedFileUri, Build.VERSION.SDK_INT);
                }
                break;
        }
    }
    /**
     * The first non-empty list creates the adapter and layout manager, and later lists go through
     * updateList. An empty list shows noLbl and leaves a null adapter null, which is what onClick
     * checks.
     */
    public void loadData(ArrayList<CVFile> cvFiles) {
        if (cvFiles.size() > 0){
            if (cvListingAdapter == null) {
                cvListingAdapter = new CvListingAdapter(this, cvFiles);
                cvListing.setHasFixedSize(false);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
                cvListing.setLayoutManager(layoutManager);
                cvListing.setAdapter(cvListingAdapter);
            } else {
                cvListingAdapter.updateList(cvFiles);
            }
            noLbl.setVisibility(View.GONE);
        }else {
            if (cvListingAdapter != null) cvListingAdapter.updateList(cvFiles); // the deleted rows go too
            noLbl.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Downloads url into the file returned by Utils.createImageFile(fileName), with a cancellable
     * progress dialog. When the download finishes and was not cancelled, it offers to open the
     * file in PDFActivity.
     */
    public void downloadPdfFile(String fileName,String url, Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Downloading file...");
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,"Cancel",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The future is cancelled before the dialog, so the completion callback sees
                // isCancelled() and skips the menu.
                if (futureFile != null)
                    futureFile.cancel();
                progressDialog.cancel();
            }

        });
        progressDialog.show();
        // The completion callback reads futureFile, so this assignment has to be in place before
        // completion is delivered.
        futureFile =
                Ion.with(context)
                        .load(url)
                        .progressDialog(progressDialog)
                        .progress(new ProgressCallback() {
                            @Override
                            public void onProgress(long downloaded, long total) {

                            }
                        })
                        .write(Utils.createImageFile(fileName))
                        .setCallback(new FutureCallback<File>() {
                            @Override
                            public void onCompleted(Exception e, File file) {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                                // On failure only the message is logged; with a null file no menu
                                // is shown.
                                if (e != null) {
                                    Log.e("Error", e.getLocalizedMessage());
                                }
                                if (!futureFile.isCancelled()) {
                                    if (file != null) {
                                        final CharSequence[] options = {"Open With", "Cancel"};

                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setTitle("Action");
                                        builder.setItems(options, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The which index follows the options order: 0 is
                                                // "Open With" and 1 is "Cancel".
                                                switch (which) {
                                                    case 0:
                                                        // The PDF screen is started from this activity and
                                                        // reads the saved path from the "filepath" extra.
                                                        Intent intent = new Intent(CVListingActivity.this, PDFActivity.class);
                                                        intent.putExtra("filepath",file.getAbsolutePath());
                                                        startActivity(intent);
                                                        break;
                                                    case 1:
                                                        dialog.dismiss();
                                                        break;

                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                        builder.show();

                                    }
                                }

                                // Cleared so that a later Cancel tap does not act on a finished
                                // download.
                                futureFile = null;
                            }
                        });

    }
    /**
     * Shows a blocking progress dialog while the file with fileId is deleted. On error 0 it hands
     * that dialog to the list refresh; on any other status it closes it; on a bad body it turns it
     * into an error dialog.
     */
    public void deleteCVFile(String fileId){
        SweetAlertDialog progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String accessToken = MainApplication.getInstance().getAccessToken();
        ApiCall.deleteCvFile(accessToken, fileId, new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                // The check is made with the "GetUploadCVFiles" tag even though this is a delete
                // response.
                if (Utils.nullCheck("GetUploadCVFiles",response.body())){
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        int status = jsonObject.getInt("error");
                        if (status == 0) {
                            // The dialog is still showing here and is passed to the refresh rather
                            // than closed.
                            ApiCall.getUploadCVFilesAPI(CVListingActivity.this,progressDialog,MainApplication.getInstance().getAccessToken());
                        } else {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismissWithAnimation();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismissWithAnimation();
                    }
                }else {
                    // The same dialog instance switches to an error alert, and the user closes it
                    // with OK.
                    progressDialog.setTitleText("Error")
                            .setContentText("Something went wrong.")
                            .setConfirmText("OK")
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (progressDialog.isShowing()){
                    progressDialog.dismissWithAnimation();
                }

            }
        });
    }

    @Override
    public void PickiTonStartListener() {

        // Always replaces the shared dialog with a new indeterminate one; unlike the one in
        // uploadCV, this one keeps the default cancelable setting.
        progressDialog = new ProgressDialog(CVListingActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Uploading CV...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);

        progressDialog.show();
    }

    @Override
    public void PickiTonProgressUpdate(int progress) {
        if (progressDialog != null) {
            // Forwards PickiT's progress value to the shared dialog, if one exists.
            progressDialog.setProgress(progress);
        }

    }

    /**
     * On success, the resolved path is uploaded only when its type is exactly "application/pdf";
     * any other type closes the dialog and shows a toast. On failure, PickiT's Reason is shown.
     */
    @Override
    public void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String Reason) {
        if (wasSuccessful){
            if (progressDialog == null){
                progressDialog = new ProgressDialog(CVListingActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("Uploading CV...");
                progressDialog.setIndeterminate(true);
                progressDialog.setProgress(0);
                progressDialog.setCancelable(false);
            }

            if (!progressDialog.isShowing()){
                progressDialog.show();
            }

            if (path != null){
                try {
                    String fileType;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On API 26 and above, the type comes from Files.probeContentType, which
                        // can return null; TextUtils.isEmpty covers that case.
                        fileType = Files.probeContentType(new File(path).toPath());
                        if (!TextUtils.isEmpty(fileType) && fileType.equals("application/pdf")) {
                            uploadCV(new File(path));
                        }else {
                            if (progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            Toast.makeText(CVListingActivity.this, "Only PDF file is supported", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Uri uri = Uri.fromFile(new File(path) );
                        // Below API 26 the type is inferred from the file extension only: "CV.PDF"
                        // yields "PDF", which is lowercased to "pdf" and maps to
                        // "application/pdf".
                        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                        fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
                        if (!TextUtils.isEmpty(fileType) && fileType.equals("application/pdf")) {
                            uploadCV(new File(path));
                        }else {
                            if (progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            Toast.makeText(CVListingActivity.this, "Only PDF file is supported", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (FileNotFoundException e) {
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    e.printStackTrace();
                } catch (IOException e) {
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }
        }else {
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            Toast.makeText(CVListingActivity.this,Reason,Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onBackPressed() {
        // The temporary file is removed before the activity finishes through the back key.
        pickiT.deleteTemporaryFile();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A recreated activity still needs the temporary file
        if (!isChangingConfigurations()){
            pickiT.deleteTemporaryFile();
        }
    }
}
