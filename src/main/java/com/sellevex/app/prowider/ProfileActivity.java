/*
 * Shows and edits a student's profile together with its work-experience and education entries, and
 * sends the edited values back to the server. Views are wired in initView and setActionToolbar;
 * onPostCreate then requests the option lists and, half a second later, the profile. The replies
 * are handled by loadOptions and loadData, which share the options and profileData fields so the
 * form is filled fully whichever arrives first. Picker fields keep the chosen option id in their
 * view tag and its name in their text, and the update button turns both into two JSON requests.
 * Photos from the camera or a gallery app pass through onActivityResult, share mCurrentPhotoPath
 * and are sent by uploadFileAvatar, while a SignalR hub subscription keeps an unread-count badge
 * on the chat button.
 */
package com.sellevex.app.prowider;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.readystatesoftware.viewbadger.BadgeView;
import com.sellevex.app.prowider.Adapter.EducationAdapter;
import com.sellevex.app.prowider.Adapter.WorkExperienceAdapter;
import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.Communication.SignalRHubConnection;
import com.sellevex.app.prowider.DialogFragment.AddCVDialogFragment;
import com.sellevex.app.prowider.DialogFragment.AddEduDialogFragment;
import com.sellevex.app.prowider.DialogFragment.ChangePasswordDialogFragment;
import com.sellevex.app.prowider.DialogFragment.DateMonthDialogFragment;
import com.sellevex.app.prowider.Model.CV;
import com.sellevex.app.prowider.Model.CountryCode;
import com.sellevex.app.prowider.Model.DrivingLicense;
import com.sellevex.app.prowider.Model.Faculty;
import com.sellevex.app.prowider.Model.Language;
import com.sellevex.app.prowider.Model.MaritalStatus;
import com.sellevex.app.prowider.Model.Options;
import com.sellevex.app.prowider.Model.Profile;
import com.sellevex.app.prowider.Model.Race;
import com.sellevex.app.prowider.Model.Religion;
import com.sellevex.app.prowider.Model.TransportType;
import com.sellevex.app.prowider.Model.Univercity;
import com.sellevex.app.prowider.Model.User;
import com.sellevex.app.prowider.Utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter change callbacks, the shared click handler and the date, add and delete
 * callbacks of the dialog fragments, so each adapter and fragment reports straight back to this
 * activity instead of through separate listener objects.
 */
public class ProfileActivity extends AppCompatActivity implements EducationAdapter.OnItemChangeListener, WorkExperienceAdapter.OnItemChangeListener, View.OnClickListener, DateMonthDialogFragment.OnDateUpdateListener, AddCVDialogFragment.OnAddCVListener, AddEduDialogFragment.OnAddCVListener, AddCVDialogFragment.OnDeleteListener, AddEduDialogFragment.OnDeleteListener {

    /**
     * Created in onPostCreate, not at construction, so every callback that reaches them first
     * checks them for null.
     */
    private WorkExperienceAdapter workExperienceAdapter;
    private EducationAdapter educationAdapter;

    private RecyclerView workExperienceListing;
    private RecyclerView educationListing;

    private RelativeLayout cvPlaceholder;

    private ImageButton addWeBtn;
    private ImageButton eduAddBtn;

    private RoundedImageView profileImage;

    private TextView profileName;
    private EditText firstNameForm;
    private EditText lastNameForm;
    private Button updateBtn;

    private Button maleBtn;
    private Button femaleBtn;

    private Button smokingYesBtn;
    private Button smokingNoBtn;

    private Button vegetarianYesBtn;
    private Button vegetarianNoBtn;

    private EditText heightForm;
    private EditText weightForm;

    private EditText tShirtSizeForm;
    private EditText pantSizeForm;
    private EditText shoeSizeForm;

    private EditText emergencyContactForm;
    private EditText emergencyContactNameForm;
    private EditText relationshipEmergencyForm;

    private EditText studentIdForm;
    private EditText ownTrasnportForm;
    private EditText licenseTypeForm;
    private EditText universityForm;
    private EditText facultyForm;
    private EditText expYearGradeForm;
    private EditText bankNameForm;
    private EditText bankAccNoForm;
    private EditText bankAccHolderForm;

    private EditText aboutMeForm;
    private EditText passportForm;
    private EditText phoneForm;

    /**
     * For the option pickers the visible text is the chosen name and the view tag is its id; the
     * update step sends the tag, and sends the literal 1 when no tag has been set.
     */
    private EditText languageForm;
    private EditText raceForm;
    private EditText religionForm;
    private EditText maritalStatusForm;

    private ImageView changePhotoBtn;
    private ImageView changePasswordBtn;
    private ImageView appliedJobHistoryBtn;
    private ImageView chatBtn;

    private SwitchCompat relocateSwitch;

    /**
     * Shared photo path: set by createImageFile or by a gallery result, then read by the camera
     * background work, galleryAddPic and the upload, so it has to hold the right file before any
     * of those run.
     */
    private String mCurrentPhotoPath = null;
    /**
     * Request code passed to the camera permission check in dispatchTakePictureIntent.
     */
    private static final int MY_PERMISSION_CAMERA = 3333;
    /**
     * Matched against the package of each gallery handler so the pick intent can be aimed at that
     * app directly.
     */
    private static final String GOOGLE_PHOTOS_PACKAGE_NAME = "com.google.android.apps.photos";

    public static final int PICKFILE_REQUEST_CODE = 4321;
    /**
     * Filled by getCountryCode, which appends on every call, so running it twice would list each
     * country twice.
     */
    private ArrayList<CountryCode> countryCodes = new ArrayList<>();
    private String nationalityCode = "MY";

    /**
     * The lists given to the two adapters; loadData and onAddCv add to them and then notify the
     * matching adapter, and loadOptions clears them before a reload.
     */
    private ArrayList<CV> workExperiences = new ArrayList<>();
    private ArrayList<CV> educations = new ArrayList<>();

    /**
     * The request codes differ from each other, which is how onActivityResult tells a gallery pick
     * from a camera capture.
     */
    private static final int PICK_IMAGE_GALLERY = 1111;
    private static final int REQUEST_IMAGE_CAPTURE = 2222;

    /**
     * Null until loadOptions runs; every option picker and every option lookup in loadData checks
     * it before reading any list.
     */
    private Options options;
    /**
     * Raw profile JSON from the latest loadData call, kept so loadOptions can run it again once
     * the option lists exist.
     */
    private String profileData;

    /**
     * Badge drawn over the chat button; created at the end of initView and changed only by the hub
     * listener.
     */
    private BadgeView badge;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // initView must come before setActionToolbar, which attaches listeners to form fields that
        // initView assigns; in the other order those fields would still be null and the listener
        // setup would throw.
        initView();
        setSupportActionBar(toolbar);
        setActionToolbar(toolbar);
        // The hub answers Login with the unread count, so the badge shows it from the start.
        if (SignalRHubConnection.mHubProxy != null) {
            // The handler is registered before invokeRegister so that the hub's reply to the
            // register call already has a subscriber to land on.
            initSignalRListener();
            SignalRHubConnection.invokeRegister();
        }

    }

    /**
     * Besides the back button, this attaches the option pickers. Each picker copies the names of
     * one option list in list order, so the index the dialog reports also picks the matching id
     * from the same list.
     */
    private void setActionToolbar(Toolbar toolbar) {

        ImageView backbtn = toolbar.findViewById(R.id.backBtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        languageForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The options come from getalloptions; until they arrive the pickers do nothing.
                if (options == null) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                builder.setTitle("Language");

                // Names are copied in the order of options.getLanguage(), so position i in the
                // dialog and position i in the list are the same language.
                String language[] = new String[options.getLanguage().size()];
                for (int i = 0; i < options.getLanguage().size(); i++) {
                    language[i] = options.getLanguage().get(i).getName();
                }

                builder.setItems(language, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        languageForm.setText(language[i]);
                        // The id is stored as a String here, while loadData stores the id object
                        // returned by getId; the update step calls toString on the tag, which
                        // gives the same text in both cases.
                        languageForm.setTag(String.valueOf(options.getLanguage().get(i).getId()));
                    }
                });

                builder.create().show();
            }
        });

        raceForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (options == null) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                builder.setTitle("Race");

                // Same pattern as the language picker: the names array and options.getRace() share
                // positions, so the chosen index gives both the name and the id.
                String races[] =  new String[options.getRace().size()];
                for(int i = 0; i < options.getRace().size(); i++){
                    races[i] = options.getRace().get(i).getName();
                }

                builder.setItems(races, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        raceForm.setText(races[i]);
                        raceForm.setTag(String.valueOf(options.getRace().get(i).getId()));
                    }
                });

                builder.create().show();
            }
        });

        religionForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (options == null) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                builder.setTitle("Religion");

                // Religion names and ids are paired by position in options.getReligion(), exactly
                // as in the other pickers.
                String religions[] =  new String[options.getReligion().size()];
                for(int i = 0; i < options.getReligion().size(); i++){
                    religions[i] = options.getReligion().get(i).getName();
                }

                builder.setItems(religions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        religionForm.setText(religions[i]);
                        religionForm.setTag(String.valueOf(options.getReligion().get(i).getId()));
                    }
                });

                builder.create().show();
            }
        });

        maritalStatusForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (options == null) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                builder.setTitle("Marital Status");

                // Marital status uses the same name and id pairing by position, stored as a String
                // tag.
                String maritalStatuses[] =  new String[options.getMaritalStatus().size()];
                for(int i = 0; i < options.getMaritalStatus().size(); i++){
                    maritalStatuses[i] = options.getMaritalStatus().get(i).getName();
                }

                builder.setItems(maritalStatuses, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        maritalStatusForm.setText(maritalStatuses[i]);
                        maritalStatusForm.setTag(String.valueOf(options.getMaritalStatus().get(i).getId()));
                    }
                });

                builder.create().show();
            }
        });

        ownTrasnportForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (options == null) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                builder.setTitle("Transport Type");

                // The transport type picked here is sent by the update step under the key
                // Transport.
                String transportTypes[] =  new String[options.getTransportType().size()];
                for(int i = 0; i < options.getTransportType().size(); i++){
                    transportTypes[i] = options.getTransportType().get(i).getName();
                }

                builder.setItems(transportTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ownTrasnportForm.setText(transportTypes[i]);
                        ownTrasnportForm.setTag(String.valueOf(options.getTransportType().get(i).getId()));
                    }
                });

                builder.create().show();
            }
        });

        licenseTypeForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (options == null) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                builder.setTitle("Driving License");

                // The license picked here is sent by the update step under the key DrivingLicense.
                String licenseTypes[] =  new String[options.getDrivingLicense().size()];
                for(int i = 0; i < options.getDrivingLicense().size(); i++){
                    licenseTypes[i] = options.getDrivingLicense().get(i).getName();
                }

                builder.setItems(licenseTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        licenseTypeForm.setText(licenseTypes[i]);
                        licenseTypeForm.setTag(String.valueOf(options.getDrivingLicense().get(i).getId()));
                    }
                });

                builder.create().show();
            }
        });

        universityForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (options == null) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                builder.setTitle("University");

                // The university tag chosen here is also what the faculty field later uses as the
                // id for its faculty request.
                String universities[] =  new String[options.getUnivercities().size()];
                for(int i = 0; i < options.getUnivercities().size(); i++){
                    universities[i] = options.getUnivercities().get(i).getName();
                }

                builder.setItems(universities, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        universityForm.setText(universities[i]);
                        universityForm.setTag(String.valueOf(options.getUnivercities().get(i).getId()));
                        // A different university makes the earlier faculty meaningless, so both
                        // its text and its tag are cleared; until a new faculty is picked the
                        // update step sends the number 1 as FacultyId.
                        facultyForm.setText("");
                        facultyForm.setTag(null);
                    }
                });

                builder.create().show();
            }
        });

        facultyForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Faculties are requested only once a university name is present, using the
                // university tag as the id. This call passes true and loadData passes false, the
                // same split loadFaculties makes between opening a picker and only filling in the
                // name.
                if(!TextUtils.isEmpty(universityForm.getText())){
                    ApiCall.getFaculty(ProfileActivity.this, MainApplication.getInstance().getAccessToken(), true, universityForm.getTag().toString());
                }


            }
        });
    }

    /**
     * Looks up each view once and sends the photo, password, history, chat, gender, smoking,
     * vegetarian, size, add and update buttons to this activity's onClick; the option pickers get
     * their own listeners in setActionToolbar.
     */
    private void initView(){

        workExperienceListing = findViewById(R.id.workExperienceListing);
        educationListing = findViewById(R.id.educationListing);

        profileImage = findViewById(R.id.profileImage);

        profileName = findViewById(R.id.profileName);
        firstNameForm = findViewById(R.id.firstNameForm);
        lastNameForm = findViewById(R.id.lastNameForm);

        relocateSwitch = findViewById(R.id.relocateSwitch);

        aboutMeForm = findViewById(R.id.aboutMeForm);

        maleBtn = findViewById(R.id.maleBtn);
        femaleBtn = findViewById(R.id.femaleBtn);

        smokingYesBtn = findViewById(R.id.smokingYes);
        smokingNoBtn = findViewById(R.id.smokingNo);

        vegetarianYesBtn = findViewById(R.id.vegetarianYes);
        vegetarianNoBtn = findViewById(R.id.vegetarianNo);

        cvPlaceholder = findViewById(R.id.cvPlaceholder);
        // Tapping the CV box only opens CVListingActivity; nothing on this screen is edited from
        // it.
        cvPlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileActivity.this, CVListingActivity.class);
                startActivity(intent);
            }
        });

        passportForm = findViewById(R.id.passportForm);
        phoneForm = findViewById(R.id.phoneNoForm);

        studentIdForm = findViewById(R.id.studentIdForm);
        universityForm = findViewById(R.id.universityForm);
        facultyForm = findViewById(R.id.facultyForm);
        expYearGradeForm = findViewById(R.id.graduationYearForm);
        bankAccNoForm = findViewById(R.id.accountNumberForm);
        bankNameForm = findViewById(R.id.bankNameForm);
        bankAccHolderForm = findViewById(R.id.accountHolderForm);

        heightForm = findViewById(R.id.heightForm);
        weightForm = findViewById(R.id.weightForm);

        languageForm = findViewById(R.id.languageForm);
        raceForm = findViewById(R.id.raceForm);
        religionForm = findViewById(R.id.religionForm);
        maritalStatusForm = findViewById(R.id.maritalStatusForm);

        tShirtSizeForm = findViewById(R.id.tShirtForm);
        pantSizeForm = findViewById(R.id.pantSizeForm);
        shoeSizeForm = findViewById(R.id.shoeSizeForm);

        ownTrasnportForm = findViewById(R.id.ownTransportForm);
        licenseTypeForm = findViewById(R.id.licenseTypeForm);

        emergencyContactNameForm = findViewById(R.id.emergencyContactNameForm);
        emergencyContactForm = findViewById(R.id.emegrgencyContactForm);
        relationshipEmergencyForm = findViewById(R.id.relationshipForm);

        addWeBtn = findViewById(R.id.weAddBtn);
        eduAddBtn = findViewById(R.id.eduAddBtn);

        updateBtn = findViewById(R.id.updateBtn);

        changePhotoBtn = findViewById(R.id.changePhotoBtn);
        changePasswordBtn = findViewById(R.id.changePasswordBtn);
        appliedJobHistoryBtn = findViewById(R.id.appliedJobHistoryBtn);
        chatBtn = findViewById(R.id.chatBtn);
        changePhotoBtn.setOnClickListener(this);
        changePasswordBtn.setOnClickListener(this);
        appliedJobHistoryBtn.setOnClickListener(this);
        chatBtn.setOnClickListener(this);

        maleBtn.setOnClickListener(this);
        femaleBtn.setOnClickListener(this);

        smokingYesBtn.setOnClickListener(this);
        smokingNoBtn.setOnClickListener(this);

        vegetarianYesBtn.setOnClickListener(this);
        vegetarianNoBtn.setOnClickListener(this);

        tShirtSizeForm.setOnClickListener(this);
        pantSizeForm.setOnClickListener(this);
        shoeSizeForm.setOnClickListener(this);

        addWeBtn.setOnClickListener(this);
        eduAddBtn.setOnClickListener(this);

        updateBtn.setOnClickListener(this);

        // BadgeView is anchored to chatBtn, so chatBtn has to be looked up before this line.
        badge = new BadgeView(this, chatBtn);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The options are requested first and the profile 500 ms later on the main looper;
        // loadOptions and loadData together fill the form whichever reply comes back first.
        ApiCall.getAllOptions(this, MainApplication.getInstance().getAccessToken());

        // Both adapters are built before the delayed profile request is posted, so they exist by
        // the time that request is sent.
        workExperienceAdapter = new WorkExperienceAdapter(this, workExperiences, this);
        workExperienceListing.setHasFixedSize(false);
        workExperienceListing.setLayoutManager(new LinearLayoutManager(this));
        workExperienceListing.setAdapter(workExperienceAdapter);
        workExperienceListing.setNestedScrollingEnabled(false);

        educationAdapter = new EducationAdapter(this, educations, this);
        educationListing.setHasFixedSize(false);
        educationListing.setLayoutManager(new LinearLayoutManager(this));
        educationListing.setAdapter(educationAdapter);
        educationListing.setNestedScrollingEnabled(false);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ApiCall.getUserProfileWithCVAPI(ProfileActivity.this, MainApplication.getInstance().getAccessToken());
            }
        }, 500);

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if(MainApplication.getInstance().getUser_2() != null){
            User userData = MainApplication.getInstance().getUser_2();
        }
    }

    @Override
    public void onItemChange(int viewType, int itemCount) {
        switch (viewType){
            case 0: // work experience
                if(itemCount == 3) {
                    addWeBtn.setVisibility(View.INVISIBLE);
                }else{
                    addWeBtn.setVisibility(View.VISIBLE);
                }
                break;

            case 1: // education
                if(itemCount == 3) {
                    eduAddBtn.setVisibility(View.INVISIBLE);
                }else{
                    eduAddBtn.setVisibility(View.VISIBLE);
                }
                break;

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.changePhotoBtn:
                // The order of the items fixes the index handled below: 0 starts the camera and 1
                // opens the gallery.
                CharSequence[] items = {"Take Photo","Select from Gallery"};

                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                builder.setTitle("Change Profile Image");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i){
                            case 0:
                                dispatchTakePictureIntent();
                                break;
                            case 1:
                                selectImageFromGallery();
                                break;
                        }
                    }
                });

                builder.show();

                break;

            case R.id.changePasswordBtn:
                ChangePasswordDialogFragment dialogChangePassword = new ChangePasswordDialogFragment();
                dialogChangePassword.show(getSupportFragmentManager(), "ChangePassword");
                break;

            case R.id.appliedJobHistoryBtn:
                Intent intent = new Intent(this, JobHistoryActivity.class);
                startActivity(intent);
                break;

            case R.id.chatBtn:
                Intent intent1 = new Intent(this, ChatListActivity.class);
                startActivity(intent1);
                break;
            case R.id.weAddBtn:
                // The add dialogs are opened with type 1 for work experience and 2 for education,
                // not in edit mode and with no CV; onAddCv later receives the same numbers.
                AddCVDialogFragment workExperienceDialogFragment = AddCVDialogFragment.newInstance(1, false, null);
                workExperienceDialogFragment.show(getSupportFragmentManager(), "CVWe");
                break;

            case R.id.eduAddBtn:

                AddEduDialogFragment educationDialogFragment = AddEduDialogFragment.newInstance(2, false, null);
                educationDialogFragment.show(getSupportFragmentManager(), "CVEdu");
                break;

            case R.id.maleBtn:
                // Gender, smoking and vegetarian are button pairs kept mutually exclusive through
                // the selected state; the update step reads only the male, smoking-yes and
                // vegetarian-yes buttons.
                maleBtn.setSelected(true);
                femaleBtn.setSelected(false);
                break;

            case R.id.femaleBtn:
                femaleBtn.setSelected(true);
                maleBtn.setSelected(false);
                break;

            case R.id.smokingYes:
                smokingYesBtn.setSelected(true);
                smokingNoBtn.setSelected(false);
                break;

            case R.id.smokingNo:
                smokingNoBtn.setSelected(true);
                smokingYesBtn.setSelected(false);
                break;

            case R.id.vegetarianYes:
                vegetarianYesBtn.setSelected(true);
                vegetarianNoBtn.setSelected(false);
                break;

            case R.id.vegetarianNo:
                vegetarianNoBtn.setSelected(true);
                vegetarianYesBtn.setSelected(false);
                break;

            case R.id.shoeSizeForm:
                AlertDialog.Builder bShoeSize = new AlertDialog.Builder(this);
                bShoeSize.setTitle("Shoe size");
                // The size pickers offer fixed lists and write only text, with no tag; the update
                // step sends that text unchanged.
                String[] shoeSize = {"37","38","39","40","41","42","43","44","45","46","47","48","49","50"};
                bShoeSize.setItems(shoeSize, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        shoeSizeForm.setText(shoeSize[i]);
                    }
                });
                bShoeSize.create().show();
                break;

            case R.id.tShirtForm:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(ProfileActivity.this);
                builder2.setTitle("T-shirt size");
                String[] tShirtLabels = {"XS","S","M","L","XL","XXL","3XL"};
                builder2.setItems(tShirtLabels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        tShirtSizeForm.setText(tShirtLabels[i]);
                    }
                });

                builder2.create().show();
                break;

            case R.id.pantSizeForm:
                AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
                builder3.setTitle("Pants size");
                String[] pantSize = {"25-26","28-30","32","34-36","38-40"};
                builder3.setItems(pantSize, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        pantSizeForm.setText(pantSize[i]);
                    }
                });
                builder3.create().show();
                break;

            case R.id.updateBtn:

                View view1 = this.getCurrentFocus();
                if (view1 != null) {
                    view1.clearFocus();
                }

                // The first request carries the CV part: WillingToRelocate as the text true or
                // false, AboutMe, and one cvlist array holding every work entry from the adapter
                // followed by every education entry.
                JSONObject cvData = new JSONObject();

                try {
                    cvData.put("WillingToRelocate", String.valueOf(relocateSwitch.isChecked()));
                    cvData.put("AboutMe", aboutMeForm.getText().toString());

                    JSONArray jsonArray = new JSONArray();

                    for (CV cv : workExperienceAdapter.getCVDetail()){
                        jsonArray.put(cv.getJSONObject());
                    }

                    for (CV cv : educationAdapter.getCVDetail()){
                        jsonArray.put(cv.getJSONObject());
                    }

                    cvData.put("cvlist", jsonArray);

                    Log.i("Check CVData", cvData.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This call sits outside the try, so if a put throws partway through, the request
                // is still sent with the keys put before the failure.
                ApiCall.getAddCvDetailAPI(ProfileActivity.this, MainApplication.getInstance().getAccessToken(), cvData.toString());


                // The second request carries the profile fields; it sits at the end of the try, so
                // it is sent only when every put before it succeeds.
                JSONObject data = new JSONObject();
                try{

                    data.put("FirstName", firstNameForm.getText().toString());
                    data.put("LastName", lastNameForm.getText().toString());
                    data.put("IcPassportNo", passportForm.getText().toString());
                    data.put("PhoneNo", phoneForm.getText().toString());
                    // Anything other than a selected male button, including neither button
                    // selected, sends F.
                    if(maleBtn.isSelected()){
                        data.put("Gender", "M");
                    }else{
                        data.put("Gender", "F");
                    }
                    data.put("StudentId",studentIdForm.getText().toString());

                    // University and faculty fall back to the number 1, while the pickers further
                    // down fall back to the string "1"; when a tag exists, its toString is sent
                    // instead.
                    if(universityForm.getTag() != null) {
                        data.put("UniversitiId", universityForm.getTag().toString());
                    }else{
                        data.put("UniversitiId", 1);
                    }

                    if(facultyForm.getTag() != null) {
                        data.put("FacultyId", facultyForm.getTag().toString());
                    }else{
                        data.put("FacultyId", 1);
                    }

                    data.put("ExpYearGrad", expYearGradeForm.getText().toString());
                    data.put("BankAccNo", bankAccNoForm.getText().toString());
                    data.put("BankName", bankNameForm.getText().toString());
                    data.put("BankAccHolder", bankAccHolderForm.getText().toString());
                    data.put("Height", heightForm.getText().toString());
                    data.put("Weight", weightForm.getText().toString());
                    // These two keys are sent with fixed values and are not read from any view.
                    data.put("EyePrescription","1");
                    data.put("AllergyIllness","");

                    // Each option picker sends its tag as text, or the string "1" when nothing was
                    // picked by hand or filled in by loadData.
                    if(licenseTypeForm.getTag() != null) {
                        data.put("DrivingLicense", licenseTypeForm.getTag().toString());
                    }else{
                        data.put("DrivingLicense", "1");
                    }
                    if(raceForm.getTag() != null) {
                        data.put("Race", raceForm.getTag().toString());
                    }else{
                        data.put("Race", "1");
                    }
                    if(religionForm.getTag() != null) {
                        data.put("Religion", religionForm.getTag().toString());
                    }else{
                        data.put("Religion", "1");
                    }

                    if(languageForm.getTag() != null) {
                        data.put("Language", languageForm.getTag().toString());
                    }else{
                        data.put("Language", "1");
                    }
                    if(maritalStatusForm.getTag() != null) {
                        data.put("MaritalStatus", maritalStatusForm.getTag().toString());
                    }else{
                        data.put("MaritalStatus", "1");
                    }
                    if(ownTrasnportForm.getTag() != null) {
                        data.put("Transport", ownTrasnportForm.getTag().toString());
                    }else{
                        data.put("Transport", "1");
                    }

                    // Only a selected Yes button sends true; a selected No or no choice at all
                    // sends false.
                    if(smokingYesBtn.isSelected()){
                        data.put("IsSmoking", "true");
                    }else{
                        data.put("IsSmoking", "false");
                    }

                    if(vegetarianYesBtn.isSelected()){
                        data.put("IsVegetarian","true");
                    }else{
                        data.put("IsVegetarian","false");
                    }

                    // The emergency contact and size fields are sent as their raw text, so an
                    // empty field goes out as an empty string.
                    data.put("EmergencyContactName", emergencyContactNameForm.getText().toString());
                    data.put("EmergencyContactNumber", emergencyContactForm.getText().toString());
                    data.put("EmergencyContactRelation", relationshipEmergencyForm.getText().toString());
                    data.put("TShirtSize", tShirtSizeForm.getText().toString());
                    data.put("PantSize", pantSizeForm.getText().toString());
                    data.put("ShoeSize", shoeSizeForm.getText().toString());
                    ApiCall.saveStudentprofile(this, MainApplication.getInstance().getAccessToken(), data);

                }catch (JSONException e){
                    e.printStackTrace();
                }

        }
    }

    /**
     * When Utils.isAndroid5 is true the camera starts only if Utils.checkCameraPermissionFor23
     * returns true, and otherwise nothing happens here; both branches then build the same capture
     * intent.
     */
    private void dispatchTakePictureIntent() {
        if(Utils.isAndroid5()){
            if(Utils.checkCameraPermissionFor23(ProfileActivity.this, MY_PERMISSION_CAMERA)){
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    // createImageFile returns null when the folder can't be made, which ends in
                    // the same toast as an IOException.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The authority string has to match a FileProvider declared for the app;
                    // otherwise getUriForFile throws IllegalArgumentException.
                    Uri photoURI = FileProvider.getUriForFile(ProfileActivity.this,
                            "com.sellevex.app.prowider.provider",
                            photoFile);
                    // With EXTRA_OUTPUT set, the camera writes the full image into this file, so
                    // the result handler reads it from mCurrentPhotoPath rather than from the
                    // returned intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                } else {
                    Toast.makeText(ProfileActivity.this, "Can't create a file for the photo", Toast.LENGTH_SHORT).show();
                }
            }
        }else {
            // Same steps as the branch above, without the permission check.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(ProfileActivity.this,
                        "com.sellevex.app.prowider.provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            } else {
                Toast.makeText(ProfileActivity.this, "Can't create a file for the photo", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * If Utils reports Google Photos as installed, the handlers of an image pick intent are
     * scanned and the intent is aimed at that app's activity; if no handler matches, the same
     * intent starts without a component and a missing handler shows a toast. Otherwise a plain
     * pick on the external images store is used.
     */
    private void selectImageFromGallery() {
        if(Utils.isGooglePhotosInstalled(this, GOOGLE_PHOTOS_PACKAGE_NAME)){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
            for(int i=0; i< resolveInfos.size(); i++){
                if(resolveInfos.get(i) != null){
                    String packName = resolveInfos.get(i).activityInfo.packageName;
                    if(GOOGLE_PHOTOS_PACKAGE_NAME.equals(packName)) {
                        intent.setComponent(new ComponentName(packName, resolveInfos.get(i).activityInfo.name));
                        startActivityForResult(intent, PICK_IMAGE_GALLERY);
                        // Returning here keeps the fallback start below from opening a second
                        // picker.
                        return;
                    }
                }
            }
            try{
                startActivityForResult(intent, PICK_IMAGE_GALLERY);
            }catch (ActivityNotFoundException e){
                Toast.makeText(ProfileActivity.this, "You don't have Google Photos installed!", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }else {
            try {
                Intent getIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(getIntent, PICK_IMAGE_GALLERY);
            }catch (Exception e){
                Toast.makeText(ProfileActivity.this, "Can't seem to find your gallery", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a file name from JPEG_, the time as yyyyMMdd_HHmmss and an underscore; createTempFile
     * adds its own unique digits before .jpg, so two captures in the same second still get
     * different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Prowider");
        // mkdirs is tried only when the folder is missing; if it still can't be made the method
        // returns null instead of throwing.
        if (!storageDir.exists() && !storageDir.mkdirs()){
            Log.d("Prowider", "Oops! Failed create directory");
            return null;
        }
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Keep the path for handling the capture result
        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case PICK_IMAGE_GALLERY:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    // The gallery reply's URI is turned into a file path that replaces
                    // mCurrentPhotoPath; a null path stops here with a toast.
                    mCurrentPhotoPath = getRealPathFromURI(uri);
                    if (mCurrentPhotoPath == null) {
                        Toast.makeText(ProfileActivity.this, "The selected image can't be read", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    final File imageFile = new File(mCurrentPhotoPath);

                    // The upload is posted one second later on the main looper instead of starting
                    // at once.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadFileAvatar(imageFile);
                        }
                    }, 1000);
                }
                break;

            case REQUEST_IMAGE_CAPTURE:
                if (resultCode == RESULT_OK) {

                    // Decoding with sampling and rotation and saving the bitmap run in the
                    // background through nanotasks; onSuccess then gets the file that
                    // Utils.savebitmap returned.
                    Tasks.executeInBackground(this, new BackgroundWork<File>() {
                        @Override
                        public File doInBackground() throws Exception {
                            Bitmap myBitmap = Utils.handleSamplingAndRotationBitmap(ProfileActivity.this, Uri.fromFile(new File(mCurrentPhotoPath)));
                            File imageFile = Utils.savebitmap(myBitmap, mCurrentPhotoPath);
                            return imageFile;
                        }
                    }, new Completion<File>() {
                        @Override
                        public void onSuccess(Context context, File imageFile) {
                            // The media scan runs before the upload is scheduled, so gallery apps
                            // can list the captured file.
                            galleryAddPic();

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    uploadFileAvatar(imageFile);
                                }
                            }, 1000);
                        }

                        @Override
                        public void onError(Context context, Exception e) {
                            //something went wrong
                            Log.i("OnBitmapError", e.getLocalizedMessage());
                        }
                    });
                }

        }
    }

    /**
     * Broadcasts a media scan for the file at mCurrentPhotoPath, so that field must still hold the
     * captured file's path when this runs.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Asks the content provider for the DATA column of the URI and reads it from the first row;
     * managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        // A gallery app that hands no file path (no cursor, or no such column) gives null.
        if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) return null;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Posts the file as a multipart field named file to api/user/UploadAvatar, with the access
     * token as the Authorization header; Ion drives the horizontal progress dialog, which can't be
     * cancelled, while bytes go out.
     */
    public void uploadFileAvatar(File file){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Uploading avatar...");
        progressDialog.show();

        Ion.with(ProfileActivity.this)
                .load(ApiCall.BASE_URL + "api/user/UploadAvatar")
                .setHeader("Authorization", MainApplication.getInstance().getAccessToken())
                .uploadProgressDialog(progressDialog)
                .setMultipartFile("file", file)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The dialog is dismissed before either outcome is handled, so neither
                        // success nor failure leaves it covering the screen.
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }

                        if(e == null) {

                            Log.i("Result",result.toString());

                            // The new avatar may live at the same URL as the old one, so its
                            // disk-cache entry is removed first; otherwise ImageLoader could show
                            // the cached old picture.
                            if(result.has("AvatarURL")){
                                DiskCacheUtils.removeFromCache(result.get("AvatarURL").getAsString(), ImageLoader.getInstance().getDiskCache());
                                ImageLoader.getInstance().displayImage(result.get("AvatarURL").getAsString(), profileImage, Utils.defaultImageOptions());
                            }

                        }else{
                            Log.e("Upload", e.getLocalizedMessage());
                            Toast.makeText(ProfileActivity.this, "Error uploading file", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    //setData
    public void loadData(String _data){

        // Fills the form from JSON holding a Profile value and a CVData object, and keeps the raw
        // text in profileData so loadOptions can replay it; the option-backed fields are filled
        // only when options is already set.
        Gson gson = new Gson();
        profileData = _data;

        try {
            JSONObject jsonObject = new JSONObject(_data);
            // Profile is read as a string and then mapped onto the Profile model by Gson.
            Profile _profile = gson.fromJson(jsonObject.getString("Profile"), Profile.class);

            User currentUser = MainApplication.getInstance().getUser_2();
            // Only a non-empty phone overwrites the stored user's phone; the user is saved back
            // afterwards whether or not the phone changed.
            if(_profile != null && currentUser != null && _profile.getPhone() != null && _profile.getPhone().length() > 0) {
                currentUser.setPhone(_profile.getPhone());
            }
            //update the new change.
            MainApplication.getInstance().saveUser(gson.toJson(currentUser));

            if(_profile != null){
                // The header name is first and last name joined by one space.
                profileName.setText(_profile.getFirstname() + " " + _profile.getLastname());
                firstNameForm.setText(_profile.getFirstname());
                lastNameForm.setText(_profile.getLastname());
                aboutMeForm.setText(_profile.getAboutMe());
                relocateSwitch.setChecked(_profile.isWillingToRelocate());
                passportForm.setText(_profile.getiDPassport());
                phoneForm.setText(_profile.getPhone());

                // An empty gender leaves both buttons as they were; M in either case selects male
                // and any other value selects female.
                if(!TextUtils.isEmpty(_profile.getGender())){
                    if(_profile.getGender().equalsIgnoreCase("M")){
                        maleBtn.setSelected(true);
                        femaleBtn.setSelected(false);
                    }else{
                        maleBtn.setSelected(false);
                        femaleBtn.setSelected(true);
                    }
                }

                heightForm.setText(_profile.getHeight());
                weightForm.setText(_profile.getWeight());

                if(options != null && options.getLanguage() != null){
                    // Each lookup walks the whole option list without stopping, so if two options
                    // shared an id the last one would win; with no match the field's text and tag
                    // stay as they were.
                    for (Language language : options.getLanguage()){
                        if(language.getId() == _profile.getLanguageId()){
                            languageForm.setText(language.getName());
                            // The tag here is the id object from getId rather than the String the
                            // picker stores; toString in the update step gives the same text for
                            // both.
                            languageForm.setTag(language.getId());
                        }
                    }
                }

                if(options != null && options.getRace() != null){
                    for (Race race : options.getRace()){
                        if(race.getId() == _profile.getRaceId()){
                            raceForm.setText(race.getName());
                            raceForm.setTag(race.getId());
                        }
                    }
                }

                if(options != null && options.getReligion() != null){
                    for (Religion religion : options.getReligion()){
                        if(religion.getId() == _profile.getReligionId()){
                            religionForm.setText(religion.getName());
                            religionForm.setTag(religion.getId());
                        }
                    }
                }

                if(options != null && options.getMaritalStatus() != null){
                    for (MaritalStatus maritalStatus : options.getMaritalStatus()){
                        if(maritalStatus.getId() == _profile.getMaritalStatusId()){
                            maritalStatusForm.setText(maritalStatus.getName());
                            maritalStatusForm.setTag(maritalStatus.getId());
                        }
                    }
                }

                // Unlike gender, smoking and vegetarian always end with one button selected, No
                // when the flag is false.
                if(_profile.isSmoking()){
                    smokingYesBtn.setSelected(true);
                    smokingNoBtn.setSelected(false);
                }else{
                    smokingYesBtn.setSelected(false);
                    smokingNoBtn.setSelected(true);
                }

                if(_profile.isVegetarian()){
                    vegetarianYesBtn.setSelected(true);
                    vegetarianNoBtn.setSelected(false);
                }else{
                    vegetarianYesBtn.setSelected(false);
                    vegetarianNoBtn.setSelected(true);
                }

                // The size fields are filled as text only, matching how their pickers store them.
                tShirtSizeForm.setText(_profile.gettShirtSize());
                pantSizeForm.setText(_profile.getPantSize());
                shoeSizeForm.setText(_profile.getShoeSize());

                if(options != null && options.getTransportType() != null){
                    for (TransportType transportType : options.getTransportType()){
                        if(transportType.getId() == _profile.getOwnTransport()){
                            ownTrasnportForm.setText(transportType.getName());
                            ownTrasnportForm.setTag(transportType.getId());
                        }
                    }
                }

                if(options != null && options.getDrivingLicense() != null){
                    for (DrivingLicense drivingLicense : options.getDrivingLicense()){
                        if(drivingLicense.getId() == _profile.getTypeOfLicense()){
                            licenseTypeForm.setText(drivingLicense.getName());
                            licenseTypeForm.setTag(drivingLicense.getId());
                        }
                    }
                }

                emergencyContactNameForm.setText(_profile.getEmergencyContactPersonName());
                emergencyContactForm.setText(_profile.getEmergencyContactPersonMobile());
                relationshipEmergencyForm.setText(_profile.getEmergencyContactPersonRelationship());
                studentIdForm.setText(_profile.getStudentId());

                if(options != null && options.getUnivercities() != null){
                    for(Univercity univercity : options.getUnivercities()){
                        if(univercity.getId() == _profile.getUniversityId()){
                            universityForm.setText(univercity.getName());
                            universityForm.setTag(univercity.getId());
                            // The faculty tag is set from the profile before the faculty request,
                            // which passes false; loadFaculties in its no-dialog mode matches
                            // faculty names against this tag.
                            facultyForm.setTag(String.valueOf(_profile.getFacultyId()));
                            ApiCall.getFaculty(this, MainApplication.getInstance().getAccessToken(), false, String.valueOf(univercity.getId()));
                        }
                    }
                }

                expYearGradeForm.setText(String.valueOf(_profile.getExpectedYearGrad()));
                bankNameForm.setText(_profile.getBankName());
                bankAccNoForm.setText(_profile.getAccountNo());
                bankAccHolderForm.setText(_profile.getAccountHolder());

                // The avatar URL is handed to ImageLoader whatever it holds, but only a non-empty
                // one is saved to MainApplication.
                ImageLoader.getInstance().displayImage(_profile.getAvatarUrl(), profileImage, Utils.defaultImageOptions());

                if(_profile.getAvatarUrl() != null && _profile.getAvatarUrl().length() > 0) {
                    MainApplication.getInstance().saveAvatarUrl(_profile.getAvatarUrl());
                }
            }

            // getJSONObject and getJSONArray throw when CVData, WorkExprience or Education is
            // missing; the catch below then leaves the lists as they were at that point, keeping
            // any entries already added.
            JSONObject jsonCVObject = jsonObject.getJSONObject("CVData");
            JSONArray jsonWorkExperience = jsonCVObject.getJSONArray("WorkExprience");
            JSONArray jsonEducation = jsonCVObject.getJSONArray("Education");


            // Work entries get type 1 and both dates turned from epoch milliseconds into month and
            // year; education entries get type 2 and only their end date, turned into the year
            // alone.
            for (int i = 0; i < jsonWorkExperience.length(); i++) {
                CV cv = gson.fromJson(jsonWorkExperience.getString(i), CV.class);
                cv.setType("1");
                if(cv.getStartDate() != null) {
                    cv.setStartDate(convertTimeMillisToDate("1", cv.getStartDate()));
                }
                if(cv.getEndDate() != null) {
                    cv.setEndDate(convertTimeMillisToDate("1", cv.getEndDate()));
                }

                // Entries are appended to what the list already holds; loadOptions clears both
                // lists before replaying, which keeps a second pass from doubling them.
                workExperiences.add(cv);
            }

            for (int i = 0; i < jsonEducation.length(); i++) {
                CV cv = gson.fromJson(jsonEducation.getString(i), CV.class);
                cv.setType("2");
                if(cv.getEndDate() != null) {
                    cv.setEndDate(convertTimeMillisToDate("2", cv.getEndDate()));
                }
                educations.add(cv);
            }

            // Each adapter is notified only when its list is non-empty, so an empty reply sends no
            // refresh.
            if(workExperiences.size() > 0)
                workExperienceAdapter.notifyDataSetChanged();
            if(educations.size() > 0)
                educationAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    @Override
    public void onDateUpdate(int type, String key, int position, String date) {
        switch (type){
            case 0: // work experience
                if(workExperienceAdapter != null){
                    workExperienceAdapter.updateRow(key, date, position);
                }
                break;

            case 1: // education
                if(educationAdapter != null){
                    educationAdapter.updateRow(date, position);
                }
                break;
        }
    }

    /**
     * Parses the text as epoch milliseconds and formats it in the device's default time zone with
     * English month names: type "2" gives the four-digit year (yyyy) and any other type a
     * three-letter month plus year (MMM yyyy). Text that is not a whole number makes
     * Long.parseLong throw NumberFormatException, which the JSONException catch in loadData does
     * not handle.
     */
    private String convertTimeMillisToDate(String type, String timeInString){
        Date d = new Date(Long.parseLong(timeInString));
        DateFormat formatter = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
        DateFormat formatter1 = new SimpleDateFormat("yyyy", Locale.ENGLISH);

        String convertTime;

        if(type.equals("2")){
            convertTime = formatter1.format(d);
        }else{
            convertTime = formatter.format(d);
        }

        return convertTime;
    }

    /**
     * Reads the country list JSON from the app's assets through Utils.loadJSONFromAsset, maps each
     * element with Gson and appends it to countryCodes; a parse error stops at that element and
     * keeps the ones already added.
     */
    private void getCountryCode(Context context){
        Gson gson = new Gson();

        try {
            JSONArray jsonArray = new JSONArray(Utils.loadJSONFromAsset(this));
            for(int i = 0; i < jsonArray.length(); i++){
                CountryCode countryCode = gson.fromJson(jsonArray.getString(i), CountryCode.class);
                countryCodes.add(countryCode);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddCv(int type, boolean isEdit, CV cvData) {

        Log.i("Edit Changes", "" + type + isEdit + cvData.toString());

        // Type 1 is work experience and 2 education. An edit hands the changed CV to the adapter's
        // updateChanges, while a new CV is appended and reported as inserted at the last index;
        // for example, a list of 2 grows to 3 and position 2 is inserted. While the adapter is
        // still null, a new CV is not added at all.
        switch (type) {
            case 1: // work experience
                if (isEdit) {
                    if (workExperienceAdapter != null) {
                        workExperienceAdapter.updateChanges(cvData);
                    }
                } else {
                    if (workExperienceAdapter != null) {
                        workExperiences.add(cvData);
                        workExperienceAdapter.notifyItemInserted(workExperiences.size()-1);

                    }
                }
                break;

            case 2: // education
                if (isEdit) {
                    if (educationAdapter != null) {
                        educationAdapter.updateChanges(cvData);
                    }
                } else {
                    if (educationAdapter != null) {
                        educations.add(cvData);
                        educationAdapter.notifyItemInserted(educations.size()-1);
                    }
                }
                break;
        }
    }

    @Override
    public void onDeleteCv(int type, int cvId) {
        // Only sends the delete request; the row leaves the screen through deleteCv, not here.
        ApiCall.getDeleteExperienceAPI(this, MainApplication.getInstance().getAccessToken(), type, cvId);
    }

    /**
     * Removes the entry with the given CV id from the matching adapter, using the same 1 and 2
     * type numbers as onAddCv; other types, or a call before the adapters exist, change nothing.
     */
    public void deleteCv(int type, int cvId){
        switch (type){
            case 1: // work experience
                if(workExperienceAdapter != null){
                    workExperienceAdapter.removeItem(cvId);
                }
                break;

            case 2: // education
                if(educationAdapter != null){
                    educationAdapter.removeItem(cvId);
                }
                break;
        }
    }

    private void initSignalRListener(){
        // The hub delivers the count as a JSON number, seen here as Double; intValue drops any
        // fraction, so 3.0 shows 3, and a zero or negative count hides the badge.
        SignalRHubConnection.mHubProxy.on("onUnreadCount", new SubscriptionHandler1<Double>() {
            @Override
            public void run(Double unReadCount) {
                try {
                    int final_unReadCount = unReadCount.intValue();
                    if (final_unReadCount > 0) {
                        // Badge changes go through runOnUiThread because views may only be changed
                        // on the main thread, and this handler is called by the hub client.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                badge.setText(String.valueOf(final_unReadCount));
                                badge.show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                badge.hide();
                            }
                        });
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, Double.class);
    }


    public void loadOptions(Options options){
        // Stores the option lists that every picker and each lookup in loadData reads.
        this.options = options;
        // the profile came first: fill it again, now with the option fields
        if (profileData != null) {
            // Clearing first matters because loadData appends CV entries; without it every entry
            // would show up twice after the replay.
            workExperiences.clear();
            educations.clear();
            loadData(profileData);
        }
    }

    /**
     * A null or empty list does nothing. With isShowDialog true it opens a picker whose index maps
     * straight onto faculties and stores the chosen id as a String tag; with false it only fills
     * in the name whose id text matches the current tag, ignoring case, and leaves the text alone
     * when no tag is set or nothing matches.
     */
    public void loadFaculties(final ArrayList<Faculty> faculties, boolean isShowDialog){
        if(faculties != null ) {
            if(faculties.size() > 0){
                if(isShowDialog) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                    builder.setTitle("Faculty");

                    final String facultyNames[] = new String[faculties.size()];
                    for (int i = 0; i < faculties.size(); i++) {
                        facultyNames[i] = faculties.get(i).getName();
                    }

                    builder.setItems(facultyNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            facultyForm.setText(facultyNames[i]);
                            facultyForm.setTag(String.valueOf(faculties.get(i).getId()));
                        }
                    });

                    builder.create().show();
                }else{
                    if(facultyForm.getTag() != null){
                        for(Faculty faculty : faculties){
                            // The tag may hold the String set by a picker or by loadData, so the
                            // id is compared as text, not as a number.
                            if(String.valueOf(faculty.getId()).equalsIgnoreCase(facultyForm.getTag().toString())){
                                facultyForm.setText(faculty.getName());
                            }
                        }
                    }
                }
            }
        }
    }
}
