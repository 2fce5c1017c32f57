/*
 * Runs an internship check-in screen. The scan button opens the scanner for a result, and a
 * successful scan is sent as a check-in of type "checkin". loadData fills the three text views
 * from the server's description of a code. The views are looked up once in onCreate and reused by
 * the network callbacks.
 */
package com.sellevex.app.prowider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Internship check-in: QRCodeScannerActivity scans the internship's code, ApiCall.validateQR
 * records the check-in and loadData shows the code's current state from the server.
 */
public class InternCheckInActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * onActivityResult matches this request code, so results from other requests are ignored.
     */
    private static final int SCAN_QR_REQUEST = 1;
    private static final String QR_TYPE = "checkin";

    private TextView companyName, jobTitle, checkInStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intern_check_in);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.findViewById(R.id.backBtn).setOnClickListener(this);

        companyName = (TextView) findViewById(R.id.companyName);
        jobTitle = (TextView) findViewById(R.id.jobTitle);
        checkInStatus = (TextView) findViewById(R.id.checkInStatus);
        findViewById(R.id.scanBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.scanBtn:
                startActivityForResult(new Intent(this, QRCodeScannerActivity.class), SCAN_QR_REQUEST);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled scan or another request code does nothing. With RESULT_OK the data intent is
        // expected to carry the code under "result".
        if (requestCode == SCAN_QR_REQUEST && resultCode == Activity.RESULT_OK) {
            ApiCall.validateQR(this, MainApplication.getInstance().getAccessToken(), true, data.getStringExtra("result"), QR_TYPE);
        }
    }

    /**
     * Shows the scanned code's current state: the internship, the last scan and the number of
     * scans, or the server's error for the code.
     */
    public void loadData(String qrCode) {
        ApiCall.getCurrentQRInfo(MainApplication.getInstance().getAccessToken(), qrCode, new Callback<String>() {
            @Override
            public void onResponse(Response<String> response, Retrofit retrofit) {
                // A body that fails Utils.nullCheck shows the same message as a network failure,
                // and the other two views keep what they showed.
                if (!Utils.nullCheck("QRInfo", response.body())) {
                    checkInStatus.setText("Something went wrong.");
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.body());
                    // Error 0 means the remaining keys are read. Any other value clears company
                    // and title so they cannot belong to an earlier code.
                    if (object.getInt(ApiCall.ERROR) == 0) {
                        companyName.setText(object.getString("CompanyName"));
                        jobTitle.setText(object.getString("Title"));
                        // Produces two lines, e.g. "Last scan: …" then "Scans: 3".
                        checkInStatus.setText("Last scan: " + object.getString("LastScan") + "\nScans: " + object.getInt("ScanCount"));
                    } else {
                        companyName.setText("");
                        jobTitle.setText("");
                        checkInStatus.setText(object.getString("error_description"));
                    }
                } catch (JSONException e) {
                    // A missing key or malformed body is only logged. Views set before the failing
                    // key keep their new text, e.g. the company name stays when Title is missing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Only the status view changes; company and title keep their earlier values.
                checkInStatus.setText("Something went wrong.");
            }
        });
    }
}
