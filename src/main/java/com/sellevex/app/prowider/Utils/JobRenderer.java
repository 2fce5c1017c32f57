/*
 * Draws Job markers and clusters on a Google Map through the maps-utils DefaultClusterRenderer. A
 * single job becomes a coloured bubble produced by iconGenerator around a fixed logo ImageView. A
 * group becomes a bubble from clusterIconGenerator around the multi_profile layout, coloured by
 * its first job. Both generators and their image views are created once and shared by every
 * render, so each render sets the image and colour before calling makeIcon, and the bitmap
 * reflects whatever state they hold at that moment. Colours follow job ad types 0 to 3.
 * shouldRenderAsCluster decides which of the two paths a group takes.
 */
package com.sellevex.app.prowider.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sellevex.app.prowider.Model.Job;
import com.sellevex.app.prowider.R;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class JobRenderer extends DefaultClusterRenderer<Job> {

    private final String TAG = "ClusterRenderer";
    private final IconGenerator clusterIconGenerator;
    private final ImageView clusterImageView;
    private final int markerWidth;
    private final int markerHeight;
    private final IconGenerator iconGenerator;
    private final ImageView imageView;
    private Context context;
    private DisplayImageOptions options;

    public JobRenderer(Context context, GoogleMap map, ClusterManager<Job> clusterManager) {
        super(context, map, clusterManager);

        // Multi-profile pic clustering
        clusterIconGenerator = new IconGenerator(context.getApplicationContext());
        // Inflated without a parent; the IconGenerator becomes the view's host through
        // setContentView.
        View multiProfile = LayoutInflater.from(context).inflate(R.layout.multi_profile, null);
        clusterIconGenerator.setContentView(multiProfile);
        clusterImageView = (ImageView) multiProfile.findViewById(R.id.image);

        //Single profile pic cluster
        iconGenerator = new IconGenerator(context.getApplicationContext());
        // The starting colour. An ad type outside 0–3 in the render methods keeps whatever colour
        // was set last, which may be this one.
        iconGenerator.setColor(context.getResources().getColor(R.color.colorPrimary));
        imageView = new ImageView(context.getApplicationContext());
        // getDimension returns pixels as a float, and the cast truncates, e.g. 48.7 becomes 48.
        // Width and height use the same resource, so the marker image is square.
        markerWidth = (int) context.getResources().getDimension(R.dimen.custom_profile_image);
        markerHeight = (int) context.getResources().getDimension(R.dimen.custom_profile_image);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(markerWidth, markerHeight));
        // Equal padding on all sides, inside the square, leaves a border of the bubble colour
        // around the logo.
        int padding = (int) context.getResources().getDimension(R.dimen.custom_profile_padding);
        imageView.setPadding(padding, padding, padding, padding);
        iconGenerator.setContentView(imageView);
        this.context = context;
        // Universal Image Loader options: the logo is shown while loading, for an empty URI and on
        // failure. Images are cached on disk but not in memory, decoded as RGB_565 at 2 bytes per
        // pixel, and rotated according to EXIF data.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.square_icon_logo)
                .showImageForEmptyUri(R.drawable.square_icon_logo)
                .showImageOnFail(R.drawable.square_icon_logo)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected void onBeforeClusterItemRendered(Job item, MarkerOptions markerOptions) {
        // Marker colour depends on the job ad type; the info window shows the job name.
        switch (item.getJobAdType()) {
            // With no default branch, an ad type such as 4 inherits the colour of the previously
            // rendered marker.
            case 0:
                iconGenerator.setColor(context.getResources().getColor(R.color.colorPrimary));
                break;
            case 1:
                iconGenerator.setColor(context.getResources().getColor(R.color.yellow_color_jam));
                break;
            case 2:
                iconGenerator.setColor(context.getResources().getColor(R.color.green_color_jam));
                break;
            case 3:
                iconGenerator.setColor(context.getResources().getColor(R.color.blue_color_jam));
                break;
        }
        // The ImageView is shared, so the logo is set again before each icon is drawn.
        imageView.setImageResource(R.drawable.square_icon_logo);

        try {
            // makeIcon renders the current content view and colour into a bitmap. The title sets
            // the text shown in the marker's info window.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon())).title(item.getName());
        }catch (NoSuchElementException e){
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon())).title(item.getName());
        }
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<Job> cluster, MarkerOptions markerOptions) {
        // The colour depends on whichever item this iterator returns first, which is fixed by the
        // cluster's collection order, not by any ranking of jobs.
        Iterator<Job> itemsIterator = cluster.getItems().iterator();
        clusterImageView.setImageResource(R.drawable.square_icon_logo);

        // The cluster takes the colour of its first job's ad type.
        Job job = itemsIterator.next();
        switch (job.getJobAdType()) {
            case 0:
                clusterIconGenerator.setColor(context.getResources().getColor(R.color.colorPrimary));
                break;
            case 1:
                clusterIconGenerator.setColor(context.getResources().getColor(R.color.yellow_color_jam));
                break;
            case 2:
                clusterIconGenerator.setColor(context.getResources().getColor(R.color.green_color_jam));
                break;
            case 3:
                clusterIconGenerator.setColor(context.getResources().getColor(R.color.blue_color_jam));
                break;
        }

        try {
            // This produces the bubble colour only, with no item count drawn in, because the
            // content view holds just the logo image.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(clusterIconGenerator.makeIcon()));
        }catch (NoSuchElementException e){
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(clusterIconGenerator.makeIcon()));
        }
    }


    /**
     * A group of one is therefore drawn through onBeforeClusterItemRendered as an ordinary job
     * marker.
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        // Render as a cluster only when it holds more than one item.
        return cluster.getSize() > 1;
    }

}
