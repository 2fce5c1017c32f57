/*
 * Host stand-in for Google Play services' map renderer, which is not on this device (without it
 * getMapAsync never calls back). A Robolectric shadow, registered for every run in
 * src/test/resources/robolectric.properties: getMapAsync hands the callback a real GoogleMap built
 * on StandInMap's recording delegate, one map per fragment, on the main thread as Play services does.
 */
package com.sellevex.app.prowider.host;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {

    @RealObject
    private SupportMapFragment fragment;

    @Implementation
    protected void getMapAsync(final OnMapReadyCallback callback) {
        final GoogleMap map = StandInMap.forFragment(fragment).map();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
