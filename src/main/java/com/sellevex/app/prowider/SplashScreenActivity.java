package com.sellevex.app.prowider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.Communication.SignalRHubConnection;
import com.sellevex.app.prowider.Model.Version;

/**
 * The launcher. Starts the chat hub for a stored user and checks the server's Android version:
 * a newer one shows the update prompt, otherwise LandingActivity opens once the answer is in or
 * SPLASH_TIME_OUT has passed, whichever comes first.
 */
public class SplashScreenActivity extends AppCompatActivity {

    private static final int SPLASH_TIME_OUT = 3000;

    private Handler handler = new Handler();

    private Runnable openLanding = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                startActivity(new Intent(SplashScreenActivity.this, LandingActivity.class));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // After a restart the hub is started here; a fresh sign-in starts it in ApiCall.
        if (MainApplication.getInstance().getUser_2() != null) {
            new SignalRHubConnection(getApplicationContext());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SignalRHubConnection.startSignalR();
                }
            }).start();
        }

        ApiCall.getAPIversionLanding(this);
        handler.postDelayed(openLanding, SPLASH_TIME_OUT);
    }

    public void Versioning(Version version) {
        handler.removeCallbacks(openLanding);
        // An answer after the time-out finds the splash already gone.
        if (!isFinishing() && !showUpdate(this, version)) {
            openLanding.run();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openLanding);
        super.onDestroy();
    }

    /**
     * LandingActivity's rule: the versions are compared as integers with the dots removed, and a
     * newer server version shows a non-cancelable update dialog. Returns whether it was shown.
     */
    static boolean showUpdate(final Activity activity, Version version) {
        if (version == null) {
            return false;
        }
        String androidVersion = version.getAndroidVersion();
        String versionName = "1.0.3";
        Log.i("Version", versionName + "," + androidVersion);
        if (Integer.parseInt(versionName.replaceAll("\\.", "")) >= Integer.parseInt(androidVersion.replaceAll("\\.", ""))) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Update Available");
        builder.setCancelable(false);
        builder.setMessage("Latest version is available at Play Store.");
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                try {
                    activity.startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.create().show();
        return true;
    }
}
