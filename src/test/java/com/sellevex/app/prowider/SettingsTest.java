/*
 * Tests the settings screens with a signed-in student. The alert switches feed the next push
 * subscription, and the job filter's job-type checkboxes and category feed the landing screen's
 * nearby job search. The favourite locations list loads, adds and deletes entries through the stub
 * server. Each test starts from AppTestSupport.setUp followed by signInStudent, so requests carry
 * the stored access token. Helpers pick a category from the JobDialogFragment, wait for a warning
 * SweetAlertDialog, and call the stub server directly over HTTP to seed or read favourite
 * locations without going through the app.
 */
package com.sellevex.app.prowider;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellevex.app.prowider.DialogFragment.AddLocationFragment;
import com.sellevex.app.prowider.DialogFragment.JobDialogFragment;
import com.sellevex.app.prowider.GCMServices.MyFirebaseInstanceMessaging;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import stubserver.StubServer;

/** Settings: the alert switches, the job alert settings and the favourite locations. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        // Every test runs signed in; the raw HTTP helpers below send this user's access token.
        AppTestSupport.signInStudent();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    @Test
    public void alertSwitchesAreSentWithTheNextSubscription() throws Exception {
        Robolectric.setupService(MyFirebaseInstanceMessaging.class).onNewToken("fcm-token-3");
        LandingActivity landing = AppTestSupport.openLanding();
        // Waits for the first subscription, so the change below is compared against a known
        // record.
        assertTrue(AppTestSupport.waitFor(() -> StubServer.records("subscriptions").size() == 1));
        SettingsActivity settings = AppTestSupport.openFromDrawer(landing, R.id.settings);

        // Each switch is clicked once, turning job and chat alerts off from their default of on.
        settings.findViewById(R.id.jobAlertSwitch).performClick();
        settings.findViewById(R.id.chatAlertSwitch).performClick();
        settings.findViewById(R.id.backBtn).performClick();
        assertTrue(settings.isFinishing());
        // The refresh resends the subscription with the new switch values.
        landing.onRefresh();

        assertTrue(AppTestSupport.waitFor(() -> !subscription().get("AllowJobAlert").getAsBoolean()));
        assertFalse(subscription().get("AllowChatAlert").getAsBoolean());
        // There is still exactly one record, so the stub server updated it in place, and
        // subscription() reads the updated values.
        assertEquals(1, StubServer.records("subscriptions").size());
        assertEquals("fcm-token-3", subscription().get("Token").getAsString());
    }

    @Test
    public void jobTypesAndCategoryAreSavedAndUsedByTheNextNearbySearch() throws Exception {
        LandingActivity landing = AppTestSupport.openLanding();
        TextView jobs = landing.findViewById(R.id.jobLbl);
        // Before any filter change, the nearby search reports 10 jobs.
        assertTrue(AppTestSupport.waitFor(() -> "Jobs available (10)".equals(jobs.getText().toString())));
        SettingsActivity settings = AppTestSupport.openFromDrawer(landing, R.id.settings);
        settings.findViewById(R.id.jobAlertSettingsBtn).performClick();
        JobFilterActivity filter = AppTestSupport.follow(settings);
        EditText category = filter.findViewById(R.id.jobnameform);
        assertEquals("All Jobs", category.getText().toString());

        // Unticking these two leaves full time as the only ticked type, as the fresh filter screen
        // confirms below.
        filter.findViewById(R.id.checkboxodd).performClick();
        filter.findViewById(R.id.checkboxflexi).performClick();
        category.performClick();
        choose(filter.getSupportFragmentManager(), "Computer & IT");

        assertEquals("Computer & IT", category.getText().toString());
        filter.findViewById(R.id.backBtn).performClick();
        assertTrue(filter.isFinishing());
        settings.findViewById(R.id.backBtn).performClick();
        landing.onRefresh();

        // After the refresh, the landing search uses the saved types and category and finds a
        // single job.
        assertTrue(AppTestSupport.waitFor(() -> "Jobs available (1)".equals(jobs.getText().toString())));
        RecyclerView list = landing.findViewById(R.id.jobList);
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 1));
        assertEquals("Junior Android Developer", ((TextView) list.getChildAt(0).findViewById(R.id.jobTitle)).getText().toString());
        // A newly built filter screen shows the saved choices, so they outlive the screen that set
        // them.
        JobFilterActivity again = Robolectric.buildActivity(JobFilterActivity.class).setup().get();
        assertEquals("Computer & IT", ((EditText) again.findViewById(R.id.jobnameform)).getText().toString());
        assertFalse(((CheckBox) again.findViewById(R.id.checkboxodd)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.checkboxflexi)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkboxfullTime)).isChecked());
    }

    @Test
    public void atLeastOneJobTypeStaysSelected() {
        JobFilterActivity filter = Robolectric.buildActivity(JobFilterActivity.class).setup().get();
        filter.findViewById(R.id.checkboxodd).performClick();
        filter.findViewById(R.id.checkboxflexi).performClick();
        // The filter value is checked only as a string; with full time the only ticked type, it
        // reads "4".
        assertEquals("4", MainApplication.getInstance().getJobTypeFilter());

        // Unticking the last ticked type is refused with an alert, and the stored value stays the
        // same.
        filter.findViewById(R.id.checkboxfullTime).performClick();

        assertEquals("Please select at least 1 Job type", latestAlert());
        assertEquals("4", MainApplication.getInstance().getJobTypeFilter());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        filter.findViewById(R.id.backBtn).performClick();
        assertEquals("Please select at least 1 Job type", latestAlert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The hardware back key does not finish the screen either, and the dialog stays showing.
        filter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(filter.isFinishing());

        // Ticking odd job again changes the value to "1" and lets back finish the screen.
        filter.findViewById(R.id.checkboxodd).performClick();
        filter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("1", MainApplication.getInstance().getJobTypeFilter());
        assertTrue(filter.isFinishing());
    }

    @Test
    public void favouriteLocationsLoadOnOpenAndOnPullToRefresh() throws Exception {
        SettingsActivity settings = AppTestSupport.openFromDrawer(AppTestSupport.openLanding(), R.id.settings);
        settings.findViewById(R.id.favLocationBtn).performClick();
        FavouriteLocationActivity favourites = AppTestSupport.follow(settings);
        RecyclerView rows = favourites.findViewById(R.id.favLocationList);

        // One location already exists on the stub server before any test adds one.
        assertTrue(AppTestSupport.waitFor(() -> rows.getChildCount() == 1));
        assertEquals("Retail", text(rows, 0, R.id.jobName));
        assertEquals("Mid Valley City, 59200 Kuala Lumpur, Malaysia", text(rows, 0, R.id.locationAddress));

        // Added directly at the server, so the screen learns of it only on refresh.
        addAtServer("Media", "Jalan Tun Sambanthan, Brickfields, 50470 Kuala Lumpur, Malaysia");
        favourites.onRefresh();

        assertTrue(AppTestSupport.waitFor(() -> rows.getChildCount() == 2));
        // The new entry is appended at position 1, after the existing one.
        assertEquals("Media", text(rows, 1, R.id.jobName));
    }

    @Test
    public void pickedPlaceIsAddressedAndAddedWithItsJobCategory() throws Exception {
        FavouriteLocationActivity favourites = Robolectric.buildActivity(FavouriteLocationActivity.class).setup().get();
        RecyclerView rows = favourites.findViewById(R.id.favLocationList);
        assertTrue(AppTestSupport.waitFor(() -> rows.getChildCount() == 1));

        favourites.findViewById(R.id.addLocationButton).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(favourites).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // The first pick starts at geo:0,0, because no place has been picked yet.
        assertEquals("geo:0,0", picker.intent.getDataString());
        // Returns a picked point; the add dialog tagged "Add loc" appears afterwards, so it is
        // polled for.
        shadowOf(favourites).receiveResult(picker.intent, Activity.RESULT_OK, new Intent(null, Uri.parse("geo:3.1466,101.71")));

        assertTrue(AppTestSupport.waitFor(() -> favourites.getSupportFragmentManager().findFragmentByTag("Add loc") != null));
        AddLocationFragment add = (AddLocationFragment) favourites.getSupportFragmentManager().findFragmentByTag("Add loc");
        // Idling lets the dialog's views be created before its fields are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        add.getDialog().findViewById(R.id.placeJobCategoryform).performClick();
        // The category dialog lives in the fragment's child manager, not in the activity's
        // manager.
        choose(add.getChildFragmentManager(), "Marketing");
        assertEquals("Marketing", ((EditText) add.getDialog().findViewById(R.id.placeJobCategoryform)).getText().toString());
        add.getDialog().findViewById(R.id.add_btn).performClick();

        assertTrue(AppTestSupport.waitFor(() -> rows.getChildCount() == 2));
        assertEquals("Marketing", text(rows, 1, R.id.jobName));
        // The address shown is the one derived from the picked point 3.1466,101.71.
        assertEquals("Jalan Bukit Bintang, Bukit Bintang, 55100 Kuala Lumpur, Malaysia", text(rows, 1, R.id.locationAddress));
        JsonObject saved = favLocationsAtServer().get(1).getAsJsonObject();
        // The server record holds a numeric category id, not the name; for this pick it is 20.
        assertEquals(20, saved.get("JobCategoryId").getAsInt());
        // Doubles are compared with a tiny delta, because exact equality on parsed doubles can
        // fail.
        assertEquals(3.1466, saved.get("Lat").getAsDouble(), 1e-9);
        assertEquals(101.71, saved.get("Lon").getAsDouble(), 1e-9);

        // the next pick starts at the place picked last
        favourites.findViewById(R.id.addLocationButton).performClick();
        assertEquals("geo:3.1466,101.71", shadowOf(favourites).getNextStartedActivityForResult().intent.getDataString());
    }

    @Test
    public void refusedOrUnsentAddShowsAnErrorAndKeepsTheForm() throws Exception {
        FavouriteLocationActivity favourites = Robolectric.buildActivity(FavouriteLocationActivity.class).setup().get();
        favourites.findViewById(R.id.addLocationButton).performClick();
        shadowOf(favourites).receiveResult(shadowOf(favourites).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent(null, Uri.parse("geo:3.1466,101.71")));
        assertTrue(AppTestSupport.waitFor(() -> favourites.getSupportFragmentManager().findFragmentByTag("Add loc") != null));
        AddLocationFragment add = (AddLocationFragment) favourites.getSupportFragmentManager().findFragmentByTag("Add loc");
        shadowOf(Looper.getMainLooper()).idle();

        // the server restarted and forgot the session: 401
        StubServer.reset();
        // Tapping add with the forgotten session produces the generic warning.
        add.getDialog().findViewById(R.id.add_btn).performClick();
        assertEquals("Something went wrong.", warning().getContentText());
        // The first warning is dismissed before the second attempt.
        warning().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        // signed in again, but the server is down
        AppTestSupport.signInStudent();
        // With the server stopped, the request cannot connect at all.
        StubServer.stop();
        add.getDialog().findViewById(R.id.add_btn).performClick();
        assertEquals("Something went wrong.", warning().getContentText());
        // The add form stays open, so the user can retry without picking the place again.
        assertTrue(add.getDialog().isShowing());
    }

    @Test
    public void aFourthLocationIsRefused() throws Exception {
        // Together with the existing entry, these two make three locations.
        addAtServer("Media", "Jalan Tun Sambanthan, Brickfields, 50470 Kuala Lumpur, Malaysia");
        addAtServer("Sales", "Kuala Lumpur City Centre, 50088 Kuala Lumpur, Malaysia");
        FavouriteLocationActivity favourites = Robolectric.buildActivity(FavouriteLocationActivity.class).setup().get();
        RecyclerView rows = favourites.findViewById(R.id.favLocationList);
        assertTrue(AppTestSupport.waitFor(() -> rows.getChildCount() == 3));

        // At three entries, the add button shows a refusal instead of starting the picker.
        favourites.findViewById(R.id.addLocationButton).performClick();

        SweetAlertDialog refused = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Max 3 favourite location can be added, please swipe to delete and add new one.",
                ((TextView) refused.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        // No picker was started.
        assertNull(shadowOf(favourites).getNextStartedActivityForResult());
    }

    @Test
    public void swipedLocationIsDeleted() throws Exception {
        FavouriteLocationActivity favourites = Robolectric.buildActivity(FavouriteLocationActivity.class).setup().get();
        RecyclerView rows = favourites.findViewById(R.id.favLocationList);
        assertTrue(AppTestSupport.waitFor(() -> rows.getChildCount() == 1));

        // The swipe removes the row, and the deletion is also polled for at the server.
        AppTestSupport.swipeLeft(rows, 0);

        assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 0));
        assertTrue(AppTestSupport.waitFor(() -> {
            // favLocationsAtServer throws checked exceptions, which this lambda has to wrap.
            try {
                return favLocationsAtServer().size() == 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
    }

    /** Taps the named category in the JobDialogFragment just shown. */
    private static void choose(FragmentManager fragments, String name) {
        // Idling first lets the just-shown dialog and its list exist.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((JobDialogFragment) fragments.findFragmentByTag("job frag")).getDialog().findViewById(R.id.joblist);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared with equals, so the name must match exactly.
            if (name.equals(list.getItemAtPosition(i))) {
                // A null view is passed, and the position is used as both position and id.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no category " + name);
    }

    private static SweetAlertDialog warning() {
        // Polls until the latest dialog is a SweetAlertDialog of warning type, then returns that
        // dialog.
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.WARNING_TYPE));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String latestAlert() {
        // Reads the message view of the latest dialog, so it expects a standard AlertDialog layout
        // with android.R.id.message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static JsonObject subscription() {
        // Always reads the first record; these tests expect the server to hold only one.
        return StubServer.records("subscriptions").get(0).getAsJsonObject();
    }

    private static String text(RecyclerView rows, int position, int id) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void addAtServer(String category, String address) throws Exception {
        // Seeds a location as the signed-in user; the Name field carries the category label shown
        // in jobName, while the coordinates and category id are fixed for every seeded entry.
        post("api/user/AddFavLocation", "UserId=U-1001&Name=" + URLEncoder.encode(category, "UTF-8")
                + "&Address=" + URLEncoder.encode(address, "UTF-8") + "&Lat=3.13&Lon=101.685&JobCategoryId=21");
    }

    private static com.google.gson.JsonArray favLocationsAtServer() throws Exception {
        // Reads the server's list through a POST with an empty body; the favloc array holds one
        // object per location.
        return JsonParser.parseString(post("api/user/GetFavLocation?userid=U-1001", "")).getAsJsonObject().getAsJsonArray("favloc");
    }

    private static String post(String path, String form) throws Exception {
        // The path is appended directly to the base URL returned by StubServer.start().
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.start() + path).openConnection();
        // Enabling output makes HttpURLConnection send a POST once the body is written.
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", MainApplication.getInstance().getAccessToken());
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes(UTF_8));
        // getInputStream throws for error statuses such as 401, so a refused call fails the test
        // instead of returning an error body.
        return new String(connection.getInputStream().readAllBytes(), UTF_8);
    }
}
