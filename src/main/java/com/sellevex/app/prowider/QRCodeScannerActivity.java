/*
 * Scans a QR code with the back camera and returns its text to the calling activity. onPostCreate
 * sets up decoding, onResume and onPause start and stop the camera, and the first non-empty decode
 * finishes the activity after one second. The result is sent back with RESULT_OK under the extra
 * "result".
 */
package com.sellevex.app.prowider;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

public class QRCodeScannerActivity extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener {

    /**
     * Set on the first non-empty decode so that later decodes during the delay schedule no second
     * result.
     */
    private boolean hasScanned = false;
    private QRCodeReaderView qrCodeReaderView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scanner);

        qrCodeReaderView = (QRCodeReaderView) findViewById(R.id.qrCode);

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        qrCodeReaderView.setOnQRCodeReadListener(this);

        // Use this function to enable/disable decoding
        qrCodeReaderView.setQRDecodingEnabled(true);

        // Use this function to change the autofocus interval
        qrCodeReaderView.setAutofocusInterval(2000L);

        // Use this function to set back camera preview
        qrCodeReaderView.setBackCamera();
    }

    @Override
    public void onQRCodeRead(final String text, PointF[] points) {
        // Empty decodes are ignored, and the flag lets only one delayed finish be scheduled.
        if(!TextUtils.isEmpty(text) && !hasScanned){
            hasScanned = true;
            // Return the scanned text after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Repeats the emptiness check before the result intent is built.
                    if(!TextUtils.isEmpty(text)){
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("result", text);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                }
            }, 1000);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs only while the activity is in the foreground; onPause stops it again.
        qrCodeReaderView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        qrCodeReaderView.stopCamera();
    }
}
