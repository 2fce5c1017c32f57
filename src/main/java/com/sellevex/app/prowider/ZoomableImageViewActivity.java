/*
 * Shows one image full screen in a zoomable view. onCreate reads the image URL from the
 * "job_image" extra and finds the view, then onPostCreate asks Universal Image Loader to display
 * that URL with the app's default options. The loading listener ignores all four events, so a
 * failed load leaves the view without an image and nothing is reported.
 */
package com.sellevex.app.prowider;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sellevex.app.prowider.Utils.Utils;
import com.sellevex.app.prowider.Utils.ZoomImageView;

public class ZoomableImageViewActivity extends AppCompatActivity {
    //===========================
    // Views
    //===========================
    private ZoomImageView zommImageView;

    //===========================
    // Variables
    //===========================
    private String jobImageUrl = null;

    //===========================
    //Constants
    //===========================
    public static final String JOB_IMAGE = "job_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoomable_image_view);

        if(getIntent().getExtras() != null){
            jobImageUrl = getIntent().getStringExtra(JOB_IMAGE);
        }

        zommImageView = (ZoomImageView) findViewById(R.id.zommImageView);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate has set both the URL and the view, which this call needs.
        ImageLoader.getInstance().displayImage(jobImageUrl,
                zommImageView, Utils.defaultOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }

        });

    }
}
