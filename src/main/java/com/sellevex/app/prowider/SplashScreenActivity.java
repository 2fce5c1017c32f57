package com.sellevex.app.prowider;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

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
        if (!isFinishing() && !LandingActivity.showUpdate(this, version)) {
            openLanding.run();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openLanding);
        super.onDestroy();
    }
}
