/*
 * Shows one job's title, description, start date, salary and type banner above a map centred on
 * the job's location, with a button that passes the coordinates to an external map app. onCreate
 * reads the Job parcel from the launching intent under JOB. onPostCreate fills the text views and
 * requests the map, and onMapReady sets the camera, marker and navigation action once the map
 * arrives. Both later steps read job, so they depend on that extra being present.
 */
package com.sellevex.app.prowider;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sellevex.app.prowider.Model.Job;
import com.sellevex.app.prowider.Utils.Utils;

public class LocationDetailActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Extras key under which the caller passes the Job parcel.
     */
    public static final String JOB = "job";

    private LatLng BANGSAR_SOUTH = new LatLng(3.114422, 101.665926);

    private GoogleMap mMap;
    private Job job;

    private TextView jobTitle;
    private TextView jobDescription;
    private TextView jobDate;
    private TextView jobSalary;
    private ImageView jobBanner;

    private ImageButton NavButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setActionToolbar(toolbar);
        initView();

        if(getIntent().getExtras() != null){

            // Without extras, job stays null, yet the reads in onPostCreate and onMapReady use it.
            job = getIntent().getExtras().getParcelable(JOB);
        }
    }

    private void initView(){

        jobTitle = (TextView) findViewById(R.id.jobTitle);
        jobDescription = (TextView)findViewById(R.id.jobDescription);
        jobDate = (TextView)findViewById(R.id.jobDate);
        jobSalary = (TextView)findViewById(R.id.jobSalary);
        jobBanner = (ImageView)findViewById(R.id.jobBanner);

        NavButton = (ImageButton)findViewById(R.id.navButton);


    }

    private void setActionToolbar(Toolbar toolbar) {
        ImageView backBtn = (ImageView) toolbar.findViewById(R.id.backBtn) ;
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady; the text fields below are filled right away
        // without waiting for it.
        mapFragment.getMapAsync(this);

        jobTitle.setText(job.getName());
        jobDescription.setText(job.getDescription());
        jobDate.setText(Utils.convertDate(job.getFromDate()));
        // Whatever getSalary returns is appended as text after a fixed RM label.
        jobSalary.setText("RM " + job.getSalary());

        // Type 0 and any value outside 1 to 3 leave the banner as the layout set it.
        switch(job.getJobAdType()){

            case 0:
                break;

            case 1:
                jobBanner.setImageResource(R.drawable.odd_banner);
                break;

            case 2:
                jobBanner.setImageResource(R.drawable.flex_banner);
                break;

            case 3:
                jobBanner.setImageResource(R.drawable.fulltime_banner);
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // Zoom level 15 frames the streets around the job; the marker sits at the same point and
        // is titled with the job name.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(job.getLatitude(), job.getLongitude()), 15));
        mMap.addMarker(new MarkerOptions().position(new LatLng(job.getLatitude(), job.getLongitude())).title(job.getName()));
        // The navigation listener is set only here, so taps on NavButton before the map is ready
        // do nothing.
        NavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A geo URI with the coordinates as its q query, for example geo:0,0?q=1.5,2.25,
                // asks an app that handles ACTION_VIEW to show that point.
                String url = "geo:0,0?q=" + job.getLatitude() + "," + job.getLongitude();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        // The my-location layer needs fine or coarse location permission. With neither granted,
        // the map is left without it, and no permission is requested here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
