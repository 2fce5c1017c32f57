/*
 * Tests the internship check-in flow: reaching the check-in screen from the landing drawer, the
 * camera permission request and its answers, a scan through QRCodeScannerActivity, and how the
 * screen shows the stub server's verdict. Setup signs in the student and gives the emulated device
 * a back camera. A valid code must leave one check-in record at the server, holding the student's
 * id, the code and a date that the status line repeats. An invalid code must show the server's
 * message in a warning dialog and in the status line, and must record nothing.
 */
package com.sellevex.app.prowider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.StubServer;

/** Internship check-in: drawer, camera permission, scanner, ApiCall.validateQR at the stub server. */
@RunWith(RobolectricTestRunner.class)
public class InternCheckInTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        AppTestSupport.signInStudent();
        // The camera feature flag and a back-facing camera at index 0 are registered, so code that
        // checks for a camera or opens one finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    @Test
    public void validCodeIsRecordedAndShown() throws Exception {
        LandingActivity landing = launch();

        // refused: LandingActivity opens nothing; asked again and granted: the check-in screen
        answerCameraRequest(landing, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(landing).peekNextStartedActivity());
        answerCameraRequest(landing, PackageManager.PERMISSION_GRANTED);
        // After the grant, the next started activity is the check-in screen, which follow builds.
        InternCheckInActivity checkIn = AppTestSupport.follow(landing);
        assertNotNull(checkIn);

        // A code the stub server accepts.
        scan(checkIn, "PWD-INTERN-0107-A");

        TextView status = checkIn.findViewById(R.id.checkInStatus);
        // The first scan of this code sets the counter to 1.
        assertTrue(AppTestSupport.waitFor(() -> status.getText().toString().endsWith("Scans: 1")));
        assertEquals("Sentosa Engineering Sdn Bhd", ((TextView) checkIn.findViewById(R.id.companyName)).getText().toString());
        assertEquals("Engineering Intern", ((TextView) checkIn.findViewById(R.id.jobTitle)).getText().toString());
        JsonArray checkins = StubServer.records("checkins");
        assertEquals(1, checkins.size());
        JsonObject record = checkins.get(0).getAsJsonObject();
        assertEquals("U-1001", record.get("UserId").getAsString());
        assertEquals("PWD-INTERN-0107-A", record.get("Code").getAsString());
        // The status line starts with the date the server stored, so the shown time comes from the
        // server's record.
        assertTrue(status.getText().toString().startsWith("Last scan: " + record.get("Date").getAsString()));
    }

    @Test
    public void invalidCodeShowsServerError() throws Exception {
        LandingActivity landing = launch();
        // granted on an earlier visit: the drawer opens the check-in screen without asking
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        NavigationView nav = landing.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.signInQr, 0);
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null));
        InternCheckInActivity checkIn = AppTestSupport.follow(landing);

        scan(checkIn, "PWD-INTERN-0999-Z");

        // The test waits until the latest dialog is a SweetAlertDialog of the warning type. A
        // dialog of another type, such as progress, does not satisfy the wait.
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.WARNING_TYPE));
        SweetAlertDialog error = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Invalid QR code.", error.getContentText());
        TextView status = checkIn.findViewById(R.id.checkInStatus);
        assertTrue(AppTestSupport.waitFor(() -> "Invalid QR code.".equals(status.getText().toString())));
        // A rejected code leaves the check-ins collection empty.
        assertEquals(0, StubServer.records("checkins").size());
    }

    private static LandingActivity launch() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash finishes before it starts landing, so the test waits for it to finish before
        // following.
        assertTrue(AppTestSupport.waitFor(splash::isFinishing));
        return AppTestSupport.follow(splash);
    }

    /**
     * Drawer "Intern check-in" without the camera permission: Android asks (the permission
     * controller's screen), the user answers, and the answer comes back to the activity.
     */
    private static void answerCameraRequest(LandingActivity landing, int answer) {
        NavigationView nav = landing.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.signInQr, 0);
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null));
        Intent ask = shadowOf(landing).getNextStartedActivity();
        // The request appears as a started activity with ACTION_REQUEST_PERMISSIONS, and the
        // camera must be the only permission asked for.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, names);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // On a grant the permission is set on the application first, so any check made when
            // the result arrives finds it held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // The result carries the asked names and a results array in the same order, here a single
        // entry with the given answer.
        shadowOf(landing).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {answer}));
    }

    /** Scan button, the scanner reads the code as the camera delivers it, its result returns. */
    private static void scan(InternCheckInActivity checkIn, String code) throws Exception {
        checkIn.findViewById(R.id.scanBtn).performClick();
        QRCodeScannerActivity scanner = AppTestSupport.follow(checkIn);
        // Called directly with the code and no corner points. The scanner then finishes, and the
        // test waits for that before taking its result.
        scanner.onQRCodeRead(code, new PointF[0]);
        assertTrue(AppTestSupport.waitFor(scanner::isFinishing));
        // Hands the finished scanner's result back to the check-in screen, which then calls
        // validateQR.
        AppTestSupport.deliverResult(checkIn, scanner);
    }
}
