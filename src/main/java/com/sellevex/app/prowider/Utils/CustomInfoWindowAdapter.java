/*
 * Supplies the Google Maps info-window view for a marker, from two layouts inflated once in the
 * constructor and reused for every marker. Each callback rebinds its view through render, which
 * toggles the badge and sets the title. Because getInfoWindow always returns a non-null view, the
 * map uses it for the whole window, and getInfoContents is consulted only when getInfoWindow
 * returns null. The constructor casts the context to Activity, so it must be given one.
 */
package com.sellevex.app.prowider.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.sellevex.app.prowider.R;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final View mWindow;
    private final View mContents;
    private Context context;

    public CustomInfoWindowAdapter(Context context) {
        this.context = context;
        mWindow = ((Activity)context).getLayoutInflater().inflate(R.layout.custom_info_window, null);
        mContents = ((Activity)context).getLayoutInflater().inflate(R.layout.custom_info_contents, null);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        render(marker, mWindow);
        return mWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        render(marker, mContents);
        return mContents;
    }

    private void render(Marker marker, View view) {
      ImageView imageView = (ImageView)view.findViewById(R.id.badge);
       String title = marker.getTitle();
        // Only a marker titled exactly "You are here!" hides the badge. Every other title,
        // including null, shows it.
        if ("You are here!".equals(title)){
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Marker is clicked", Toast.LENGTH_SHORT).show();
            }
        });



        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        // The views are shared between markers, so a null title must still overwrite the text;
        // otherwise the previous marker's title would remain.
        if (title != null) {
            titleUi.setText(title);
        } else {
            titleUi.setText("");
        }
    }
}
