package com.sellevex.app.prowider;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sellevex.app.prowider.Communication.SignalRHubConnection;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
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
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent intent = null;
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            intent = next;
        }
        if (intent == null) {
            return null;
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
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

    /** Hands a finished activity's result to the activity that started it for a result, as Android does. */
    public static void deliverResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
