/*
 * Main map-and-list screen for browsing job ads, with a navigation drawer whose menu changes with
 * the sign-in state. Job queries centre on the stored location, or use the search box's text, and
 * go through ApiCall; loadListAndMapping then receives the results and redraws both the map
 * markers and the RecyclerView from one shared jobs list. The map must be ready before any result
 * arrives, because loadListAndMapping clears it; for this reason onMapReady → updateLocationUI
 * issues the first query. Lifecycle methods open the notification database, register a local
 * broadcast receiver and a hub subscription that keep the drawer and chat badges current, and
 * rebuild the signed-in menu when the stored session has not expired.
 */
package com.sellevex.app.prowider;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.readystatesoftware.viewbadger.BadgeView;
import com.sellevex.app.prowider.Adapter.JobListAdapter;
import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.Communication.SignalRHubConnection;
import com.sellevex.app.prowider.DialogFragment.AboutDialogFragment;
import com.sellevex.app.prowider.DialogFragment.JobDialogFragment;
import com.sellevex.app.prowider.DialogFragment.JobFilterDialogFragment;
import com.sellevex.app.prowider.DialogFragment.LocationMarkerDialog;
import com.sellevex.app.prowider.Model.Job;
import com.sellevex.app.prowider.Model.Profile;
import com.sellevex.app.prowider.Model.User;
import com.sellevex.app.prowider.Model.Version;
import com.sellevex.app.prowider.Utils.NotificationDatabase;
import com.sellevex.app.prowider.Utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnMapReadyCallback, View.OnClickListener, SlidingUpPanelLayout.PanelSlideListener,
        GoogleMap.OnMarkerClickListener, SwipeRefreshLayout.OnRefreshListener, JobFilterDialogFragment.OnOKClickLisneter, JobDialogFragment.OnListItemChosenListener {

    public static final String EXTRA_CIRCULAR_REVEAL_X = "extra_x";

    public static final String EXTRA_CIRCULAR_REVEAL_Y = "extra_y";

    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 300000;

    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 150000;

    protected final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";

    protected final static String KEY_LOCATION = "location";

    protected final static String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";

    public static final int MY_PERMISSION_REQUEST_LOCATION_ACCESS = 101;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    protected static final int REQUEST_CHECK_SETTINGS = 1;

    public static final int SIGN_IN_ACTIVITY_RESULT = 111;

    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Log tag shared by the location and map messages below; TAG_GCM tags the Play Services
     * availability message.
     */
    protected static final String TAG = "LocationManager";

    private static final String TAG_GCM = "Splash";


    /**
     * Every job query and notification subscription in this class is centred on these coordinates,
     * which onCreate sets to fixed values and nothing else in the class changes; the guards
     * against null therefore never fail here.
     */
    protected Location mCurrentLocation = new Location("KL");

    protected Boolean mRequestingLocationUpdates = true;

    protected String mLastUpdateTime;

    private GoogleMap mMap;
    /**
     * Set by updateLocationUI so that the initial location query is sent once, on the first
     * map-ready call, and not again.
     */
    private boolean hasInit = false;

    private ImageView arrowUp, arrowDown;
    /**
     * Refilled in place by loadListAndMapping rather than replaced, so the list object handed to
     * JobListAdapter on the first load remains the one this class updates before notifying it.
     */
    private ArrayList<Job> jobs = new ArrayList<>();
    /**
     * One entry is added per job, in the same order as jobs; an unrecognised job type adds null.
     * Cleared together with the map whenever a reload starts.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    private Marker currentLocationMarker = null;
    private JobListAdapter jobListAdapter;
    private NavigationView navigationView;
    private RoundedImageView profileImage;
    private TextView profileName;
    /**
     * Ensures the camera is moved to the stored location only once, so later calls to
     * updateLocationUI keep the user's pan and zoom.
     */
    private boolean hasZoom = false;
    private View coordinatorLayout;
    private TextView jobLbl, NoJobsText;
    private int revealX = 0, revealY = 0;
    /**
     * Last panel offset seen by onPanelSlide, used to tell an upward slide from a downward one.
     */
    private float curOffset = 0;
    private RecyclerView jobList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NotificationDatabase mDb;
    private TextView notiCount;
    private BadgeView badge;
    private ImageButton messageBtn, closeBtn;
    private EditText searchForm;
    private long delay = 500; // search runs this many milliseconds after the user stops typing
    /**
     * Time in milliseconds of the latest non-empty edit to the search box, written by
     * afterTextChanged.
     */
    private long last_text_edit = 0;


    /**
     * Main-thread handler that carries the delayed search runnable, so onTextChanged can cancel a
     * pending search.
     */
    Handler handler = new Handler();

    /**
     * Runs the text search. Every keystroke removes the pending copy in onTextChanged and posts a
     * new one after the edit, so only the copy posted after the last keystroke of a burst survives
     * its 500 ms wait. It queries with offset "0" and count "1000".
     */
    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            // With delay at 500 the threshold works out to last_text_edit itself, so a run that
            // survived cancellation always passes this check.
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                Log.e("User", "has stop typing");
                ApiCall.getJobAdsAPI(LandingActivity.this, true, "0", "1000", searchForm.getText().toString());
            }
        }
    };

    /**
     * Builds the toolbar, drawer and header views. Signed-in users get the full drawer and a
     * profile fetch; others get the signed-out menu. Then initView wires the list, search box and
     * sliding panel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must run before initView, because it creates messageBtn and badge, which onPostResume
        // and the hub listener use.
        setActiontoolbar(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        // Set Location
        mCurrentLocation.setLatitude(3.14120);
        mCurrentLocation.setLongitude(101.68653);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(20))
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bmp) {
                        return Bitmap.createScaledBitmap(bmp, 80, 80, false);
                    }
                }).build();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle binds the toolbar's home button to the drawer; syncState draws the correct
        // icon for the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        profileName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.profileName);
        profileImage = (RoundedImageView) navigationView.getHeaderView(0).findViewById(R.id.profileImage);

        // getUser_2 being non-null is the signed-in test used throughout this class to choose
        // between the two drawer menus.
        if (MainApplication.getInstance().getUser_2() != null) {
            navigationView.inflateMenu(R.menu.activity_landing_drawer);
            // The response is expected to reach loadAvatar, which fills the drawer header's name
            // and picture.
            ApiCall.getUserProfileWithCVAPI(this, MainApplication.getInstance().getAccessToken());
        } else {
            navigationView.inflateMenu(R.menu.activity_landing_menu_off);
        }

        // The count badge is the action view of the notification menu item, so it has to be looked
        // up after a menu is inflated. Each later menu swap looks it up again because inflation
        // creates new item views.
        notiCount = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.notification));
        initView();
    }

    /**
     * Runs after onStart, so mDb already exists when initializeCountDrawer reads the unread count.
     * The map is then requested asynchronously, and onMapReady continues the setup.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initializeCountDrawer();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (MainApplication.getInstance().getUser_2() != null) {
            User signInUser = MainApplication.getInstance().getUser_2();
        }
        if (MainApplication.getInstance().getAccessToken() != null) {
            messageBtn.setVisibility(View.INVISIBLE);
        } else {
            messageBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Wires the two toolbar buttons. The filter button opens JobFilterDialogFragment; this
     * activity implements that dialog's OK listener, and its OnOkClick reloads jobs. The message
     * button opens the chat list and carries the unread badge.
     */
    private void setActiontoolbar(Toolbar toolbar) {
        ImageButton filterBtn = (ImageButton) toolbar.findViewById(R.id.filterBtn);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JobFilterDialogFragment jobFilterDialogFragment = new JobFilterDialogFragment();

                jobFilterDialogFragment.show(getSupportFragmentManager(), "JobFilter");
            }
        });

        messageBtn = (ImageButton) toolbar.findViewById(R.id.messageBtn);
        badge = new BadgeView(this, messageBtn);
        messageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LandingActivity.this, ChatListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Resolves a drawable by its resource name at run time and scales it to width × height dp
     * converted to pixels, for example 50 dp per side for the map pins. The name must match a
     * drawable in this package.
     */
    public Bitmap resizeMapIcons(String iconName, int width, int height) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(iconName, "drawable", getPackageName()));
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, Utils.getPixelsFromDp(this, width), Utils.getPixelsFromDp(this, height), false);
        return resizedBitmap;
    }

    public Bitmap resizeMapLogo(int width, int height) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("", "drawable", getPackageName()));
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, Utils.getPixelsFromDp(this, width), Utils.getPixelsFromDp(this, height), false);
        return resizedBitmap;
    }

    /**
     * Looks up the panel, list and search views and attaches their listeners. The refresh spinner
     * is switched on here and stays on until loadListAndMapping delivers the first results.
     */
    private void initView() {
        coordinatorLayout = (View) findViewById(R.id.coordinatorLayout);
        jobLbl = (TextView) findViewById(R.id.jobLbl);
        NoJobsText = (TextView) findViewById(R.id.noJobLabel);
        NoJobsText = (TextView) findViewById(R.id.noJobLabel);
        arrowUp = (ImageView) findViewById(R.id.arrowUp);
        arrowDown = (ImageView) findViewById(R.id.arrowDown);

        SlidingUpPanelLayout mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        mLayout.setPanelSlideListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        closeBtn = (ImageButton) findViewById(R.id.closeBtn);
        // Clearing the text fires afterTextChanged with an empty box, which switches the icon back
        // and reloads jobs by location, so this click also resets the list to the nearby results.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(searchForm.getText())) {
                    searchForm.setText("");
                    closeBtn.setImageResource(R.drawable.ic_search_24px);
                }
            }
        });
        // Posted rather than called directly so that it runs after the layout pass; otherwise the
        // spinner may not appear on the first frame.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        jobList = (RecyclerView) findViewById(R.id.jobList);


        searchForm = (EditText) findViewById(R.id.searchForm);
        searchForm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty box schedules the debounced text search. Emptying the box cancels
                // it, because onTextChanged already removed the pending run, and immediately
                // returns to the location query with the saved radius.
                if (s.length() > 0) {
                    last_text_edit = System.currentTimeMillis();
                    handler.postDelayed(input_finish_checker, delay);
                    closeBtn.setImageResource(R.drawable.ic_close_24px);
                } else {
                    closeBtn.setImageResource(R.drawable.ic_search_24px);
                    if (mCurrentLocation != null) {
                        LatLng gps = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                        ApiCall.getJobAdsAPI(LandingActivity.this, false, gps, MainApplication.getInstance().getRadius(), "0", "1000");
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });


        if (MainApplication.getInstance().firstTimeOnMallScreen()) {
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(600);
            fadeIn.setFillAfter(true);
            final Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(600);
            fadeOut.setFillAfter(true);
        }


    }

    /**
     * Refreshes the drawer count and launcher badge whenever a local "GcmBroadcastIntent"
     * broadcast arrives. The receiver is registered in onResume and removed in onPause, so it
     * reacts only while the screen is in the foreground.
     */
    private BroadcastReceiver notificationreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initializeCountDrawer();
        }
    };

    /**
     * Shows the number of unchecked notifications from mDb beside the drawer item and on the
     * launcher icon; a count of 0 blanks the text and sets the launcher count to 0. Requires mDb
     * (opened in onStart) and a current notiCount view.
     */
    private void initializeCountDrawer() {
        notiCount.setGravity(Gravity.CENTER_VERTICAL);
        notiCount.setTypeface(null, Typeface.BOLD);
        notiCount.setTextColor(getResources().getColor(R.color.accent_dark));
        if (mDb.getNotificationCountUncheck() > 0) {
            notiCount.setText(String.valueOf(mDb.getNotificationCountUncheck()));
            ShortcutBadger.applyCount(LandingActivity.this, mDb.getNotificationCountUncheck());
        }
        else {
            notiCount.setText("");
            ShortcutBadger.applyCount(LandingActivity.this, 0);
        }

    }

    /**
     * Back first closes an open drawer; only a closed drawer lets the activity handle back
     * normally.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each action is posted 300 ms after the tap, while the drawer closes immediately below, so
     * the drawer animation starts before the next screen or dialog takes over. It always returns
     * true, so the item is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.visitWebsite: {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://careers-app.example/"));
                        startActivity(intent);
                    }
                }, 300);
                break;
            }
            case R.id.profile: {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(LandingActivity.this, ProfileActivity.class);
                        startActivity(intent);
                    }
                }, 300);
                break;
            }
            case R.id.notification: {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent notiIntent = new Intent(LandingActivity.this, NotificationActivity.class);
                        startActivity(notiIntent);
                    }
                }, 300);
                break;
            }
            case R.id.settings: {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(LandingActivity.this, SettingsActivity.class);
                        startActivity(intent);
                    }
                }, 300);
                break;
            }
            case R.id.tnc: {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AboutDialogFragment aboutDialogFragment = AboutDialogFragment.newInstance(ApiCall.TNC_URL);
                        aboutDialogFragment.show(getSupportFragmentManager(), "FAQ");
                    }
                }, 300);
                break;

            }

            case R.id.faq: {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AboutDialogFragment aboutDialogFragment = AboutDialogFragment.newInstance("http://careers-app.example/faqs.html");
                        aboutDialogFragment.show(getSupportFragmentManager(), "FAQ");
                    }
                }, 300);
                break;

            }
            // Checked again when the delayed runnable runs, so sign-in is launched only if no user
            // is stored at that moment. The result arrives in onActivityResult under
            // SIGN_IN_ACTIVITY_RESULT.
            case R.id.login: {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MainApplication.getInstance().getUser_2() == null) {
                            Intent signInIntent = new Intent(LandingActivity.this, SignInActivity.class);
                            startActivityForResult(signInIntent, SIGN_IN_ACTIVITY_RESULT);
                        }
                    }
                }, 300);
                break;
            }

            // When Utils.isAndroid5() is true, check-in first goes through the camera permission
            // flow in askMultipleRuntimePermission; otherwise InternCheckInActivity opens
            // directly.
            case R.id.signInQr: {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("QRCode", "is execute");
                        if (Utils.isAndroid5()) {
                            askMultipleRuntimePermission();
                        } else {
                            Intent intent = new Intent(LandingActivity.this, InternCheckInActivity.class);
                            startActivity(intent);
                        }
                    }
                }, 300);
                break;
            }

            // Shows a non-cancelable progress dialog for 1.5 s, then clears the stored user, swaps
            // to the signed-out menu and resets the header. notiCount is fetched again because the
            // new menu has new item views; without it, initializeCountDrawer would write to a view
            // that is no longer shown.
            case R.id.signOut: {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final SweetAlertDialog mProgressDialog = new SweetAlertDialog(LandingActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                        mProgressDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
                        mProgressDialog.setTitleText("Signing out...");
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismissWithAnimation();
                                MainApplication.getInstance().clearUser();
                                navigationView.getMenu().clear();
                                navigationView.inflateMenu(R.menu.activity_landing_menu_off);
                                notiCount = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.notification));
                                initializeCountDrawer();
                                profileImage.setImageResource(R.mipmap.ic_launcher);
                                profileName.setText("");
                                // The chat button and badge follow the access token, not the user
                                // object: they are shown only if a token is still present after
                                // clearUser.
                                if (MainApplication.getInstance().getAccessToken() != null && messageBtn != null) {
                                    messageBtn.setVisibility(View.VISIBLE);
                                    if (badge != null)
                                        badge.show();

                                } else {
                                    messageBtn.setVisibility(View.INVISIBLE);
                                    if (badge != null)
                                        badge.hide();

                                }

                            }
                        }, 1500);
                    }
                }, 300);
                break;
            }
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * Returns true only when Play Services reports SUCCESS. A user-resolvable problem shows the
     * library's error dialog with request code 9000; any other failure is only logged. Both
     * failure cases return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG_GCM, "This device is not supported.");
            }
            return false;
        }
        return true;
    }


    /**
     * Stores the map and routes marker taps to onMarkerClick before updateLocationUI runs.
     * updateLocationUI performs the first camera move and the initial job query, so results never
     * arrive before mMap is set.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.setOnMarkerClickListener(this);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        updateLocationUI();
    }

    /**
     * Cross-fades the two arrows with the panel offset, where 0 is collapsed and 1 is expanded.
     * For example, an offset of 0.25 gives arrowDown alpha 0.25 and arrowUp 0.75.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        String val = String.valueOf((slideOffset));
        // Keeps the first three characters of the float's text, such as "0.7" for 0.734f, so that
        // only a fully expanded panel ("1.0") records the first visit via
        // setFirstTimeOnMallScreen.
        Double valF = Double.valueOf(val.substring(0, 3));
        if (valF.equals(1.0)) {
            MainApplication.getInstance().setFirstTimeOnMallScreen();
        }
        if (slideOffset > curOffset) {
            curOffset = slideOffset;
            arrowDown.setAlpha(slideOffset);
            arrowUp.setAlpha(1 - slideOffset);
        } else {
            curOffset = slideOffset;
            arrowUp.setAlpha(1 - slideOffset);
            arrowDown.setAlpha(slideOffset);
        }


    }

    @Override
    public void onPanelCollapsed(View panel) {

    }

    @Override
    public void onPanelExpanded(View panel) {

    }

    @Override
    public void onPanelAnchored(View panel) {

    }

    @Override
    public void onPanelHidden(View panel) {

    }

    /**
     * Receives a page of jobs, replaces the map markers and list contents with it, and stops the
     * refresh spinner. Each job gets a pin whose icon is chosen by getJobAdType, 0 to 4; other
     * types add no pin. An empty result clears the map and lists, shows the no-jobs label and sets
     * the count to 0. Requires onMapReady to have run, since mMap is used directly.
     */
    public void loadListAndMapping(ArrayList<Job> allJobs, boolean isUpdate) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        Log.e("JobArray", String.valueOf(allJobs.size()));
        if (allJobs.size() > 0) {
            if (jobs.size() > 0) {
                jobs.clear();
            }
            markers.clear();
            // Clearing the map removes every marker at once, so the markers list is cleared
            // alongside it to keep the two in step.
            mMap.clear();

            jobs.addAll(allJobs);
            for (Job job : jobs) {
                Marker finalMark = null;
                switch (job.getJobAdType()) {
                    case 0:
                        finalMark = mMap.addMarker(new MarkerOptions().title(job.getName()).snippet(job.getLocationAddress()).position(new LatLng(job.getLatitude(), job.getLongitude()))
                                .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("pin", 50, 50))));
                        break;
                    case 1:// Gig
                        finalMark = mMap.addMarker(new MarkerOptions().title(job.getName()).snippet(job.getLocationAddress()).position(new LatLng(job.getLatitude(), job.getLongitude()))
                                .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("pin_gig_economy", 50, 50))));
                        break;

                    case 2://Intern
                        finalMark = mMap.addMarker(new MarkerOptions().title(job.getName()).snippet(job.getLocationAddress()).position(new LatLng(job.getLatitude(), job.getLongitude()))
                                .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("pin_internship", 50, 50))));
                        break;
                    case 3:// Full Time

                        finalMark = mMap.addMarker(new MarkerOptions().title(job.getName()).snippet(job.getLocationAddress()).position(new LatLng(job.getLatitude(), job.getLongitude()))
                                .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("pin_fulltime", 50, 50))));
                        break;
                    case 4:
                        finalMark = mMap.addMarker(new MarkerOptions().title(job.getName()).snippet(job.getLocationAddress()).position(new LatLng(job.getLatitude(), job.getLongitude()))
                                .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("pin_cojt", 50, 50))));
                        break;
                }
                // Added even when the switch matched no type, so that markers stays index-aligned
                // with jobs.
                markers.add(finalMark);
            }
            if (NoJobsText.getVisibility() == View.VISIBLE) {
                NoJobsText.setVisibility(View.GONE);
            }
            jobLbl.setText("Jobs available (" + jobs.size() + ")");
        } else {
            jobLbl.setText("Jobs available (0)");
            if (NoJobsText.getVisibility() == View.GONE) {
                NoJobsText.setVisibility(View.VISIBLE);
            }
            jobs.clear();
            markers.clear();
            mMap.clear();
        }
        // The adapter is created once, on the first load, over the shared jobs list. Later loads
        // only notify it and remove its loading row.
        if (jobListAdapter != null) {
            jobListAdapter.notifyDataSetChanged();
            jobListAdapter.removeProgressBar(false);
        } else {
            jobList.setHasFixedSize(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(LandingActivity.this);
            jobList.setLayoutManager(layoutManager);
            jobListAdapter = new JobListAdapter(LandingActivity.this, jobs);
            jobList.setAdapter(jobListAdapter);
        }
    }

    /**
     * The notification database is opened here, at the first start, and closed in onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mDb == null) mDb = new NotificationDatabase(this);
    }

    /**
     * Paired with the registration in onResume, so the count receiver does not outlive the
     * foreground period.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationreceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");
    }

    /**
     * Logs the stored coordinates and looks up their country name. On the first call it centres
     * the camera at zoom 12; after that, hasZoom prevents further moves. The initial location
     * query is sent once, guarded by hasInit.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            Log.i(TAG, mCurrentLocation.getLatitude() + ", " + mCurrentLocation.getLongitude());
            String countryName = getCountryName(this, mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            if (!hasZoom) {
                try {
                    hasZoom = true;
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()), 12));

                } catch (NullPointerException exception) {
                    exception.printStackTrace();
                }
            }
            if (currentLocationMarker != null)
                currentLocationMarker.remove();
            if (!hasInit) {
                hasInit = true;
                if (mCurrentLocation != null){
                    ApiCall.getJobAdsAPI(this, false, new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()), MainApplication.getInstance().getRadius(), "0", "1000");
                }
            }
        }
    }

    /**
     * Collects every job whose coordinates exactly equal the tapped marker's position, so several
     * jobs at the same spot appear together in one dialog. Returning true consumes the tap, which
     * stops the map's default info window and camera move.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean markerClick = true;
        ArrayList<Job> markerList = new ArrayList<Job>();
        for (Job job : jobs) {
            LatLng latLng = new LatLng(job.getLatitude(), job.getLongitude());

            if (marker.getPosition().equals(latLng)) {
                markerList.add(job);
            }
        }
        LocationMarkerDialog locationMarkerList = LocationMarkerDialog.newInstance(markerList);
        locationMarkerList.show(getSupportFragmentManager(), "MarkerList");
        return markerClick;
    }

    /**
     * Waits 1 s, then clears any markers and reloads. A non-empty search box repeats the text
     * search; otherwise jobs are queried by location and radius. It also renews the push
     * subscription at the stored coordinates when a push token exists, passing the user id if
     * signed in and null otherwise.
     */
    @Override
    public void onRefresh() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LatLng gps = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                if (markers.size() > 0) {
                    markers.clear();
                    mMap.clear();
                }
                if (!TextUtils.isEmpty(searchForm.getText())) {
                    ApiCall.getJobAdsAPI(LandingActivity.this, true, "0", "1000", searchForm.getText().toString());
                } else {
                    ApiCall.getJobAdsAPI(LandingActivity.this, true, gps, MainApplication.getInstance().getRadius(), "0", "1000");
                }
                if (MainApplication.getInstance().getUser_2() != null) {
                    if (MainApplication.getInstance().getGCMtoken() != null) {
                        User user = MainApplication.getInstance().getUser_2();
                        ApiCall.getNotificationSubscription(MainApplication.getInstance().getGCMtoken(), user.getUserId(), String.valueOf(gps.latitude), String.valueOf(gps.longitude));
                    }
                } else {
                    if (MainApplication.getInstance().getGCMtoken() != null) {
                        ApiCall.getNotificationSubscription(MainApplication.getInstance().getGCMtoken(), null, String.valueOf(gps.latitude), String.valueOf(gps.longitude));
                    }
                }
            }
        }, 1000);

    }


    /**
     * Called when the filter dialog's OK is pressed. Shows the spinner, clears the markers and
     * reloads by location with the saved radius. Unlike onRefresh, it ignores any text in the
     * search box.
     */
    @Override
    public void OnOkClick() {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        if (markers.size() > 0) {
            markers.clear();
            mMap.clear();
        }
        if (mCurrentLocation != null){
            ApiCall.getJobAdsAPI(this, true, new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()), MainApplication.getInstance().getRadius(), "0", "1000");
        }
    }

    /**
     * Returns the country name of the first Geocoder match for the coordinates. It returns null
     * when the lookup finds nothing or throws IOException.
     */
    public static String getCountryName(Context context, double lattitude, double longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(lattitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getCountryName();
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    /**
     * Closes the database opened in onStart; a start always precedes destroy here, so mDb is set.
     */
    @Override
    protected void onDestroy() {
        mDb.close();
        super.onDestroy();
    }


    /**
     * Registers the notification receiver and refreshes the count. For a stored user, the
     * session's "Expires" text is parsed in English as day name, date, month name, year, time and
     * zone. Only an expiry still in the future restores the signed-in menu, refetches the profile,
     * hooks up the chat hub and renews the push subscription. An expired or unparsable value
     * changes nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationreceiver, new IntentFilter("GcmBroadcastIntent"));
        initializeCountDrawer();
        if (MainApplication.getInstance().getUser_2() != null) {
            User user = MainApplication.getInstance().getUser_2();
            if (!TextUtils.isEmpty(user.getExpires())) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                    Date dateTime = sdf.parse(user.getExpires());
                    Date currentTime = new Date();
                    if (dateTime.after(currentTime)) {
                        if (navigationView != null) {
                            navigationView.getMenu().clear();
                            navigationView.inflateMenu(R.menu.activity_landing_drawer);
                            notiCount = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.notification));
                            initializeCountDrawer();
                        }
                        ApiCall.getUserProfileWithCVAPI(this, MainApplication.getInstance().getAccessToken());
                        // onPostResume hides the chat button; the count the hub answers to Login shows it again.
                        if (SignalRHubConnection.mHubProxy != null) {
                            initSignalRListener();
                            SignalRHubConnection.invokeRegister();
                        }
                        if (MainApplication.getInstance().getGCMtoken() != null) {
                            if (mCurrentLocation != null) {
                                ApiCall.getNotificationSubscription(MainApplication.getInstance().getGCMtoken(), user.getUserId(), String.valueOf(mCurrentLocation.getLatitude()), String.valueOf(mCurrentLocation.getLongitude()));
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            //App Granted/Disagree
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(TAG, "User choose not to make required location settings changes.");
                        break;
                }
                break;
            case SIGN_IN_ACTIVITY_RESULT:
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        if (Utils.nullCheck("SignInResult", data.getStringExtra("result"))) {
                            MainApplication.getInstance().saveUser(data.getStringExtra("result"));
                            navigationView.getMenu().clear();
                            navigationView.inflateMenu(R.menu.activity_landing_drawer);
                        }
                        break;
                    }
                    case Activity.RESULT_CANCELED:
                        break;
                }
                break;
        }
    }


    /**
     * Delegates to showUpdate with this activity as the dialog's host and ignores whether the
     * dialog appeared.
     */
    public void Versioning(Version version) {
        showUpdate(this, version);
    }

    /** Versioning's check and dialog for any screen that asks for the version; returns whether the dialog was shown. */
    static boolean showUpdate(final Activity activity, Version version) {
        if (version != null) {
            String androidVersion = version.getAndroidVersion();
            // The running version used in the comparison is this literal, not a value read from
            // the installed package.
            String versionName = "1.0.3";
            Log.i("Version", versionName + "," + androidVersion);
            // Versions are compared part by part as integers, a missing part counting as 0. For
            // example, "1.0.4" and "1.1" are both newer than "1.0.3", so the dialog shows. A
            // non-numeric part makes parseInt throw NumberFormatException out of this method.
            String[] mine = versionName.split("\\."), latest = androidVersion.split("\\.");
            int newer = 0;
            for (int i = 0; newer == 0 && i < Math.max(mine.length, latest.length); i++) {
                newer = Integer.compare(i < latest.length ? Integer.parseInt(latest[i]) : 0, i < mine.length ? Integer.parseInt(mine[i]) : 0);
            }
            if (newer > 0) {

                // The dialog cannot be dismissed with back or an outside tap; its only button
                // opens the store page for this package. If no app handles market URIs,
                // ActivityNotFoundException is caught and logged. The button closes the dialog
                // either way, as alert buttons do.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Update Available");
                builder.setCancelable(false);
                builder.setMessage("Latest version is available at Play Store.");
                builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            activity.startActivity(myAppLinkToMarket);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Expects JSON with a "Profile" field holding a profile object as a string. Gson maps it to
     * Profile, and the header then shows the first and last name and loads the avatar. The avatar
     * URL is saved only when non-empty. Malformed JSON or a missing field throws JSONException,
     * which is logged, and the header stays unchanged.
     */
    public void loadAvatar(String profile) {
        Gson gson = new Gson();
        try {
            JSONObject jsonObj = new JSONObject(profile);
            Profile profileObj = gson.fromJson(jsonObj.getString("Profile"), Profile.class);
            if (profileObj != null) {
                profileName.setText(profileObj.getFirstname() + " " + profileObj.getLastname());
                ImageLoader.getInstance().displayImage(profileObj.getAvatarUrl(), profileImage, Utils.defaultImageOptions());
                if (profileObj.getAvatarUrl() != null && profileObj.getAvatarUrl().length() > 0) {
                    MainApplication.getInstance().saveAvatarUrl(profileObj.getAvatarUrl());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void chosenJob(String jobCode, int jobType) {

    }

    /**
     * Subscribes to the hub's "onUnreadCount" event, whose payload arrives as a Double; for
     * example, 3.0 becomes a badge reading "3". The handler does not run on the UI thread, so each
     * view change is posted with runOnUiThread. A positive count shows the chat button and badge
     * only while an access token exists; a zero or negative count hides the badge.
     */
    private void initSignalRListener() {
        // Init Subscription
        SignalRHubConnection.mHubProxy.on("onUnreadCount", new SubscriptionHandler1<Double>() {
            @Override
            public void run(final Double count) {
                try {
                    final int unreadCount = count.intValue();
                    if (unreadCount > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (MainApplication.getInstance().getAccessToken() != null && messageBtn != null) {
                                    messageBtn.setVisibility(View.VISIBLE);
                                    if (badge != null) {
                                        badge.setText(String.valueOf(unreadCount));
                                        badge.show();
                                    }
                                } else {
                                    messageBtn.setVisibility(View.INVISIBLE);
                                    if (badge != null) {
                                        badge.hide();
                                    }
                                }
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, Double.class);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void askMultipleRuntimePermission() {
        List<String> permissionsList = new ArrayList<>();
        List<String> allNeededPermissions = new ArrayList<>();

        // Only the camera is requested. addPermission puts it in permissionsList whenever it is
        // not yet granted, so a non-empty list means a request is needed. The answer arrives in
        // onRequestPermissionsResult under code 124; if the camera is already granted, check-in
        // opens immediately.
        if (!addPermission(permissionsList, Manifest.permission.CAMERA))
            allNeededPermissions.add("Camera");

        // Ask for any permission not yet granted, otherwise open the check-in screen
        if (permissionsList.size() > 0) {
            if (allNeededPermissions.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            else {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else {
            Intent intent = new Intent(LandingActivity.this, InternCheckInActivity.class);
            startActivity(intent);
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        // Returns true when the permission is already granted or a rationale should be shown. It
        // returns false when the permission is missing and no rationale applies, which includes
        // the first request.
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;

            return true;
        }
        else {
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // The camera entry starts as granted, and the loop overwrites it with the actual
                // result for each returned permission. InternCheckInActivity opens only when the
                // final camera value is PERMISSION_GRANTED.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial CAMERA Perms to Granted
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Check for Camera
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // Permissions granted
                    Intent intent = new Intent(LandingActivity.this, InternCheckInActivity.class);
                    startActivity(intent);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
