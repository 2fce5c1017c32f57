/*
 * Robolectric tests of JobDetailActivity and the screens it opens, run against StubServer. A job
 * reaches the detail screen in two ways, and both are checked field by field. One is tapping a
 * landing list row. The other is an intent carrying only "JobAdId", so the screen has to fetch the
 * job. Reporting goes through the "ReportAbuse" dialog fragment, and the SweetAlertDialog result
 * is read along with what the server stored. The location screen is checked through StandInMap's
 * markers and the geo intent it starts. The picture screen is compared pixel for pixel with the
 * served file, and its scale is read from the image matrix. openDetail, sweetTitle, sweetText and
 * text are package-visible so that other tests in the package can reuse them.
 */
package com.sellevex.app.prowider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellevex.app.prowider.host.StandInMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.StubServer;

/** One job: its detail (from the landing list or by its id), reporting it, its place and its picture. */
@RunWith(RobolectricTestRunner.class)
public class JobTest {

    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    @Test
    public void showsJobOpenedFromLandingList() throws Exception {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        RecyclerView list = landing.findViewById(R.id.jobList);
        // Waits for at least two rows, because the row at index 1 is the one opened.
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() > 1));
        View row = list.getChildAt(1);
        assertEquals("Weekend Promoter", ((TextView) row.findViewById(R.id.jobTitle)).getText().toString());

        // The tap goes to the row's itemPlaceholder view, not the row itself.
        row.findViewById(R.id.itemPlaceholder).performClick();
        JobDetailActivity detail = AppTestSupport.follow(landing);

        assertEquals("Weekend Promoter", text(detail, R.id.jobTitle));
        assertEquals("Bintang Retail Sdn Bhd, Bukit Bintang", text(detail, R.id.jobCompany));
        assertTrue(text(detail, R.id.jobDescription).length() > 0);
        // The salary prints as a decimal, so 120 is shown as "RM 120.0".
        assertEquals("RM 120.0", text(detail, R.id.jobSalary));
        assertEquals("01 Mar 2025 - 31 Dec 2030", text(detail, R.id.jobDate));
        // getCreatedFromResId tells which drawable resource the banner was built from, here the
        // banner for this job's type.
        assertEquals(R.drawable.banner_cojt, shadowOf(((ImageView) detail.findViewById(R.id.jobBanner)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsJobFetchedByItsId() {
        // as a notification or the apply history opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class)
                .putExtra("JobAdId", "JA-0101").putExtra("HideFloatingButton", true);
        // setup() takes the activity through create, start and resume. The fields fill only after
        // the fetch by id returns, hence the wait on the title.
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> text(detail, R.id.jobTitle).length() > 0));

        assertEquals("Accounts Executive", text(detail, R.id.jobTitle));
        assertEquals("Bintang Retail Sdn Bhd, KLCC", text(detail, R.id.jobCompany));
        assertEquals("Handle accounts payable and receivable and the monthly closing for our KLCC office.", text(detail, R.id.jobDescription));
        assertEquals("RM 3200.0", text(detail, R.id.jobSalary));
        assertEquals("06 Jan 2025 - 31 Dec 2030", text(detail, R.id.jobDate));
        assertEquals(R.drawable.banner_fulltime, shadowOf(((ImageView) detail.findViewById(R.id.jobBanner)).getDrawable()).getCreatedFromResId());
        // With "HideFloatingButton" set, the apply button is not shown.
        assertFalse(detail.findViewById(R.id.applyBtn).isShown());
    }

    @Test
    public void reportsJob() {
        JobDetailActivity detail = openDetail("JA-0103");
        detail.findViewById(R.id.reportBtn).performClick();
        // The report button adds a DialogFragment; reportDialog idles the looper first so the
        // fragment is attached and its dialog is showing.
        Dialog report = reportDialog(detail);
        ((Spinner) report.findViewById(R.id.flag_spinner)).setSelection(1);
        ((EditText) report.findViewById(R.id.descForm)).setText("The pay is per day, not per hour.");
        // Spinner position 1 is stored as the title "Misleading information", as the kept record
        // below shows.
        report.findViewById(R.id.send_btn).performClick();

        // On success, a SweetAlertDialog titled "Success" appears and the report dialog closes.
        assertTrue(AppTestSupport.waitFor(() -> "Success".equals(sweetTitle())));
        assertEquals("Thank you, your report has been sent.", sweetText(cn.pedant.SweetAlert.R.id.content_text));
        assertFalse(report.isShowing());
        // records("reports") returns what the server kept, so exactly one record with the three
        // sent fields proves a single submission.
        JsonArray reports = StubServer.records("reports");
        assertEquals(1, reports.size());
        JsonObject kept = reports.get(0).getAsJsonObject();
        assertEquals("JA-0103", kept.get("JobAdId").getAsString());
        assertEquals("Misleading information", kept.get("Title").getAsString());
        assertEquals("The pay is per day, not per hour.", kept.get("Description").getAsString());
    }

    @Test
    public void reportOfJobGoneShowsServerError() {
        // a notification for a job the server no longer has
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class).putExtra("JobAdId", "JA-0999");
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
        // The test waits until the most recent dialog is no longer showing before it taps report.
        assertTrue(AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        detail.findViewById(R.id.reportBtn).performClick();
        Dialog report = reportDialog(detail);
        // Sends with the spinner and text left as they are; the failure comes from the unknown job
        // id.
        report.findViewById(R.id.send_btn).performClick();

        // The server's message "Job not found." is shown under the title "Failed". The report
        // dialog stays open and nothing is stored.
        assertTrue(AppTestSupport.waitFor(() -> "Failed".equals(sweetTitle())));
        assertEquals("Job not found.", sweetText(cn.pedant.SweetAlert.R.id.content_text));
        assertTrue(report.isShowing());
        assertEquals(0, StubServer.records("reports").size());
    }

    @Test
    public void showsJobPlaceOnMapAndHandsItToMapsApp() throws Exception {
        JobDetailActivity detail = openDetail("JA-0103");
        detail.findViewById(R.id.jobLocation).performClick();
        LocationDetailActivity location = AppTestSupport.follow(detail);

        assertEquals("Weekend Promoter", text(location, R.id.jobTitle));
        assertEquals(text(detail, R.id.jobDescription), text(location, R.id.jobDescription));
        // The location screen shows only the start date, where the detail screen shows the range
        // "01 Mar 2025 - 31 Dec 2030".
        assertEquals("01 Mar 2025", text(location, R.id.jobDate));
        assertEquals("RM 120.0", text(location, R.id.jobSalary));
        // The banner here uses a different drawable (odd_banner) from the detail screen's
        // banner_cojt for the same job.
        assertEquals(R.drawable.odd_banner, shadowOf(((ImageView) location.findViewById(R.id.jobBanner)).getDrawable()).getCreatedFromResId());
        // Exactly one marker, titled with the job and placed at its latitude.
        List<Marker> markers = StandInMap.of(location).markers();
        assertEquals(1, markers.size());
        assertEquals("Weekend Promoter", markers.get(0).getTitle());
        assertEquals(3.1466, markers.get(0).getPosition().latitude, 1e-6);

        location.findViewById(R.id.navButton).performClick();
        Intent maps = shadowOf(location).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The expected geo URI joins the marker's coordinates as Java prints doubles, so both
        // sides format them the same way.
        assertEquals("geo:0,0?q=" + markers.get(0).getPosition().latitude + "," + markers.get(0).getPosition().longitude, maps.getDataString());
    }

    /**
     * NATIVE graphics mode decodes real pixels, which Bitmap.sameAs needs in order to compare the
     * served file with the displayed bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsPictureFullScreenAndZoomsOnDoubleTap() throws Exception {
        JobDetailActivity detail = openDetail("JA-0103");
        detail.findViewById(R.id.jobImage).performClick();
        ZoomableImageViewActivity zoomable = AppTestSupport.follow(detail);
        ImageView picture = zoomable.findViewById(R.id.zommImageView);
        assertTrue(AppTestSupport.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable));

        Bitmap served;
        // The same file is fetched straight from the StubServer base URL to get the reference
        // bitmap.
        try (InputStream in = new URL(StubServer.start() + "files/img/job.png").openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        // the served picture itself, fitted to the screen
        assertTrue(served.sameAs(((BitmapDrawable) picture.getDrawable()).getBitmap()));
        float fitted = scale(picture);
        // The expected fit scale is the view's shorter side divided by 48.
        assertEquals(Math.min(picture.getWidth(), picture.getHeight()) / 48f, fitted, 1e-3);

        // The first double tap switches the view to MATRIX scaling and zooms to 2.5 times the
        // fitted scale.
        doubleTap(picture);
        assertEquals(ImageView.ScaleType.MATRIX, picture.getScaleType());
        assertEquals(fitted * 2.5f, scale(picture), 1e-3);

        doubleTap(picture);
        // The second double tap returns to the fitted scale. Idling runs any posted work before
        // the matrix is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fitted, scale(picture), 1e-3);
    }

    private static float scale(ImageView view) {
        // Matrix.getValues fills a 3x3 matrix in row order, and MSCALE_X is its horizontal scale
        // entry. The tests take this as the zoom level.
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two taps at the centre, 100 ms apart, as a finger makes them. */
    private static void doubleTap(View view) {
        // Both taps land at the view's centre.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        // Down at t, up at t+50, down at t+150, up at t+200: 100 ms from the first lift to the
        // second press.
        long[] times = {t, t + 50, t + 150, t + 200};
        for (int i = 0; i < 4; i++) {
            // Each tap carries its own down time: t for the first pair of events and t+150 for the
            // second.
            MotionEvent event = MotionEvent.obtain(i < 2 ? t : t + 150, times[i], actions[i], x, y, 0);
            view.dispatchTouchEvent(event);
            // The event is recycled once dispatched, which returns it to MotionEvent's pool.
            event.recycle();
        }
    }

    static JobDetailActivity openDetail(String jobAdId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class).putExtra("JobAdId", jobAdId);
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
        // Returns only once the fetched title is on screen, so callers can read the fields at
        // once.
        assertTrue(AppTestSupport.waitFor(() -> text(detail, R.id.jobTitle).length() > 0));
        return detail;
    }

    private static Dialog reportDialog(JobDetailActivity detail) {
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found through the fragment tag "ReportAbuse"; it must exist and be
        // showing.
        Dialog dialog = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("ReportAbuse")).getDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The title the latest SweetAlertDialog shows, or null. */
    static String sweetTitle() {
        // Returns null unless the latest dialog is a SweetAlertDialog that is still showing. This
        // lets waitFor keep polling while another kind of dialog is on top or nothing is shown.
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()
                ? sweetText(cn.pedant.SweetAlert.R.id.title_text) : null;
    }

    static String sweetText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
