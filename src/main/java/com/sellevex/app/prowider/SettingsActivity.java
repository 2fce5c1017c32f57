/*
 * Settings screen whose two switches write straight to MainApplication on every toggle, with no
 * save step. The two buttons open JobFilterActivity and FavouriteLocationActivity.
 */
package com.sellevex.app.prowider;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

/**
 * Settings: job alerts and chat alerts on or off (sent with the next push subscription), and the
 * way to the job alert settings and the favourite locations.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private SwitchCompat jobAlertSwitch, chatAlertSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView backBtn = (ImageView) toolbar.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        jobAlertSwitch = (SwitchCompat) findViewById(R.id.jobAlertSwitch);
        chatAlertSwitch = (SwitchCompat) findViewById(R.id.chatAlertSwitch);
        // States are restored before the listeners are attached, so restoring them does not fire
        // onCheckedChanged and write the same values back.
        jobAlertSwitch.setChecked(MainApplication.getInstance().getJobAlert());
        chatAlertSwitch.setChecked(MainApplication.getInstance().getChatAlert());
        jobAlertSwitch.setOnCheckedChangeListener(this);
        chatAlertSwitch.setOnCheckedChangeListener(this);

        findViewById(R.id.jobAlertSettingsBtn).setOnClickListener(this);
        findViewById(R.id.favLocationBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                // Back only finishes; each switch was already saved when toggled.
                finish();
                break;
            case R.id.jobAlertSettingsBtn:
                startActivity(new Intent(this, JobFilterActivity.class));
                break;
            case R.id.favLocationBtn:
                startActivity(new Intent(this, FavouriteLocationActivity.class));
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any switch other than jobAlertSwitch is taken as the chat switch; only these two
        // switches have this listener.
        if (buttonView.getId() == R.id.jobAlertSwitch) {
            MainApplication.getInstance().setJobAlert(isChecked);
        } else {
            MainApplication.getInstance().setChatAlert(isChecked);
        }
    }
}
