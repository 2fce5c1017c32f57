/*
 * Sends the app's server requests and routes each result back to the screen that asked for it.
 * Each request method builds a payload from its arguments and from session state held in
 * MainApplication (user, access token, filters, alert flags), creates an ApiService from the
 * shared retrofit_2 instance, and enqueues the call. The callback parses the String body with
 * org.json and Gson, then calls a method on the calling Activity or Fragment after an instanceof
 * check or a direct cast. Most screen-facing calls show a SweetAlertDialog spinner first and later
 * turn that same dialog into a success or warning alert. Server answers are JSON objects whose
 * "error" field is 0 on success, usually with an "error_description" message.
 */
package com.sellevex.app.prowider.Communication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.sellevex.app.prowider.CVListingActivity;
import com.sellevex.app.prowider.ChatListActivity;
import com.sellevex.app.prowider.ChatPrivateActivity;
import com.sellevex.app.prowider.DialogFragment.AddLocationFragment;
import com.sellevex.app.prowider.DialogFragment.RegisterDialogFragment;
import com.sellevex.app.prowider.DialogFragment.ReportAbuseFragment;
import com.sellevex.app.prowider.FavouriteLocationActivity;
import com.sellevex.app.prowider.InternCheckInActivity;
import com.sellevex.app.prowider.JobDetailActivity;
import com.sellevex.app.prowider.JobHistoryActivity;
import com.sellevex.app.prowider.LandingActivity;
import com.sellevex.app.prowider.MainApplication;
import com.sellevex.app.prowider.Model.CVFile;
import com.sellevex.app.prowider.Model.Faculty;
import com.sellevex.app.prowider.Model.FavLocation;
import com.sellevex.app.prowider.Model.Job;
import com.sellevex.app.prowider.Model.Options;
import com.sellevex.app.prowider.Model.Version;
import com.sellevex.app.prowider.NotificationActivity;
import com.sellevex.app.prowider.ProfileActivity;
import com.sellevex.app.prowider.R;
import com.sellevex.app.prowider.SignInActivity;
import com.sellevex.app.prowider.SplashScreenActivity;
import com.sellevex.app.prowider.Utils.Utils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Has no instance behaviour that the shown methods use: callers invoke the static methods
 * directly. Every request method returns void and finishes asynchronously, so results reach the
 * caller only through casts on the Context or Fragment argument, or through a Callback the caller
 * passes in (deleteCvFile, getCurrentQRInfo).
 */
public class ApiCall {

    /**
     * Shared ApiService proxy. Each request method reassigns it from retrofit_2 and enqueues right
     * away, so no method depends on an earlier call having set it. A request already enqueued is
     * not affected when another method replaces the field.
     */
    private static ApiService service;

    /**
     * Read once when the class loads, from the api.base.url system property, falling back to the
     * built-in default. Both Retrofit instances capture this value in their static initializers,
     * so setting the property after ApiCall has loaded changes nothing.
     */
    public static final String BASE_URL = System.getProperty("api.base.url", "http://203.0.113.10:8081/");

    private static final String FRED_URL = "http://192.168.0.125:1000/";
    private static final String BETA_URL = "http://beta.example:9092/";
    private static final String LIVE_URL = "http://203.0.113.10:8081/";

    public static final String FAQ_URL = "http://faq.example/faqs.html";
    /**
     * Uses a separate fixed root when api.base.url is unset. When the property is set, the page
     * name is appended to BASE_URL instead, so the property value needs a trailing slash for the
     * path to join cleanly.
     */
    public static final String TNC_URL = (System.getProperty("api.base.url") == null ? "http://203.0.113.10/" : BASE_URL) + "termandconditions.html";

    /**
     * Strips the dots from the version text, so "1.0.3" becomes the digit string "103".
     */
    private final static String versionName = "1.0.3".replace(".", "");
    private String VersionNameforView = "1.0.3";
    /**
     * Parsed during class initialization: "103" becomes the int 103. Integer.valueOf would throw
     * while ApiCall initializes if versionName held anything besides digits after the dots are
     * removed.
     */
    private static int initVersion = Integer.valueOf(versionName);
    private static int apiVersion;
    /**
     * JSON key of the server status field, where 0 means success. Most methods read it with
     * getInt; getReportAbuseAPI reads it with getString and compares against "0".
     */
    public static final String ERROR = "error";

    /**
     * Form-field keys. getLoginAPI uses USERNAME and PASSWORD; the other payload builders write
     * the same key names as string literals.
     */
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String GRANT_TYPE = "grant_type";
    private static final String LOGON_TYPE = "logontype";
    private static final String FBTOKEN = "fbtoken";

    /**
     * Connect, read and write timeouts of three minutes each. Both Retrofit instances use this
     * client, so a request the server never answers reaches onFailure only after up to three
     * minutes in the stalled phase. Meanwhile the non-cancelable dialogs below stay on screen.
     */
    private static OkHttpClient defaultHttpClient() {
        final OkHttpClient httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(3, TimeUnit.MINUTES);
        httpClient.setReadTimeout(3, TimeUnit.MINUTES);
        httpClient.setWriteTimeout(3, TimeUnit.MINUTES);
        return httpClient;
    }

    /**
     * Built the same way as defaultHttpClient but with 30-second timeouts. Both Retrofit instances
     * below are built with defaultHttpClient, not this one.
     */
    private static OkHttpClient defaultHttpClientWithoutHttps() {
        final OkHttpClient httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        httpClient.setReadTimeout(30, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        return httpClient;
    }

    /**
     * Instance behind every request here. ToStringConverterFactory delivers each response body as
     * a raw String, which is why every callback parses JSON itself. The call adapter comes from
     * RetryCallAdapterFactory. Built once during static initialization, using BASE_URL and the
     * three-minute client.
     */
    private static final Retrofit retrofit_2 = new Retrofit.Builder()
            .addCallAdapterFactory(RetryCallAdapterFactory.create())
            .baseUrl(ApiCall.BASE_URL)
            .addConverterFactory(new ToStringConverterFactory())
            .client(defaultHttpClient())
            .build();

    /**
     * Same setup as retrofit_2 but with Gson's converter, so services created from it would get
     * typed bodies instead of Strings. It is package-visible; the methods in this class build
     * their service from retrofit_2.
     */
    static final Retrofit retrofitWithGson = new Retrofit.Builder()
            .addCallAdapterFactory(RetryCallAdapterFactory.create())
            .baseUrl(ApiCall.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(defaultHttpClient())
            .build();

    /**
     * Fetches the server's version record and hands it to the Versioning method of a sign-in,
     * landing or splash screen. If the context is none of these three types, the result is
     * dropped. Network failure is ignored, and a body that is not JSON only prints a stack trace,
     * so the screen gets no call at all in those cases.
     */
    public static void getAPIversionLanding(final Context context) {
        service = retrofit_2.create(ApiService.class);
        service.getApiVersion().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                // The rest of the callback runs only when Utils.nullCheck returns true for the
                // body under the "VersionAPI" tag; otherwise nothing happens.
                if (Utils.nullCheck("VersionAPI", response.body())) {
                    try {
                        JSONObject obj = new JSONObject(response.body());
                        // has() is checked first so that a body without an "error" key skips
                        // dispatch instead of throwing from getInt. getInt also accepts a numeric
                        // string such as "0".
                        if (obj.has(ERROR) && obj.getInt(ERROR) == 0) {
                            // The whole top-level object is re-serialized and mapped onto Version,
                            // so Version's fields come from the same keys as "error".
                            Version version = new Gson().fromJson(obj.toString(), Version.class);
                            // Dispatch is by concrete type, in the order sign-in, landing, splash.
                            // Adding another caller needs another branch here.
                            if (context instanceof SignInActivity) {
                                ((SignInActivity) context).Versioning(version);
                            } else if (context instanceof LandingActivity) {
                                ((LandingActivity) context).Versioning(version);
                            } else if (context instanceof SplashScreenActivity) {
                                ((SplashScreenActivity) context).Versioning(version);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body is only printed; no screen is told, and any version
                        // check on that screen does not proceed.
                        e.printStackTrace();
                    }
                }
            }

            // Failure is swallowed: no retry, log or callback to the screen.
            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Asks the server to remove one favourite location and does nothing with the answer beyond
     * logging it. The caller gets no success or failure signal, so any list refresh has to be
     * triggered separately.
     */
    public static void getDeleteFavLocationAPI(Context context, String favId) {
        Map<String, String> payload = new HashMap<>();
        // UserId comes from the user object MainApplication stores at login, read at the moment of
        // the call.
        payload.put("UserId", MainApplication.getInstance().getUser_2().getUserId());
        payload.put("LocId", favId);

        service = retrofit_2.create(ApiService.class);
        // The stored access token is passed as the first argument of getDeleteLocation, alongside
        // the form map.
        service.getDeleteLocation(MainApplication.getInstance().getAccessToken(), payload).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                // String.valueOf turns a null body into the text "null", so Log.i always receives
                // a message.
                Log.i("DeleteLoc", String.valueOf(response.body()));
            }

            // Network failure is ignored, like the response itself.
            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Loads one job ad by id and passes the parsed Job to JobDetailActivity.loadData. The context
     * must be a JobDetailActivity, because the cast is unconditional and a different caller would
     * get a ClassCastException on success. Uses the framework ProgressDialog rather than
     * SweetAlertDialog, and both outcomes are handled one second after the response arrives.
     */
    public static void getJobAdDetail(final Context context, String jobId) {
        // Not cancelable, so the user cannot back out of it. It is closed only by the delayed
        // runnables in onResponse or onFailure.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressDialog.show();

        service = retrofit_2.create(ApiService.class);
        service.getJobAdDetail(MainApplication.getInstance().getAccessToken(), jobId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Response<String> response, Retrofit retrofit) {
                // The Handler is bound to the looper of the thread running the callback, and all
                // handling waits 1000 ms. The spinner is therefore visible for at least one second
                // after the answer.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // isShowing guards against dismissing a dialog that has already gone, for
                        // example when its window was torn down during the delay.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        if (Utils.nullCheck("JobAdDetailAPI", response.body())) {
                            try {
                                JSONObject object = new JSONObject(response.body());
                                // "job" holds a nested object; getString returns its JSON text,
                                // which Gson then maps onto Job. A body without "job" throws and
                                // ends in the catch, so loadData is not called.
                                String result = object.getString("job");

                                Job job = new Gson().fromJson(result, Job.class);
                                ((JobDetailActivity)context).loadData(job);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 1000);
            }

            @Override
            public void onFailure(Throwable t) {
                // Failure waits the same second before closing the dialog, so both outcomes behave
                // alike for the user.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        // The failure text goes to Utils.nullCheck under the same tag, and its
                        // return value is ignored.
                        Utils.nullCheck("JobAdDetailAPI", t.getLocalizedMessage());
                    }
                }, 1000);
            }
        });

    }

    /**
     * Saves a named place with its coordinates and job category for a user. On server success it
     * notifies the AddLocationFragment's listener, then closes that fragment. The fragment
     * argument must be an AddLocationFragment, since both casts on the success path are
     * unconditional. The spinner is turned into the result alert in place.
     */
    public static void getAddFavLocationAPI(final Context context, final Fragment fragment, String UserId, String name, String address, double lat, double lng, String JobCatId) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        // The progress bar takes the app's colorPrimary resource.
        progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, String> payload = new HashMap<>();
        payload.put("Name", name);
        payload.put("UserId", UserId);
        payload.put("Address", address);
        // Coordinates are sent as decimal text: a lat of 3.139 becomes "3.139" via
        // String.valueOf(double).
        payload.put("Lat", String.valueOf(lat));
        payload.put("Lon", String.valueOf(lng));
        payload.put("JobCategoryId", JobCatId);

        service = retrofit_2.create(ApiService.class);
        service.getAddLocation(MainApplication.getInstance().getAccessToken(), payload).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                // A body that fails nullCheck turns the spinner into a warning. No confirm
                // listener is set in this branch.
                if (!Utils.nullCheck("AddLocation", response.body())) {
                    progressDialog.setTitleText("Error")
                            .setContentText("Something went wrong.")
                            .setConfirmText("OK")
                            .changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.body());
                    // Both fields are read before branching. A body missing either key throws to
                    // the catch, which only prints the trace, so the dialog stays in its loading
                    // state.
                    int error = object.getInt(ERROR);
                    String error_desc = object.getString("error_description");

                    if (error == 0) {
                        ((AddLocationFragment)fragment).mListener.placeAdd(true);

                        progressDialog.setTitleText("Success")
                                .setConfirmText("OK")
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                        // Tapping OK only closes the alert; the fragment has already been
                        // dismissed at this point.
                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });

                        ((AddLocationFragment)fragment).dismiss();

                    } else {
                        // Server-side refusal shows the server's error_description as the message
                        // and keeps the fragment open, so the user can correct the input and
                        // retry.
                        progressDialog.setTitleText("Failed")
                                .setContentText(error_desc)
                                .setConfirmText("OK")
                                .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A parse failure prints the stack trace and leaves the dialog as it is.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failure shows a generic warning with no confirm listener. The fragment
                // stays open.
                progressDialog.setTitleText("Error")
                        .setContentText("Something went wrong.")
                        .setConfirmText("OK")
                        .changeAlertType(SweetAlertDialog.WARNING_TYPE);
            }
        });
    }

    /**
     * Sends an abuse report for a job ad without any access token. The server's error_description
     * is shown in both the success and the failure alert, so the server text doubles as the
     * confirmation message. The fragment argument must be a ReportAbuseFragment for the success
     * branch.
     */
    public static void getReportAbuseAPI(final Context context, final Fragment fragment,
                                         String jobAdId, String title, String desc) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, String> payload = new HashMap<>();
        payload.put("JobAdId", jobAdId);
        payload.put("UserId", "");
        payload.put("Title", title); //title
        payload.put("Description", desc); //desc

        service = retrofit_2.create(ApiService.class);
        // getReportAbuseAPI takes only the form map; no token is attached here.
        service.getReportAbuseAPI(payload).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                // A body that fails nullCheck closes the spinner silently, so the user sees no
                // outcome and the report fragment stays open.
                if (!Utils.nullCheck("ReportAbuse", response.body())) {
                    progressDialog.dismissWithAnimation();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.body());
                    // The status is read as text, so a numeric 0 from the server reads as "0" and
                    // still matches below.
                    String error = object.getString(ERROR);
                    String error_desc = object.getString("error_description");

                    // The report fragment is dismissed first; the alert, bound to context, then
                    // switches to success with the server's message.
                    if (error.equals("0")) {
                        ((ReportAbuseFragment)fragment).dismiss();

                        progressDialog.setTitleText("Success")
                                .setContentText(error_desc)
                                .setConfirmText("OK")
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                    } else {
                        // On refusal the fragment stays open and the server's message is shown.
                        progressDialog.setTitleText("Failed")
                                .setContentText(error_desc)
                                .setConfirmText("OK")
                                .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failure closes the spinner without telling the user anything.
                progressDialog.dismissWithAnimation();
            }
        });
    }

    /**
     * Signs in with an email and password from two EditText fields. On a body that passes
     * nullCheck it stores the user and access token, starts the SignalR connection, and finishes
     * the calling Activity with RESULT_OK. The raw response goes back in the "result" extra. The
     * context must be an Activity for the final casts.
     */
    public static void getLoginAPI(final Context context, EditText loginId, EditText loginPassword) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, String> payload = new HashMap<>();
        // Fixed form fields for password login: grant_type "password", logontype "1", tenantid
        // "2". getFbLoginAPI sends logontype "2" with a Facebook token instead of credentials.
        payload.put("grant_type", "password");
        payload.put("logontype", "1");
        payload.put("tenantid", "2");
        // Field text is read when the method is called and sent untrimmed, so surrounding spaces
        // reach the server.
        payload.put(USERNAME, loginId.getText().toString());
        payload.put(PASSWORD, loginPassword.getText().toString());


        service = retrofit_2.create(ApiService.class);
        service.getLoginAPI(payload).enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Response<String> response, Retrofit retrofit) {
                // Success is decided only by Utils.nullCheck on the body; the "error" field is not
                // consulted on this path.
                if (Utils.nullCheck("Login", response.body())) {
                    // The raw body is stored as the user record before any JSON parsing, so it is
                    // saved even if the token extraction below fails.
                    MainApplication.getInstance().saveUser(response.body());

                    try {
                        JSONObject object = new JSONObject(response.body());
                        // A body without "access_token" throws to the catch. The flow still
                        // continues to dismiss the dialog and finish with RESULT_OK, and SignalR
                        // is not started.
                        String accessToken = object.getString("access_token");
                        MainApplication.getInstance().saveAccessToken(accessToken);

                        // The connection is created with the login screen's context and started
                        // right after the token has been saved.
                        SignalRHubConnection signalRHubConnection = new SignalRHubConnection(context);
                        signalRHubConnection.startSignalR();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The dialog is dismissed first, and the Activity finishes 200 ms later,
                    // giving the dismiss animation time to run before the window goes away.
                    progressDialog.dismissWithAnimation();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The caller of startActivityForResult receives the raw login body
                            // under the "result" key.
                            Intent ret = new Intent();
                            ret.putExtra("result", response.body());
                            ((Activity)context).setResult(Activity.RESULT_OK, ret);
                            ((Activity)context).finish();
                        }
                    }, 200);
                } else {
                    // Any body that fails nullCheck is reported as a wrong email or password after
                    // 1.5 seconds, with the spinner showing in the meantime.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setTitleText("Login")
                                    .setContentText("Incorrect email or password")
                                    .setConfirmText("OK")
                                    .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                            progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                        }
                    }, 1500);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failure shows the exception's localized message immediately, without the
                // delay used for a rejected login.
                progressDialog.setTitleText("Error!")
                        .setContentText(t.getLocalizedMessage())
                        .setConfirmText("OK")
                        .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                // Logs the failure text through Utils.nullCheck under the "Login" tag, ignoring
                // the result.
                Utils.nullCheck("Login", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Signs in with a Facebook token through the same server endpoint as getLoginAPI. The stored
     * user, token, SignalR start and RESULT_OK finish are identical, and the context must likewise
     * be an Activity.
     */
    public static void getFbLoginAPI(final Context context, String fbToken) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, String> payload = new HashMap<>();
        // Differs from password login only in logontype "2" and the "fbtoken" field; no username
        // or password is sent.
        payload.put("grant_type", "password");
        payload.put("logontype", "2");
        payload.put("fbtoken", fbToken);
        payload.put("tenantid", "2");

        service = retrofit_2.create(ApiService.class);
        service.getLoginAPI(payload).enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Response<String> response, Retrofit retrofit) {
                // Success again rests only on nullCheck; the "error" field is not read.
                if (Utils.nullCheck("FbLogin", response.body())) {
                    MainApplication.getInstance().saveUser(response.body());

                    try {
                        JSONObject object = new JSONObject(response.body());
                        String accessToken = object.getString("access_token");
                        MainApplication.getInstance().saveAccessToken(accessToken);

                        SignalRHubConnection signalRHubConnection = new SignalRHubConnection(context);
                        signalRHubConnection.startSignalR();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Same order as password login: dismiss first, then finish with the result 200
                    // ms later.
                    progressDialog.dismissWithAnimation();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent ret = new Intent();
                            ret.putExtra("result", response.body());
                            ((Activity)context).setResult(Activity.RESULT_OK, ret);
                            ((Activity)context).finish();
                        }
                    }, 200);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A rejected Facebook login shows the same "Incorrect email or
                            // password" text as password login.
                            progressDialog.setTitleText("Login")
                                    .setContentText("Incorrect email or password")
                                    .setConfirmText("OK")
                                    .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                            progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                        }
                    }, 1500);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                progressDialog.setTitleText("Error!")
                        .setContentText(t.getLocalizedMessage())
                        .setConfirmText("OK")
                        .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                // Failures are logged under the "Login" tag, the same tag password login uses.
                Utils.nullCheck("Login", t.getLocalizedMessage());
            }
        });

    }

    /**
     * Registers an account using a form map built by the caller, without a token. On success the
     * RegisterDialogFragment closes only after the user taps OK on the alert. On refusal it stays
     * open with the server's error_description shown.
     */
    public static void getRegisterAPI(final Context context, final Fragment fragment, Map<String, String> payload) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
        pDialog.show();

        service = retrofit_2.create(ApiService.class);
        service.getRegisterAPI(payload).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                if (Utils.nullCheck("Register", response.body())) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        // A body without "error" throws to the catch, leaving the spinner up.
                        if (object.getInt(ERROR) == 0) {
                            pDialog.setTitleText("Success!")
                                    .setConfirmText("OK")
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                            // The alert closes first; the fragment is dismissed only if it really
                            // is a RegisterDialogFragment, so other fragment types are left open.
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();

                                    if (fragment instanceof RegisterDialogFragment)
                                        ((RegisterDialogFragment)fragment).dismiss();
                                }
                            });
                        } else {
                            // The server's refusal text is read here; a refusal without
                            // "error_description" throws to the catch.
                            pDialog.setTitleText("Register!")
                                    .setContentText(object.getString("error_description"))
                                    .setConfirmText("OK")
                                    .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A body failing nullCheck and a network failure both show the same generic
                    // retry message.
                    pDialog.setTitleText("Error!")
                            .setContentText("An error has occured. Please try again later.")
                            .setConfirmText("OK")
                            .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                }

            }

            @Override
            public void onFailure(Throwable t) {
                pDialog.setTitleText("Error!")
                        .setContentText("An error has occured. Please try again later.")
                        .setConfirmText("OK")
                        .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                // Logged under the "Register" tag; the return value of nullCheck is ignored.
                Utils.nullCheck("Register", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Loads job ads around a point within a radius, one page at a time, and hands the list to
     * LandingActivity.loadListAndMapping with the anim flag passed through. The job type and
     * category filters stored in MainApplication are added only when set. Other context types
     * receive nothing.
     */
    public static void getJobAdsAPI(final Context context, final boolean anim, LatLng latLng, String txbGpsRadius, String index, String offset) {
        Map<String, String> payload = new HashMap<>();
        // Coordinates go out as decimal text, e.g. latitude 3.15 and longitude 101.7 become "3.15"
        // and "101.7". latLng must not be null.
        payload.put("Latitude", String.valueOf(latLng.latitude));
        payload.put("Longitude", String.valueOf(latLng.longitude));
        // Radius, Index and Offset are sent exactly as the caller passes them; no conversion or
        // range check happens here.
        payload.put("Radius", txbGpsRadius);
        payload.put("Index", index);
        payload.put("Offset", offset);

        // A null filter leaves the key out of the payload altogether rather than sending an empty
        // value.
        if (MainApplication.getInstance().getJobTypeFilter() != null) {
            payload.put("JobTypeFilter", MainApplication.getInstance().getJobTypeFilter());
        }

        if (MainApplication.getInstance().getJobCategory() != null) {
            payload.put("JobCategoryFilter", MainApplication.getInstance().getJobCategory());
        }

        // The payload is logged at error level, so it appears even with verbose logging filtered
        // out.
        Log.e("Job Payload", new JSONObject(payload).toString());

        service = retrofit_2.create(ApiService.class);
        service.getJobAdsAPI(payload).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                final Gson gson = new Gson();
                ArrayList<Job> arrJobs;
                if (Utils.nullCheck("Job", response.body())) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        // When "jobs" is absent or null, loadListAndMapping is not called at all
                        // and the landing screen keeps what it had. A nullCheck failure or a
                        // network failure instead delivers an empty list, which replaces the
                        // screen's contents.
                        if (object.has("jobs") && !object.isNull("jobs")) {
                            JSONArray array = object.getJSONArray("jobs");
                            arrJobs = new ArrayList<>();

                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    // Each element is read back as its JSON text and mapped by
                                    // Gson. An empty array yields an empty list that is still
                                    // delivered.
                                    Job job = gson.fromJson(array.getString(i), Job.class);
                                    arrJobs.add(job);
                                }
                            }

                            if (context instanceof LandingActivity) {
                                ((LandingActivity) context).loadListAndMapping(arrJobs, anim);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A body that fails nullCheck gives the landing screen an empty list, so
                    // callers always get a callback on this path.
                    if (context instanceof LandingActivity) {
                        arrJobs = new ArrayList<>();
                        ((LandingActivity) context).loadListAndMapping(arrJobs, anim);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failure also delivers an empty list before logging, keeping the screen's
                // loading flow moving.
                if (context instanceof LandingActivity) {
                    ArrayList<Job> arrJobs = new ArrayList<>();
                    ((LandingActivity) context).loadListAndMapping(arrJobs, anim);
                }
                Utils.nullCheck("Job", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Loads a page of job ads by free-text query and delivers them to
     * LandingActivity.loadListAndMapping. The list and error handling are the same as the
     * location-based overload. The difference is the request: a JSON body with fixed tenant and
     * status flags, sent to getAllJobs.
     */
    public static void getJobAdsAPI(final Context context, final boolean anim, String index, String offset, String jobSearch) {
        Map<String, String> payload = new HashMap<>();
        payload.put("index", index);
        payload.put("offset", offset);
        // Fixed values sent with every query: tenantId "1", showActive "1", adTypePosting "0".
        payload.put("tenantId", "1");
        payload.put("showActive", "1");
        payload.put("adTypePosting", "0");

        // TextUtils.isEmpty treats both null and "" as empty, so "strquery" is always present and
        // never null in the JSON.
        if (!TextUtils.isEmpty(jobSearch)) {
            payload.put("strquery", jobSearch);
        } else {
            payload.put("strquery", "");
        }


        Log.e("Job Payload", new JSONObject(payload).toString());

        // The same map is serialized to JSON and sent as a raw request body with a JSON media
        // type, rather than as form fields.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(payload).toString());

        service = retrofit_2.create(ApiService.class);
        service.getAllJobs(body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                final Gson gson = new Gson();
                ArrayList<Job> arrJobs;
                // Response handling is identical to the location overload: a missing "jobs" gives
                // no callback, while nullCheck failure or network failure gives an empty list.
                if (Utils.nullCheck("Job", response.body())) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        if (object.has("jobs") && !object.isNull("jobs")) {
                            JSONArray array = object.getJSONArray("jobs");
                            arrJobs = new ArrayList<>();

                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    Job job = gson.fromJson(array.getString(i), Job.class);
                                    arrJobs.add(job);
                                }
                            }

                            if (context instanceof LandingActivity) {
                                ((LandingActivity) context).loadListAndMapping(arrJobs, anim);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (context instanceof LandingActivity) {
                        arrJobs = new ArrayList<>();
                        ((LandingActivity) context).loadListAndMapping(arrJobs, anim);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (context instanceof LandingActivity) {
                    ArrayList<Job> arrJobs = new ArrayList<>();
                    ((LandingActivity) context).loadListAndMapping(arrJobs, anim);
                }
                Utils.nullCheck("Job", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Fetches the user's favourite locations from the url the caller supplies and gives them to
     * FavouriteLocationActivity.loadFavList. Bodies failing nullCheck, JSON without "favloc", and
     * network failures all end without any callback.
     */
    public static void getFavLocationList(final Context context, String url) {
        service = retrofit_2.create(ApiService.class);
        // The call is created from the caller's url string, which is passed straight to
        // getFavLocList.
        Call<String> req = service.getFavLocList(url);
        final Gson gson = new Gson();

        req.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                if (!Utils.nullCheck("FavLocation", response.body())) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.body());
                    // getJSONArray throws when "favloc" is missing or not an array, and the catch
                    // only prints it.
                    JSONArray array = object.getJSONArray("favloc");
                    ArrayList<FavLocation> arrFavLoc = new ArrayList<>();

                    // An empty array still reaches loadFavList as an empty list, so the screen can
                    // show that it has no saved places.
                    for (int i = 0; i < array.length(); i++) {
                        FavLocation favLoc = gson.fromJson(array.getString(i), FavLocation.class);
                        arrFavLoc.add(favLoc);
                    }

                    // Only FavouriteLocationActivity receives the list; other contexts ignore it.
                    if (context instanceof FavouriteLocationActivity) {
                        ((FavouriteLocationActivity) context).loadFavList(arrFavLoc);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Resolves coordinates to an address using the url the caller supplies, and hands the text
     * back with the same lat and lng. Only FavouriteLocationActivity is notified, and failures are
     * silent.
     */
    public static void getMapAddress(final Context context, String url, final double lat, final double lng) {
        service = retrofit_2.create(ApiService.class);
        service.getLatLngAddress(url).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                if (!Utils.nullCheck("MapAddress", response.body())) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.body());
                    JSONArray array = object.getJSONArray("results");
                    // Only the first entry of "results" is used. An empty array makes
                    // getJSONObject(0) throw, so getPlaceAddress is not called.
                    JSONObject objAddress = array.getJSONObject(0);

                    String address = objAddress.getString("formatted_address");

                    // lat and lng are echoed unchanged from the arguments, so the screen gets the
                    // point it asked about alongside the address.
                    if (context instanceof FavouriteLocationActivity) {
                        ((FavouriteLocationActivity) context).getPlaceAddress(address, lat, lng);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Registers the device's push token with the server, together with location and the user's
     * alert preferences. It needs no context or access token, and it reports nothing back to the
     * caller.
     */
    public static void getNotificationSubscription(String fcm, String UserId, String latitude, String longitude) {
        Map<String, String> payload = new HashMap<>();
        payload.put("Token", fcm);
        // DeviceOS is always "android".
        payload.put("DeviceOS", "android");

        // UserId is sent only when known, so a token can be registered before sign-in.
        if (UserId != null) {
            payload.put("UserId", UserId);
        }

        payload.put("Latitude", latitude);
        payload.put("Longitude", longitude);

        // The job and chat alert switches from MainApplication go out as the text "true" or
        // "false".
        if (MainApplication.getInstance().getJobAlert()) {
            payload.put("AllowJobAlert", "true");
        } else {
            payload.put("AllowJobAlert", "false");
        }

        if (MainApplication.getInstance().getChatAlert()) {
            payload.put("AllowChatAlert", "true");
        } else {
            payload.put("AllowChatAlert", "false");
        }

        service = retrofit_2.create(ApiService.class);
        service.getNotificationToken(payload).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                // The response is only passed to nullCheck for its logging; String.valueOf turns a
                // null body into "null".
                Utils.nullCheck("NotificationTokenAPI", String.valueOf(response.body()));
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Applies for a job with the caller's token and form map, then tells the user the outcome.
     * Whether the server accepts or refuses, tapping OK finishes a CVListingActivity. A nullCheck
     * failure or network failure leaves that screen open, so the user can try again.
     */
    public static void getApplyJobAPI(final Context context, String accessToken, Map<String, String> payload) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Applying job...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        service = retrofit_2.create(ApiService.class);
        // The token comes from the argument, not from MainApplication.
        service.getApplyJobAPI(accessToken, payload).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                if (Utils.nullCheck("ApplyJob", response.body())) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        // A body without "error" throws to the catch and leaves the spinner
                        // showing.
                        if (object.getInt(ERROR) == 0) {
                            progressDialog.setTitleText("Job applied!")
                                    .setConfirmText("OK")
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                            // Tapping OK closes the alert, then finishes CVListingActivity,
                            // returning the user to the screen beneath.
                            progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();

                                    if (context instanceof CVListingActivity) {
                                        ((CVListingActivity) context).finish();
                                    }
                                }
                            });
                        } else {
                            // A refusal shows the server's error_description and also finishes the
                            // CV screen on OK.
                            progressDialog.setTitleText("Apply Job")
                                    .setContentText(object.getString("error_description"))
                                    .setConfirmText("OK")
                                    .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                            progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();

                                    if (context instanceof CVListingActivity) {
                                        ((CVListingActivity) context).finish();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A body failing nullCheck shows a generic warning, and the CV screen stays
                    // open.
                    progressDialog.setTitleText("Apply Job")
                            .setContentText("Something went wrong.")
                            .setConfirmText("OK")
                            .changeAlertType(SweetAlertDialog.WARNING_TYPE);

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
                // Network failure behaves like a failed nullCheck and also logs through nullCheck.
                progressDialog.setTitleText("Apply Job")
                        .setContentText("Something went wrong.")
                        .setConfirmText("OK")
                        .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                Utils.nullCheck("ApplyJob", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Loads the user's profile with CV data. ProfileActivity gets the raw body through loadData,
     * with a spinner and error alerts. LandingActivity gets the same body through loadAvatar, with
     * no dialog and no error alerts. Other contexts receive nothing.
     */
    public static void getUserProfileWithCVAPI(final Context context, String accessToken) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Loading...");
        progressDialog.setCancelable(false);

        // The spinner is shown only on the profile screen. The landing screen calls this in the
        // background without any visible dialog.
        if (context instanceof ProfileActivity)
            progressDialog.show();

        service = retrofit_2.create(ApiService.class);
        service.getUserProfileWithCV(accessToken).enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Response<String> response, Retrofit retrofit) {
                if (Utils.nullCheck("USerProfileWithCV", response.body())) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        if (object.getInt(ERROR) == 0) {
                            // Delivery waits one second, during which the profile spinner stays
                            // up.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The raw JSON string is handed over; each screen parses it
                                    // itself.
                                    if (context instanceof ProfileActivity) {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismissWithAnimation();
                                        ((ProfileActivity) context).loadData(response.body());
                                    } else if (context instanceof LandingActivity) {
                                        ((LandingActivity) context).loadAvatar(response.body());
                                    }
                                }
                            }, 1000);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Every error alert is guarded by the same ProfileActivity
                                    // check as show(), so the landing screen never gets one.
                                    if (context instanceof ProfileActivity) {
                                        progressDialog.setTitleText("Error")
                                                .setContentText("Something went wrong.")
                                                .setConfirmText("OK")
                                                .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        });
                                    }
                                }
                            }, 1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A body failing nullCheck alerts only on the profile screen and is otherwise
                    // silent.
                    if (context instanceof ProfileActivity) {
                        progressDialog.setTitleText("Error")
                                .setContentText("Something went wrong.")
                                .setConfirmText("OK")
                                .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failure follows the same guard, then logs.
                if (context instanceof ProfileActivity) {
                    progressDialog.setTitleText("Error")
                            .setContentText("Something went wrong.")
                            .setConfirmText("OK")
                            .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                    progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                }
                Utils.nullCheck("USerProfileWithCV", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Sends CV details as a JSON string with the caller's token. On the profile screen it shows
     * the server's error_description as the success message. Other contexts get no feedback,
     * because the dialog is shown only for ProfileActivity.
     */
    public static void getAddCvDetailAPI(final Context context, String accessToken, String payload) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Loading...");
        progressDialog.setCancelable(false);

        // As with the profile load, the spinner appears only on ProfileActivity.
        if (context instanceof ProfileActivity)
            progressDialog.show();

        // The payload string is sent unchanged as a JSON body, so it must already be valid JSON
        // text.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), payload);

        service = retrofit_2.create(ApiService.class);
        service.getAddDetailCV(accessToken, body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                if (Utils.nullCheck("CvDetailAPI", response.body())) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        if (object.getInt(ERROR) == 0) {
                            // Read before posting and held in a final local so the delayed
                            // runnable can capture it. A success body without "error_description"
                            // throws here and goes to the catch.
                            final String resultMessage = object.getString("error_description");

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // After one second, the profile screen's spinner turns into a
                                    // success alert with the server text.
                                    if (context instanceof ProfileActivity) {
                                        progressDialog.setTitleText("Profile")
                                                .setContentText(resultMessage)
                                                .setConfirmText("OK")
                                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        });
                                    }
                                }
                            }, 1000);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (context instanceof ProfileActivity) {
                                        progressDialog.setTitleText("Error")
                                                .setContentText("Something went wrong.")
                                                .setConfirmText("OK")
                                                .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        });
                                    }
                                }
                            }, 1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A body failing nullCheck warns only on the profile screen.
                    if (context instanceof ProfileActivity) {
                        progressDialog.setTitleText("Error")
                                .setContentText("Something went wrong.")
                                .setConfirmText("OK")
                                .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (context instanceof ProfileActivity) {
                    progressDialog.setTitleText("Error")
                            .setContentText("Something went wrong.")
                            .setConfirmText("OK")
                            .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                    progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                }

                Utils.nullCheck("CvDetailAPI", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Lists the user's uploaded CV files and gives them to CVListingActivity.loadData. A caller
     * that already has a dialog can pass it in, and it is reused for the result; with null, a
     * fresh spinner is created. The context must be a CVListingActivity, since the success cast is
     * unconditional.
     */
    public static void getUploadCVFilesAPI(final Context context, SweetAlertDialog alertDialog, String accessToken) {
        SweetAlertDialog progressDialog;
        // Reusing the caller's dialog lets a preceding step's spinner continue straight into this
        // load without a second dialog appearing.
        if (alertDialog == null) {
            progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
            progressDialog.setTitleText("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog = alertDialog;
        }

        service = retrofit_2.create(ApiService.class);
        // Copied into a final local because progressDialog is assigned in two branches, and the
        // anonymous callback can only capture a final or effectively final variable.
        final SweetAlertDialog finalProgressDialog = progressDialog;
        service.getUploadCvFiles(accessToken).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                if (Utils.nullCheck("GetUploadCVFiles", response.body())) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        ArrayList<CVFile> arrCVFile = new ArrayList<>();
                        // A body without "error" throws to the catch and leaves the dialog as it
                        // is.
                        if (object.getInt(ERROR) == 0) {
                            if (finalProgressDialog.isShowing())
                                finalProgressDialog.dismissWithAnimation();

                            Gson gson = new Gson();

                            // "UploadedCVList" must be an array; each element's JSON text is
                            // mapped to CVFile, and an empty array delivers an empty list.
                            JSONArray fileArray = object.getJSONArray("UploadedCVList");

                            for (int i = 0; i < fileArray.length(); i++) {
                                CVFile file = gson.fromJson(fileArray.getString(i), CVFile.class);
                                arrCVFile.add(file);
                            }

                            ((CVListingActivity) context).loadData(arrCVFile);

                        } else {
                            // A non-zero status just closes the dialog, with no message and no
                            // list delivered.
                            if (finalProgressDialog.isShowing())
                                finalProgressDialog.dismissWithAnimation();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A body failing nullCheck turns the dialog into a warning the user must
                    // confirm.
                    finalProgressDialog.setTitleText("Error")
                            .setContentText("Something went wrong.")
                            .setConfirmText("OK")
                            .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                    finalProgressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t) {
                finalProgressDialog.setTitleText("Error")
                        .setContentText("Something went wrong.")
                        .setConfirmText("OK")
                        .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                finalProgressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });

                Utils.nullCheck("GetUploadCVFiles", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Same listing as the overload above, but always with its own new spinner. The context must
     * again be a CVListingActivity for a successful result.
     */
    public static void getUploadCVFilesAPI(final Context context, String accessToken) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        service = retrofit_2.create(ApiService.class);
        service.getUploadCvFiles(accessToken).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                if (Utils.nullCheck("GetUploadCVFiles", response.body())) {
                    try {
                        JSONObject object = new JSONObject(response.body());

                        ArrayList<CVFile> arrCVFile = new ArrayList<>();

                        // On success the spinner closes before the list is built and delivered; on
                        // a non-zero status it only closes.
                        if (object.getInt(ERROR) == 0) {
                            if (progressDialog.isShowing())
                                progressDialog.dismissWithAnimation();

                            Gson gson = new Gson();

                            JSONArray fileArray = object.getJSONArray("UploadedCVList");

                            for (int i = 0; i < fileArray.length(); i++) {
                                CVFile file = gson.fromJson(fileArray.getString(i), CVFile.class);
                                arrCVFile.add(file);
                            }

                            ((CVListingActivity) context).loadData(arrCVFile);

                        } else {
                            if (progressDialog.isShowing())
                                progressDialog.dismissWithAnimation();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A body failing nullCheck and a network failure both show a generic warning.
                    progressDialog.setTitleText("Error")
                            .setContentText("Something went wrong.")
                            .setConfirmText("OK")
                            .changeAlertType(SweetAlertDialog.WARNING_TYPE);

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
                progressDialog.setTitleText("Error")
                        .setContentText("Something went wrong.")
                        .setConfirmText("OK")
                        .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });

                Utils.nullCheck("GetUploadCVFiles", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Deletes one experience entry on the server by its id. On success it calls
     * ProfileActivity.deleteCv so the screen removes the entry locally. experienceType is not
     * sent; it is only passed back so the screen knows which list holds the id.
     */
    public static void getDeleteExperienceAPI(final Context context, String accessToken, final int experienceType, final int experienceId) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Deleting...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        service = retrofit_2.create(ApiService.class);
        // The int id is sent as its decimal text, e.g. 42 becomes "42".
        service.getDeleteExperience(accessToken, String.valueOf(experienceId)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Response<String> response, Retrofit retrofit) {
                // The entire response handling, including nullCheck, waits one second while the
                // "Deleting..." spinner stays up.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Utils.nullCheck("DeleteExperience", response.body())) {
                            try {
                                JSONObject object = new JSONObject(response.body());
                                if (object.getInt(ERROR) == 0) {
                                    // The spinner closes before the screen is told, so the list
                                    // update happens as the dialog fades.
                                    progressDialog.dismissWithAnimation();
                                    if (context instanceof ProfileActivity) {
                                        ((ProfileActivity) context).deleteCv(experienceType, experienceId);
                                    }
                                } else {
                                    // A non-zero status keeps the entry on screen and shows a
                                    // generic warning.
                                    progressDialog.setTitleText("Error")
                                            .setContentText("Something went wrong.")
                                            .setConfirmText("OK")
                                            .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                                    progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            progressDialog.setTitleText("Error")
                                    .setContentText("Something went wrong.")
                                    .setConfirmText("OK")
                                    .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                            progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                        }
                    }
                }, 1000);
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failure warns at once, without the one-second delay used on the response
                // path.
                progressDialog.setTitleText("Error")
                        .setContentText("Something went wrong.")
                        .setConfirmText("OK")
                        .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                Utils.nullCheck("DeleteExperience", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Deletes a CV file without any dialog or parsing. The caller's Callback receives the raw
     * String response or the failure directly.
     */
    public static void deleteCvFile(String accessToken,String cvId, Callback<String> callback){
        service = retrofit_2.create(ApiService.class);
        service.deleteCVFile(accessToken,cvId).enqueue(callback);
    }

    /** True when the body is the server's JSON answer with error 0. */
    private static boolean noError(String body) {
        try {
            // getInt also accepts a numeric string, so both 0 and "0" count as success. A body
            // that is not JSON or lacks the key yields false.
            return new JSONObject(body).getInt(ERROR) == 0;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Changes the password with the caller's token and form map. On success, tapping OK closes the
     * password DialogFragment and then the alert. Every other outcome shows the same generic
     * warning and leaves the fragment open for another try.
     */
    public static void getChangePasswordAPI(final Context context, final DialogFragment dialogFragment, String accessToken, Map<String, String> payload) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        service = retrofit_2.create(ApiService.class);
        service.getChangePassword(accessToken, payload).enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Response<String> response, Retrofit retrofit) {
                // Handling of any answer waits one second, during which the spinner remains.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The && short-circuits, so noError parses the body only after nullCheck
                        // has passed.
                        if (Utils.nullCheck("ChangePassword", response.body()) && noError(response.body())) {
                            progressDialog.setTitleText("Change Password")
                                    .setContentText("Successfully Change password")
                                    .setConfirmText("OK")
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                            progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // The fragment is dismissed before the alert's own dismiss
                                    // animation runs.
                                    dialogFragment.dismiss();
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                        } else {
                            progressDialog.setTitleText("Error")
                                    .setContentText("Something went wrong.")
                                    .setConfirmText("OK")
                                    .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                            progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                        }
                    }
                }, 1000);
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failure shows the warning immediately, without the response path's
                // delay.
                progressDialog.setTitleText("Error")
                        .setContentText("Something went wrong.")
                        .setConfirmText("OK")
                        .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });

                Utils.nullCheck("ChangePassword", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Requests a password reset from a form map, with no token. On success, tapping OK closes the
     * reset DialogFragment. A refused request, an unusable body and a network failure all show
     * "Invalid Email Address.", whatever the cause.
     */
    public static void getResetPasswordAPI(final Context context, final DialogFragment dialogFragment, Map<String, String> payload) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        service = retrofit_2.create(ApiService.class);
        service.getResetPassword(payload).enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Response<String> response, Retrofit retrofit) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The same short-circuit as in the password change: noError runs only
                        // after nullCheck passes.
                        if (Utils.nullCheck("ResetPassword", response.body()) && noError(response.body())) {
                            progressDialog.setTitleText("Reset Password")
                                    .setContentText("Successfully Reset password")
                                    .setConfirmText("OK")
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                            progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dialogFragment.dismiss();
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                        } else {
                            // The server's own error text is not read; the email message is fixed.
                            progressDialog.setTitleText("Error")
                                    .setContentText("Invalid Email Address.")
                                    .setConfirmText("OK")
                                    .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                            progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                        }
                    }
                }, 1000);
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failure also reports an invalid email address.
                progressDialog.setTitleText("Error")
                        .setContentText("Invalid Email Address.")
                        .setConfirmText("OK")
                        .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });

                Utils.nullCheck("ResetPassword", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Loads the user's job application history and passes the raw body to
     * JobHistoryActivity.loadData after a one-second delay. The spinner and all alerts are limited
     * to that screen type, so other contexts get neither data nor messages.
     */
    public static void getJobApplyHistoryAPI(final Context context, String accessToken) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Loading...");
        progressDialog.setCancelable(false);

        // The spinner appears only on the history screen, mirroring the guard on delivery and
        // errors.
        if (context instanceof JobHistoryActivity)
            progressDialog.show();

        service = retrofit_2.create(ApiService.class);
        service.getJobApplyHistory(accessToken).enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Response<String> response, Retrofit retrofit) {
                if (Utils.nullCheck("getJobApplyHistoryAPI", response.body())) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        if (object.getInt(ERROR) == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (context instanceof JobHistoryActivity) {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismissWithAnimation();

                                        ((JobHistoryActivity) context).loadData(response.body());
                                    }
                                }
                            }, 1000);
                        } else {
                            // A non-zero status shows a generic warning after the same one-second
                            // delay.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (context instanceof JobHistoryActivity) {
                                        progressDialog.setTitleText("Error")
                                                .setContentText("Something went wrong.")
                                                .setConfirmText("OK")
                                                .changeAlertType(SweetAlertDialog.WARNING_TYPE);
                                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        });
                                    }
                                }
                            }, 1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A body failing nullCheck warns only on the history screen.
                    if (context instanceof JobHistoryActivity) {
                        progressDialog.setTitleText("Error")
                                .setContentText("Something went wrong.")
                                .setConfirmText("OK")
                                .changeAlertType(SweetAlertDialog.WARNING_TYPE);
                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (context instanceof JobHistoryActivity) {
                    progressDialog.setTitleText("Error")
                            .setContentText("Something went wrong.")
                            .setConfirmText("OK")
                            .changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                }

                Utils.nullCheck("getJobApplyHistoryAPI", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Loads the user's chat rooms and passes the raw body to ChatListActivity.loadData after one
     * second. Show, delivery and error alerts all use the same ChatListActivity check, so other
     * contexts get nothing.
     */
    public static void getChatRoomAPI(final Context context, String accessToken) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Loading...");
        progressDialog.setCancelable(false);
        if (context instanceof ChatListActivity)
            progressDialog.show();

        service = retrofit_2.create(ApiService.class);
        service.getChatRooms(accessToken).enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Response<String> response, Retrofit retrofit) {
                if (Utils.nullCheck("getChatRoom", response.body())) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        // A body without "error" throws to the catch and leaves the spinner as it
                        // is.
                        if (object.getInt(ERROR) == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (context instanceof ChatListActivity) {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismissWithAnimation();

                                        ((ChatListActivity) context).loadData(response.body());

                                    }
                                }
                            }, 1000);
                        } else {
                            // A non-zero status warns after one second, only on the chat list
                            // screen.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (context instanceof ChatListActivity) {
                                        progressDialog.setTitleText("Error")
                                                .setContentText("Something went wrong.")
                                                .setConfirmText("OK")
                                                .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        });
                                    }
                                }
                            }, 1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A body failing nullCheck warns only on the chat list screen.
                    if (context instanceof ChatListActivity) {
                        progressDialog.setTitleText("Error")
                                .setContentText("Something went wrong.")
                                .setConfirmText("OK")
                                .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (context instanceof ChatListActivity) {
                    progressDialog.setTitleText("Error")
                            .setContentText("Something went wrong.")
                            .setConfirmText("OK")
                            .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                    progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                }

                Utils.nullCheck("getChatRoom", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Loads the message history of one chat room, with room details in the caller's form map, and
     * passes the raw body to ChatPrivateActivity.loadData after one second. Dialog, delivery and
     * alerts are limited to that screen type.
     */
    public static void getChatRoomHistoryByRoomId(final Context context, String accessToken, Map<String, String> payload) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Loading...");
        progressDialog.setCancelable(false);
        if (context instanceof ChatPrivateActivity)
            progressDialog.show();

        service = retrofit_2.create(ApiService.class);
        service.getChatHistory(accessToken, payload).enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Response<String> response, Retrofit retrofit) {
                if (Utils.nullCheck("getChatRoomHistoryByRoomId", response.body())) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        // A zero status delays delivery by a second; any other value delays a
                        // warning by the same amount.
                        if (object.getInt(ERROR) == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (context instanceof ChatPrivateActivity) {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismissWithAnimation();

                                        ((ChatPrivateActivity) context).loadData(response.body());

                                    }
                                }
                            }, 1000);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (context instanceof ChatPrivateActivity) {
                                        progressDialog.setTitleText("Error")
                                                .setContentText("Something went wrong.")
                                                .setConfirmText("OK")
                                                .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        });
                                    }
                                }
                            }, 1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A body failing nullCheck warns only on the private chat screen.
                    if (context instanceof ChatPrivateActivity) {
                        progressDialog.setTitleText("Error")
                                .setContentText("Something went wrong.")
                                .setConfirmText("OK")
                                .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (context instanceof ChatPrivateActivity) {
                    progressDialog.setTitleText("Error")
                            .setContentText("Something went wrong.")
                            .setConfirmText("OK")
                            .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                    progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                }

                Utils.nullCheck("getChatRoomHistoryByRoomId", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Sends a reply to a chat invite from the caller's form map. On success it calls
     * NotificationActivity.responseChatInvite with the list position the caller passed in. The
     * position is never sent to the server; it is only echoed back so the screen can update that
     * row.
     */
    public static void updateChatRoomInviteAPI(final Context context, String accessToken, Map<String, String> payload, final int position) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Loading...");
        progressDialog.setCancelable(false);
        // The spinner is shown only on the notification screen, and the same check guards delivery
        // and every alert.
        if (context instanceof NotificationActivity)
            progressDialog.show();

        service = retrofit_2.create(ApiService.class);
        service.updateChatInviteStatus(accessToken, payload).enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Response<String> response, Retrofit retrofit) {
                if (Utils.nullCheck("updateChatRoomInvite", response.body())) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        if (object.getInt(ERROR) == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (context instanceof NotificationActivity) {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismissWithAnimation();

                                        ((NotificationActivity) context).responseChatInvite(position, response.body());

                                    }
                                }
                            }, 1000);
                        } else {
                            // A non-zero status warns after one second, only on the notification
                            // screen.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (context instanceof NotificationActivity) {
                                        progressDialog.setTitleText("Error")
                                                .setContentText("Something went wrong.")
                                                .setConfirmText("OK")
                                                .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        });
                                    }
                                }
                            }, 1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A body failing nullCheck warns only on the notification screen.
                    if (context instanceof NotificationActivity) {
                        progressDialog.setTitleText("Error")
                                .setContentText("Something went wrong.")
                                .setConfirmText("OK")
                                .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (context instanceof NotificationActivity) {
                    progressDialog.setTitleText("Error")
                            .setContentText("Something went wrong.")
                            .setConfirmText("OK")
                            .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                    progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                }

                Utils.nullCheck("getChatRoomHistoryByRoomId", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Loads the option lists for profile forms and hands the parsed Options to
     * ProfileActivity.loadOptions. There is no dialog, and every failure is silent apart from
     * logging, so the profile screen simply keeps its current options.
     */
    public static void getAllOptions(final Context context, String accessToken) {
        service = retrofit_2.create(ApiService.class);
        service.getAllOptions(accessToken).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                if (Utils.nullCheck("GetAllOptions", response.body())) {
                    try {
                        JSONObject object = new JSONObject(response.body());

                        if (object.getInt(ERROR) == 0) {
                            // A zero status with a missing or null "Options" produces no callback.
                            if (object.has("Options") && !object.isNull("Options")) {
                                Gson gson = new Gson();
                                // The nested object's JSON text is mapped by Gson onto Options.
                                Options objOption = gson.fromJson(object.getString("Options"), Options.class);

                                if (context instanceof ProfileActivity) {
                                    ((ProfileActivity) context).loadOptions(objOption);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Utils.nullCheck("GetAllOptions", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Saves the student profile from a JSON object the caller builds. The payload is logged and
     * sent as a JSON body. The response is parsed, but nothing is reported to the context and no
     * dialog is shown.
     */
    public static void saveStudentprofile(final Context context, String accessToken, JSONObject jsonObject) {
        Log.i("Student Payload", jsonObject.toString());
        // toString yields compact JSON, which goes out unchanged as the request body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        service = retrofit_2.create(ApiService.class);
        service.updateStudentProfile(accessToken, body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                if (Utils.nullCheck("SaveStudent", response.body())) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        // getInt throws when "error" is missing, which sends such a body to the
                        // catch for printing.
                        object.getInt(ERROR);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Utils.nullCheck("SaveStudent", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Loads the faculties of one university and hands them to ProfileActivity.loadFaculties,
     * passing anim through. anim decides whether the spinner is shown, and the context must be a
     * ProfileActivity for the unconditional cast.
     */
    public static void getFaculty(final Context context, String accessToken, final boolean anim, String universityId) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Loading...");
        progressDialog.setCancelable(false);
        // With anim false the spinner is never shown, but the same dialog instance still has its
        // alert properties changed on the error paths below.
        if (anim)
            progressDialog.show();

        service = retrofit_2.create(ApiService.class);
        service.getFaculties(accessToken, universityId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                if (Utils.nullCheck("Faculty", response.body())) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        if (object.getInt(ERROR) == 0) {
                            // The spinner closes only when it was shown for this call and is still
                            // up.
                            if (anim && (progressDialog.isShowing()))
                                progressDialog.dismissWithAnimation();

                            // Options.Faculties is looked up step by step, so a missing or null
                            // level ends quietly without a callback.
                            if (object.has("Options") && !object.isNull("Options")) {
                                JSONObject objOptions = object.getJSONObject("Options");

                                if (objOptions.has("Faculties") && !objOptions.isNull("Faculties")) {
                                    JSONArray arrFaculty = objOptions.getJSONArray("Faculties");

                                    if (arrFaculty.length() > 0) {
                                        ArrayList<Faculty> arrayListFaculty = new ArrayList<>();
                                        Gson gson = new Gson();
                                        for (int i = 0; i < arrFaculty.length(); i++) {
                                            Faculty objFaculty = gson.fromJson(arrFaculty.getString(i), Faculty.class);
                                            arrayListFaculty.add(objFaculty);
                                        }

                                        // An empty faculty array produces no callback, so the
                                        // screen keeps its previous faculty list.
                                        if (arrayListFaculty.size() > 0) {
                                            ((ProfileActivity) context).loadFaculties(arrayListFaculty, anim);
                                        }
                                    }
                                }
                            }
                        } else {
                            // A non-zero status sets a warning with no confirm listener.
                            progressDialog.setTitleText("Error")
                                    .setContentText("Something went wrong.")
                                    .setConfirmText("OK")
                                    .changeAlertType(SweetAlertDialog.WARNING_TYPE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    progressDialog.setTitleText("Error")
                            .setContentText("Something went wrong.")
                            .setConfirmText("OK")
                            .changeAlertType(SweetAlertDialog.WARNING_TYPE);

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
                progressDialog.setTitleText("Error")
                        .setContentText("Something went wrong.")
                        .setConfirmText("OK")
                        .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });

                Utils.nullCheck("getChatRoomHistoryByRoomId", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Checks a scanned QR code of a given type with the server, and gives the code to
     * InternCheckInActivity.loadData on every path that parses. Valid codes close the spinner when
     * anim is set. For invalid codes or a non-zero status with an "error_description", the dialog
     * is turned into a warning with that text and loadData still runs. The context must be an
     * InternCheckInActivity.
     */
    public static void validateQR(final Context context, String accessToken, final boolean anim, final String qrCode, String qrType) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
        progressDialog.setTitleText("Loading...");
        progressDialog.setCancelable(false);
        // anim controls only whether the spinner appears. The warnings below change the same
        // dialog either way.
        if (anim)
            progressDialog.show();

        service = retrofit_2.create(ApiService.class);
        service.validateQRCode(accessToken, qrCode, qrType).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                if (Utils.nullCheck("QR", response.body())) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        if (object.getInt(ERROR) == 0) {

                            // The && short-circuits: with anim false, IsValid is not read on this
                            // line.
                            if (anim && (progressDialog.isShowing()) && object.getBoolean("IsValid"))
                                progressDialog.dismissWithAnimation();

                            // getBoolean throws when "IsValid" is missing, so such a body ends in
                            // the catch without loadData. Example:
                            // {"error":0,"IsValid":false,"error_description":"X"} fails this test,
                            // takes the next branch, shows warning "X" and calls loadData.
                            if (object.has(ERROR) && object.getInt(ERROR) == 0 && object.getBoolean("IsValid")) {
                                ((InternCheckInActivity)context).loadData(qrCode);
                            } else if (object.has("error_description") && !object.isNull("error_description")){
                                // The warning and the data load happen together, so the check-in
                                // screen updates while the alert is visible.
                                progressDialog.setTitleText("Error")
                                        .setContentText(object.getString("error_description"))
                                        .setConfirmText("OK")
                                        .changeAlertType(SweetAlertDialog.WARNING_TYPE);
                                ((InternCheckInActivity)context).loadData(qrCode);

                            }
                        } else if (object.has("error_description") && !object.isNull("error_description")){
                            // A non-zero status with a description takes the same path: warning
                            // text plus loadData. A non-zero status without a description does
                            // nothing at all.
                            progressDialog.setTitleText("Error")
                                    .setContentText(object.getString("error_description"))
                                    .setConfirmText("OK")
                                    .changeAlertType(SweetAlertDialog.WARNING_TYPE);
                            ((InternCheckInActivity)context).loadData(qrCode);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A body failing nullCheck warns without calling loadData.
                    progressDialog.setTitleText("Error")
                            .setContentText("Something went wrong.")
                            .setConfirmText("OK")
                            .changeAlertType(SweetAlertDialog.WARNING_TYPE);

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
                // Network failure warns and logs; the check-in screen is not told about the code.
                progressDialog.setTitleText("Error")
                        .setContentText("Something went wrong.")
                        .setConfirmText("OK")
                        .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });

                Utils.nullCheck("QR", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Fetches the current information for a QR code with the caller's token. There is no dialog or
     * parsing; the caller's Callback receives the raw String response or the failure directly.
     */
    public static void getCurrentQRInfo(String accessToken, String qrCode, Callback<String> callback) {
        service = retrofit_2.create(ApiService.class);
        service.getQRCurrentInfo(accessToken, qrCode).enqueue(callback);
    }
}
