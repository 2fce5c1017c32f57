/*
 * Host stand-in for Google Play services' map renderer (with ShadowSupportMapFragment): the
 * delegates behind the real GoogleMap, Marker, UiSettings, CameraUpdateFactory and
 * BitmapDescriptorFactory classes, as java.lang.reflect.Proxy objects that keep what the app draws.
 * Only the calls the app makes are answered; any other call throws. Tests read a map with
 * StandInMap.of(activity): markers(), icon(marker), the camera through map().getCameraPosition(),
 * clearCount(), and tapMarker(marker), which goes through the registered OnMarkerClickListener.
 * The obfuscated names (zzt, zzar, zze, zza, zzb, zzj) are those of play-services-maps 17.0.0.
 */
package com.sellevex.app.prowider.host;

import android.graphics.Bitmap;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.UnaryOperator;

public final class StandInMap {

    private static final Map<Fragment, StandInMap> maps = new WeakHashMap<>();

    private final GoogleMap map;
    private final Map<zzt, MarkerOptions> markers = new LinkedHashMap<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private boolean myLocationEnabled;
    private int clearCount;
    private zzar markerClickListener;

    private StandInMap() {
        map = new GoogleMap(proxy(IGoogleMapDelegate.class, this::onMapCall));
    }

    /** The map of a fragment, made on its first getMapAsync, when Play services would set up its factories. */
    static StandInMap forFragment(Fragment fragment) {
        StandInMap standIn = maps.get(fragment);
        if (standIn == null) {
            standIn = new StandInMap();
            maps.put(fragment, standIn);
            BitmapDescriptorFactory.zza(proxy(zze.class, StandInMap::onBitmapDescriptorCall));
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, StandInMap::onCameraUpdateCall));
        }
        return standIn;
    }

    /** The map of the activity's SupportMapFragment, or null before its getMapAsync. */
    public static StandInMap of(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SupportMapFragment) {
                return maps.get(fragment);
            }
        }
        return null;
    }

    public GoogleMap map() {
        return map;
    }

    /** The markers on the map now, in the order they were added. */
    public List<Marker> markers() {
        List<Marker> list = new ArrayList<>();
        for (zzt marker : markers.keySet()) {
            list.add(new Marker(marker));
        }
        return list;
    }

    /** The bitmap given to the marker through BitmapDescriptorFactory.fromBitmap, or null. */
    public Bitmap icon(Marker marker) {
        BitmapDescriptor icon = markers.get(delegateOf(marker)).getIcon();
        return icon == null ? null : (Bitmap) ObjectWrapper.unwrap(icon.zzb());
    }

    public int clearCount() {
        return clearCount;
    }

    /** Taps a marker: the registered OnMarkerClickListener's answer, false when none is set. */
    public boolean tapMarker(Marker marker) {
        zzt delegate = delegateOf(marker);
        if (markerClickListener == null) {
            return false;
        }
        try {
            return markerClickListener.zza(delegate);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    private zzt delegateOf(Marker marker) {
        for (zzt delegate : markers.keySet()) {
            if (marker.equals(new Marker(delegate))) {
                return delegate;
            }
        }
        throw new IllegalArgumentException("marker is not on the map");
    }

    private Object onMapCall(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "getUiSettings":
                return proxy(IUiSettingsDelegate.class, (p, m, a) -> {
                    if (m.getName().equals("setMapToolbarEnabled")) {
                        return null;
                    }
                    return unsupported(p, m, a);
                });
            case "setOnMarkerClickListener":
                markerClickListener = (zzar) args[0];
                return null;
            case "moveCamera":
                @SuppressWarnings("unchecked")
                UnaryOperator<CameraPosition> update = (UnaryOperator<CameraPosition>) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                camera = update.apply(camera);
                return null;
            case "getCameraPosition":
                return camera;
            case "addMarker":
                final MarkerOptions options = (MarkerOptions) args[0];
                zzt marker = proxy(zzt.class, (p, m, a) -> onMarkerCall(p, m, a, options));
                markers.put(marker, options);
                return marker;
            case "clear":
                markers.clear();
                clearCount++;
                return null;
            case "setMyLocationEnabled":
                myLocationEnabled = (Boolean) args[0];
                return null;
            case "isMyLocationEnabled":
                return myLocationEnabled;
        }
        return unsupported(proxy, method, args);
    }

    private Object onMarkerCall(Object proxy, Method method, Object[] args, MarkerOptions options) {
        switch (method.getName()) {
            case "remove":
                markers.remove(proxy);
                return null;
            case "getPosition":
                return options.getPosition();
            case "getTitle":
                return options.getTitle();
            case "getSnippet":
                return options.getSnippet();
            case "zzj":  // Marker.equals (with the other marker) and Marker.hashCode
                return args == null ? System.identityHashCode(proxy) : (Object) (proxy == args[0]);
        }
        return unsupported(proxy, method, args);
    }

    /** BitmapDescriptorFactory.fromBitmap: the descriptor wraps the bitmap itself. */
    private static Object onBitmapDescriptorCall(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("zza") && method.getParameterTypes()[0] == Bitmap.class) {
            return ObjectWrapper.wrap(args[0]);
        }
        return unsupported(proxy, method, args);
    }

    /** CameraUpdateFactory.newLatLngZoom: the update moves the target and zoom, keeping tilt and bearing. */
    private static Object onCameraUpdateCall(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("newLatLngZoom")) {
            final LatLng target = (LatLng) args[0];
            final float zoom = (Float) args[1];
            UnaryOperator<CameraPosition> update = c -> new CameraPosition(target, zoom, c.tilt, c.bearing);
            return ObjectWrapper.wrap(update);
        }
        return unsupported(proxy, method, args);
    }

    /** Object's own methods keep their identity meaning; anything else is outside the stand-in. */
    private static Object unsupported(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return method.getDeclaringClass().getSimpleName() + " stand-in";
        }
        throw new UnsupportedOperationException("map stand-in: " + method.getDeclaringClass().getName() + "." + method.getName());
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }
}
