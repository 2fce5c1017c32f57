package com.sellevex.app.prowider;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;
import com.sellevex.app.prowider.Communication.SignalRHubConnection;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the app's tests and the start share: the stub server (started before anything loads
 * ApiCall, which reads api.base.url once), a clean app state per test, waiting for asynchronous
 * work as a user would, following a started activity, and the seeded student signed in.
 */
public final class AppTestSupport {

    public static final String STUDENT_EMAIL = "aina.student@example.com";
    public static final String STUDENT_PASSWORD = "student123";

    private static final long STEP_MS = 50;
    private static final long TIMEOUT_MS = 10000;

    private AppTestSupport() {
    }

    /** Starts the stub server once per JVM and puts it back to its seed; call it in @Before. */
    public static void setUp() {
        StubServer.start();
        StubServer.reset();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    /** Stops the chat hub, whose connection is static and would outlive the test; call it in @After. */
    public static void tearDown() {
        SignalRHubConnection.disconnect();
        SignalRHubConnection.mHubConnection = null;
        SignalRHubConnection.mHubProxy = null;
    }

    /**
     * Runs the paused main looper in short steps, its clock moving no faster than real time (so
     * the app's postDelayed runs as the user would see it), while the server and the hub answer
     * on their own threads, until the condition holds or TIMEOUT_MS of real time has passed.
     * Returns the condition's last value.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The activity started last (by the given one, or any: Robolectric keeps one queue), created
     * and resumed as Android would; null when none was started. Earlier ones are dropped.
     */
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        ActivityController<T> next = followController(from);
        return next == null ? null : next.get();
    }

    /** As follow, keeping the controller that drives the activity's lifecycle. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> followController(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (shadowOf(from).getNextStartedActivity() != null) {
            // Robolectric hands the newest first; the older ones are dropped
        }
        if (intent == null) {
            return null;
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Signs the seeded student in at the server and stores the answer as ApiCall.getLoginAPI does. */
    public static void signInStudent() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.start() + "token").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(("grant_type=password&logontype=1&tenantid=2&username="
                + STUDENT_EMAIL.replace("@", "%40") + "&password=" + STUDENT_PASSWORD).getBytes(UTF_8));
        String body = new String(connection.getInputStream().readAllBytes(), UTF_8);
        MainApplication.getInstance().saveUser(body);
        MainApplication.getInstance().saveAccessToken(new JSONObject(body).getString("access_token"));
    }

    /** The app from its launcher, SplashScreenActivity, to the LandingActivity it opens. */
    public static LandingActivity openLanding() throws Exception {
        return launchLanding().get();
    }

    /** As openLanding, keeping the landing screen's controller. */
    public static ActivityController<LandingActivity> launchLanding() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        if (!waitFor(splash::isFinishing)) {
            throw new AssertionError("the splash did not open the landing screen");
        }
        return followController(splash);
    }

    /** Taps a drawer item of the landing screen and follows the activity it starts. */
    public static <T extends Activity> T openFromDrawer(LandingActivity landing, int itemId) throws Exception {
        ((NavigationView) landing.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        if (!waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null)) {
            throw new AssertionError("the drawer item started nothing");
        }
        return follow(landing);
    }

    /** Drags the row at the position across the list to the left with one finger and lets it go. */
    public static void swipeLeft(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getRight() - 5, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x - i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x - list.getWidth(), y, 0));
    }

    /** Home and back: the activity is stopped, its state saved and written to a Parcel, then started again. */
    public static void homeAndBack(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        Bundle state = new Bundle();
        instrumentation.callActivityOnSaveInstanceState(activity, state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.recycle();
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
    }

    /** Hands a finished activity's result to the activity that started it for a result, as Android does. */
    public static void deliverResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The items of the list dialog on screen (an AlertDialog with setItems). */
    public static List<String> dialogItems() {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(list.getItemAtPosition(i).toString());
        }
        return items;
    }
}
