/*
 * Robolectric tests of LandingActivity, run against StubServer and StandInMap with native graphics
 * so that pin icons can be compared as bitmaps. A static block loads the server's seed.json into
 * SEED, keyed by job name. assertJobs uses it to check that the pins, the list size and the count
 * label show exactly the named jobs, each at its seeded spot. answers() counts how many times the
 * map has been cleared, and tests wait for that count to reach a given number. Opening the screen
 * brings it to 1, and each later search, refresh or filter adds more. Shared settings in
 * MainApplication, such as the radius and the job type filter, are set before open() or changed
 * through the filter dialog. The helpers produce touches, drawer taps, dialog fragment lookups and
 * push messages.
 */
package com.sellevex.app.prowider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellevex.app.prowider.Adapter.ViewHolder.JobViewHolder;
import com.sellevex.app.prowider.GCMServices.MyFirebaseInstanceMessaging;
import com.sellevex.app.prowider.Model.Job;
import com.sellevex.app.prowider.host.StandInMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import stubserver.StubServer;

/**
 * The home screen against the stub server and the map stand-in: nearby jobs as pins and list rows,
 * search, pull to refresh, the filter, pins and rows to the job, the drawer, the unread count.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LandingTest {

    /** The seeded jobs by name. */
    private static final Map<String, JsonObject> SEED = new TreeMap<>();

    /** The seeded jobs within the default 10 km of the start point; the other two are farther. */
    private static final String[] NEARBY = {"Accounts Executive", "Junior Android Developer", "Weekend Promoter",
            "Cafe Helper", "Parcel Rider", "Call Centre Agent (part time)", "Engineering Intern", "Media Intern",
            "Freelance Graphic Designer", "Freelance Technical Writer"};

    static {
        // seed.json is read as a resource next to StubServer. Any failure is rethrown unchecked,
        // so loading the test class fails, not a single test.
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            for (JsonElement job : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("jobs")) {
                // SEED is keyed by "name", so a repeated name would keep only its last job.
                SEED.put(job.getAsJsonObject().get("name").getAsString(), job.getAsJsonObject());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        // One test turns on real draw traversals. Turning them off here keeps that setting from
        // carrying over into later tests.
        ShadowView.setUseRealDrawTraversals(false);
        AppTestSupport.tearDown();
    }

    @Test
    public void nearbyJobsFromLauncherArePinnedAndListed() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash screen finishes itself once it hands over to the landing screen.
        assertTrue(AppTestSupport.waitFor(splash::isFinishing));
        LandingActivity landing = AppTestSupport.follow(splash);
        // One answer means the first nearby search has reached the map and list.
        assertTrue(AppTestSupport.waitFor(() -> answers(landing) == 1));

        LatLng centre = StandInMap.of(landing).map().getCameraPosition().target;
        // The camera starts at the fixed start point, at zoom 12.
        assertEquals(3.14120, centre.latitude, 1e-9);
        assertEquals(101.68653, centre.longitude, 1e-9);
        assertEquals(12, StandInMap.of(landing).map().getCameraPosition().zoom, 0);
        assertJobs(landing, NEARBY);
        // Indexed by the seed's jobAdType, so type 0 expects "pin" and type 3 expects
        // "pin_fulltime". Each pin's icon must match resizeMapIcons at 50x50 pixel for pixel.
        String[] pinByType = {"pin", "pin_gig_economy", "pin_internship", "pin_fulltime", "pin_cojt"};
        for (Marker pin : StandInMap.of(landing).markers()) {
            int type = SEED.get(pin.getTitle()).get("jobAdType").getAsInt();
            assertTrue(pin.getTitle(), StandInMap.of(landing).icon(pin).sameAs(landing.resizeMapIcons(pinByType[type], 50, 50)));
        }
        assertEquals(View.GONE, landing.findViewById(R.id.noJobLabel).getVisibility());
    }

    @Test
    public void storedRadiusDecidesTheNearbyJobs() throws Exception {
        // The radius is stored as a string before the screen opens. At 30 km it adds the two
        // farther seeded jobs to the ten nearby ones.
        MainApplication.getInstance().setRadius("30");
        LandingActivity landing = open();
        List<String> all = new ArrayList<>(Arrays.asList(NEARBY));
        all.add("Production Planner");
        all.add("Teaching Intern");
        assertJobs(landing, all.toArray(new String[0]));
    }

    @Test
    public void noJobsInRangeShowsTheNoJobsLabelUntilJobsArrive() throws Exception {
        // A 1 km radius finds no jobs, so the list is empty and the no-jobs label is visible.
        MainApplication.getInstance().setRadius("1");
        LandingActivity landing = open();
        assertJobs(landing);
        assertEquals(View.VISIBLE, landing.findViewById(R.id.noJobLabel).getVisibility());

        ((EditText) landing.findViewById(R.id.searchForm)).setText("intern");
        // The text search is the second answer. Its results include the far Teaching Intern, and
        // the label hides once rows exist.
        assertTrue(AppTestSupport.waitFor(() -> answers(landing) == 2));
        assertJobs(landing, "Engineering Intern", "Media Intern", "Teaching Intern");
        assertEquals(View.GONE, landing.findViewById(R.id.noJobLabel).getVisibility());
    }

    @Test
    public void searchRunsAfterThePauseAndClearReturnsToNearby() throws Exception {
        LandingActivity landing = open();
        EditText box = landing.findViewById(R.id.searchForm);

        // Each letter is followed by 200 ms of looper time, so the search waits for typing to
        // pause.
        for (char c : "intern".toCharArray()) {
            box.append(String.valueOf(c));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(AppTestSupport.waitFor(() -> answers(landing) == 2));
        // the far Teaching Intern too: a text search, not a nearby one
        assertJobs(landing, "Engineering Intern", "Media Intern", "Teaching Intern");
        // settle lets any late answer arrive. The count must still be 2, which shows the six
        // keystrokes produced one search.
        settle();
        assertEquals("one search for the whole word", 2, answers(landing));

        // The close button empties the box and brings back the nearby search, the third answer.
        landing.findViewById(R.id.closeBtn).performClick();
        assertEquals("", box.getText().toString());
        assertTrue(AppTestSupport.waitFor(() -> answers(landing) == 3));
        // nearby again: an empty text search would have matched every job
        assertJobs(landing, NEARBY);
        // the rows that showed search results, which have no distance, show it again
        for (JobViewHolder row : rows(landing)) {
            assertEquals(row.jobTitle.getText().toString(), View.VISIBLE, row.jobDistance.getVisibility());
            // The distance must read like "1.25 KM": digits, a point, digits, then " KM".
            assertTrue(row.jobDistance.getText().toString().matches("\\d+\\.\\d+ KM"));
        }

        box.setText("freelance");
        // The fourth answer.
        assertTrue(AppTestSupport.waitFor(() -> answers(landing) == 4));
        assertJobs(landing, "Freelance Graphic Designer", "Freelance Technical Writer");
        // freelance jobs have no banner, whatever the row showed before
        for (JobViewHolder row : rows(landing)) {
            assertNull(row.jobTitle.getText().toString(), row.bannerIcon.getDrawable());
        }
    }

    @Test
    public void pullToRefreshRepeatsTheCurrentSearch() throws Exception {
        // the spinner starts the refresh when its animation ends, which a drawn screen runs
        ShadowView.setUseRealDrawTraversals(true);
        LandingActivity landing = open();
        SwipeRefreshLayout refresh = landing.findViewById(R.id.swipeRefreshLayout);
        ((EditText) landing.findViewById(R.id.searchForm)).setText("intern");
        assertTrue(AppTestSupport.waitFor(() -> answers(landing) == 2));
        // Snapshot of the current markers. After a refresh, none of them may survive, which shows
        // the pins were placed anew.
        List<Marker> before = StandInMap.of(landing).markers();

        pull(refresh);
        // The refresh is over once the spinner stops.
        assertTrue(AppTestSupport.waitFor(() -> !refresh.isRefreshing()));
        assertJobs(landing, "Engineering Intern", "Media Intern", "Teaching Intern");
        assertFalse("pins placed anew", StandInMap.of(landing).markers().containsAll(before));

        // with the box cleared, the nearby search
        ((EditText) landing.findViewById(R.id.searchForm)).setText("");
        // Clearing the box runs the nearby search. The wait ends when all ten nearby pins are
        // back.
        assertTrue(AppTestSupport.waitFor(() -> StandInMap.of(landing).markers().size() == NEARBY.length));
        before = StandInMap.of(landing).markers();
        pull(refresh);
        assertTrue(AppTestSupport.waitFor(() -> !refresh.isRefreshing()));
        assertJobs(landing, NEARBY);
        assertFalse("pins placed anew", StandInMap.of(landing).markers().containsAll(before));
    }

    @Test
    public void filterOkSearchesNearbyWithTheTickedTypesAndCategory() throws Exception {
        LandingActivity landing = open();

        DialogFragment filter = openFilter(landing);
        ((CheckBox) filter.getDialog().findViewById(R.id.checkboxfullTime)).performClick();
        // Tapping the category field opens the category list as a child fragment tagged "job
        // frag".
        filter.getDialog().findViewById(R.id.jobnameform).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the category list outlives the home button: the screen's state is saved and written out
        AppTestSupport.homeAndBack(landing);
        DialogFragment categories = (DialogFragment) filter.getChildFragmentManager().findFragmentByTag("job frag");
        ListView list = categories.getDialog().findViewById(R.id.joblist);
        // The category is found by its text, not by a fixed position in the list.
        int position = Arrays.asList(adapterItems(list)).indexOf("Food & Beverage");
        // performItemClick needs a row view, so one is built from the adapter for that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertEquals("Food & Beverage", ((TextView) filter.getDialog().findViewById(R.id.jobnameform)).getText().toString());
        filter.getDialog().findViewById(R.id.okBtn).performClick();

        // OK starts a refresh, and the results are read once it stops.
        assertTrue(AppTestSupport.waitFor(() -> !((SwipeRefreshLayout) landing.findViewById(R.id.swipeRefreshLayout)).isRefreshing()));
        // With full-time unticked and the Food & Beverage category chosen, one nearby job is left.
        assertJobs(landing, "Cafe Helper");

        // opened again as saved and confirmed: the same search
        filter = openFilter(landing);
        // The filter reopens as it was saved, with full-time still unticked.
        assertFalse(((CheckBox) filter.getDialog().findViewById(R.id.checkboxfullTime)).isChecked());
        int answered = answers(landing);
        filter.getDialog().findViewById(R.id.okBtn).performClick();
        // Waits for at least two more answers after OK before reading the results.
        assertTrue(AppTestSupport.waitFor(() -> answers(landing) > answered + 1));
        assertJobs(landing, "Cafe Helper");
    }

    @Test
    public void typeFilterBitmaskLetsEachTickedTypeThroughWithInternships() throws Exception {
        LandingActivity landing = open();
        // Boxes and stored filter values line up: odd 1, flexi 2, full-time 4, freelance 8. The
        // stored filter is the bitmask sum, so a single ticked box stores its own bit.
        int[] boxes = {R.id.checkboxodd, R.id.checkboxflexi, R.id.checkboxfullTime, R.id.checkboxFreelance};
        String[][] expected = {
                {"Weekend Promoter", "Cafe Helper"},
                {"Parcel Rider", "Call Centre Agent (part time)"},
                {"Accounts Executive", "Junior Android Developer"},
                {"Freelance Graphic Designer", "Freelance Technical Writer"}};
        String[] bits = {"1", "2", "4", "8"};
        for (int only = 0; only < boxes.length; only++) {
            DialogFragment filter = openFilter(landing);
            CheckBox keep = filter.getDialog().findViewById(boxes[only]);
            // The kept box is ticked before the others are cleared, so no type is ever left
            // unticked. That case brings up the warning tested below.
            if (!keep.isChecked()) {
                keep.performClick();
            }
            for (int box : boxes) {
                CheckBox other = filter.getDialog().findViewById(box);
                if (box != boxes[only] && other.isChecked()) {
                    other.performClick();
                }
            }
            assertEquals(bits[only], MainApplication.getInstance().getJobTypeFilter());
            int answered = answers(landing);
            filter.getDialog().findViewById(R.id.okBtn).performClick();
            assertTrue(AppTestSupport.waitFor(() -> answers(landing) > answered + 1));
            List<String> jobs = new ArrayList<>(Arrays.asList(expected[only]));
            // Both nearby internships come back whichever single type is ticked.
            jobs.add("Engineering Intern");
            jobs.add("Media Intern");
            assertJobs(landing, jobs.toArray(new String[0]));
        }
    }

    @Test
    public void filterWithNoTypeTickedWarnsAndTicksTheLastOneAgain() throws Exception {
        LandingActivity landing = open();
        DialogFragment filter = openFilter(landing);
        int[] boxes = {R.id.checkboxodd, R.id.checkboxflexi, R.id.checkboxfullTime, R.id.checkboxFreelance};
        // Clicking all four boxes in turn unticks them. The last click, on freelance, would leave
        // none, so a warning shows and the stored filter stays "8".
        for (int box : boxes) {
            ((CheckBox) filter.getDialog().findViewById(box)).performClick();
        }
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("Please select at least 1 job type", ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        assertEquals("8", MainApplication.getInstance().getJobTypeFilter());

        // After the warning is confirmed, freelance is ticked again and the filter still holds
        // only its bit.
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) filter.getDialog().findViewById(R.id.checkboxFreelance)).isChecked());
        assertEquals("8", MainApplication.getInstance().getJobTypeFilter());
    }

    @Test
    public void pinOpensTheJobsAtThatSpotAndARowOpensTheJob() throws Exception {
        LandingActivity landing = open();
        Marker midValley = null;
        for (Marker pin : StandInMap.of(landing).markers()) {
            if (pin.getTitle().equals("Parcel Rider")) {
                midValley = pin;
            }
        }
        // tapMarker reports the tap as handled, and the tap opens a "MarkerList" dialog of the
        // jobs at that spot.
        assertTrue(StandInMap.of(landing).tapMarker(midValley));
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) landing.getSupportFragmentManager().findFragmentByTag("MarkerList");
        RecyclerView rows = dialog.getDialog().findViewById(R.id.markerList);
        // The dialog's RecyclerView is measured and laid out at 720x2000 so its rows exist as
        // children.
        layOut(rows);
        // Both jobs share the Parcel Rider spot. Row 1, Parcel Rider, opens the detail screen with
        // job JA-0105 passed as a parcelable.
        assertEquals(Arrays.asList("Cafe Helper", "Parcel Rider"), rowTitles(rows));
        rows.getChildAt(1).performClick();

        Intent started = shadowOf(landing).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("JA-0105", started.<Job>getParcelableExtra("job").getJobAdId());
    }

    @Test
    public void listRowOpensTheJob() throws Exception {
        LandingActivity landing = open();
        RecyclerView rows = landing.findViewById(R.id.jobList);
        // Laid out at 720x2000 so the first children are real rows.
        layOut(rows);
        // nearest first
        assertEquals("Media Intern", rowTitles(rows).get(0));
        rows.getChildAt(0).performClick();

        Intent started = shadowOf(landing).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("JA-0108", started.<Job>getParcelableExtra("job").getJobAdId());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        AppTestSupport.signInStudent();
        // CAMERA is granted before opening; with it, the QR check-in entry is expected to start
        // InternCheckInActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LandingActivity landing = open();

        assertEquals(ProfileActivity.class.getName(), select(landing, R.id.profile).getComponent().getClassName());
        assertEquals(NotificationActivity.class.getName(), select(landing, R.id.notification).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), select(landing, R.id.settings).getComponent().getClassName());
        assertEquals(InternCheckInActivity.class.getName(), select(landing, R.id.signInQr).getComponent().getClassName());
        Intent website = select(landing, R.id.visitWebsite);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://careers-app.example/", website.getDataString());

        // Terms and conditions load from the StubServer base URL; the FAQ loads from a fixed site
        // address.
        assertEquals(StubServer.start() + "termandconditions.html", shownPage(landing, R.id.tnc));
        assertEquals("http://careers-app.example/faqs.html", shownPage(landing, R.id.faq));

        // Signing out shows a "Signing out..." alert. The menu then gains a login entry, which
        // starts the sign-in screen for a result.
        select(landing, R.id.signOut);
        assertEquals("Signing out...", ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        NavigationView drawer = landing.findViewById(R.id.nav_view);
        assertTrue(AppTestSupport.waitFor(() -> drawer.getMenu().findItem(R.id.login) != null));
        select(landing, R.id.login);
        assertEquals(SignInActivity.class.getName(), shadowOf(landing).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void unreadCountFromTheDatabaseInDrawerAndOnLauncherEachPushCountedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a receiver for BADGE_COUNT_UPDATE, so the package manager reports a launcher
        // that handles badge counts.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.BadgeReceiver";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        // A push arrives before the landing screen exists. On start, the drawer count and the
        // launcher badge both read 1 from the stored notifications.
        push();
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<LandingActivity> controller = Robolectric.buildActivity(LandingActivity.class).setup();
        LandingActivity landing = controller.get();
        TextView count = (TextView) ((NavigationView) landing.findViewById(R.id.nav_view)).getMenu().findItem(R.id.notification).getActionView();
        assertEquals("1", count.getText().toString());
        assertEquals(Integer.valueOf(1), lastBadge(app));

        // away and back, then a push arrives: counted once
        controller.pause().resume();
        int[] recounts = {0};
        count.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int after) {
            }

            public void afterTextChanged(Editable s) {
                recounts[0]++;
            }
        });
        push();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", count.getText().toString());
        // One text change and a badge of 2 mean the second push was counted once.
        assertEquals(1, recounts[0]);
        assertEquals(Integer.valueOf(2), lastBadge(app));
    }

    // ------------------------------------------------------------------ helpers

    private static LandingActivity open() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // Returns after the first answer, so the first nearby search is on screen.
        assertTrue(AppTestSupport.waitFor(() -> answers(landing) == 1));
        return landing;
    }

    /** The list's rows as laid out on the screen. */
    private static List<JobViewHolder> rows(LandingActivity landing) {
        // Idling first lets pending layout finish, so the children are the rows actually shown.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = landing.findViewById(R.id.jobList);
        List<JobViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add((JobViewHolder) list.getChildViewHolder(list.getChildAt(i)));
        }
        assertFalse(rows.isEmpty());
        return rows;
    }

    /** How many job answers reached the screen: each one clears the map once. */
    private static int answers(LandingActivity landing) {
        StandInMap map = StandInMap.of(landing);
        // StandInMap.of gives null until the map exists, which counts as no answers yet.
        return map == null ? 0 : map.clearCount();
    }

    /** The pins, the list and its label show exactly these seeded jobs, each pin at its job's spot. */
    private static void assertJobs(LandingActivity landing, String... names) {
        TreeSet<String> pinned = new TreeSet<>();
        for (Marker pin : StandInMap.of(landing).markers()) {
            JsonObject job = SEED.get(pin.getTitle());
            assertNotNull(pin.getTitle(), job);
            // Each pin must sit within 1e-9 degrees of its seeded coordinates.
            assertEquals(job.get("latitude").getAsDouble(), pin.getPosition().latitude, 1e-9);
            assertEquals(job.get("longitude").getAsDouble(), pin.getPosition().longitude, 1e-9);
            pinned.add(pin.getTitle());
        }
        // Sets ignore order; the size check next catches two pins with one title.
        assertEquals(new TreeSet<>(Arrays.asList(names)), pinned);
        assertEquals(names.length, StandInMap.of(landing).markers().size());
        assertEquals(names.length, ((RecyclerView) landing.findViewById(R.id.jobList)).getAdapter().getItemCount());
        // The label shows the count, for example "Jobs available (10)" for the nearby jobs.
        assertEquals("Jobs available (" + names.length + ")", ((TextView) landing.findViewById(R.id.jobLbl)).getText().toString());
    }

    /** Runs the main looper for a second of real time, so that an answer still on its way arrives. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms give a second of real time for background work, and each round
        // also runs the looper so its answer is handled.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Drags the list down as a finger would: the layout shows its spinner. */
    private static void pull(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Down near the top at y=10, then moves from y=50 to y=450 in 50-pixel steps, then up at
        // y=450. The pull must leave the layout refreshing.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 50; y <= 450; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 450, 0));
        assertTrue(layout.isRefreshing());
    }

    private static DialogFragment openFilter(LandingActivity landing) {
        landing.findViewById(R.id.filterBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The filter dialog is found by the fragment tag "JobFilter" once the looper has run.
        return (DialogFragment) landing.getSupportFragmentManager().findFragmentByTag("JobFilter");
    }

    private static String[] adapterItems(ListView list) {
        String[] items = new String[list.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) {
            // The category adapter's items are read as strings.
            items[i] = (String) list.getAdapter().getItem(i);
        }
        return items;
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 2000);
    }

    private static List<String> rowTitles(RecyclerView rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.jobTitle)).getText().toString());
        }
        return titles;
    }

    /** Taps a drawer entry; returns the intent of the activity it started, if any. */
    private static Intent select(LandingActivity landing, int id) {
        ((NavigationView) landing.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // Runs the looper 300 ms ahead, so work posted with a short delay after the tap has run
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(landing).getNextStartedActivity();
    }

    /** Taps a drawer entry that shows a page in AboutDialogFragment; returns the page's address. */
    private static String shownPage(LandingActivity landing, int id) {
        select(landing, id);
        shadowOf(Looper.getMainLooper()).idle();
        // Both the terms and the FAQ pages use the fragment tag "FAQ". Dismissing each one before
        // returning keeps the next lookup from finding the old page.
        Fragment page = landing.getSupportFragmentManager().findFragmentByTag("FAQ");
        WebView web = ((DialogFragment) page).getDialog().findViewById(R.id.webLicenseAgreement);
        String url = shadowOf(web).getLastLoadedUrl();
        ((DialogFragment) page).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return url;
    }

    /** A job alert arrives by push, as Firebase hands it to the app. */
    private static void push() {
        // The service is created through Robolectric, and onMessageReceived is called directly
        // with the data fields of a job alert.
        Robolectric.setupService(MyFirebaseInstanceMessaging.class).onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com")
                .addData("message", "New job").addData("body", "A job near you").addData("jobadid", "JA-0101").addData("type", "job").build());
    }

    private static List<Intent> badges(Application app) {
        List<Intent> badges = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Only broadcasts carrying "badge_count" count as badge updates.
            if (sent.hasExtra("badge_count")) {
                badges.add(sent);
            }
        }
        return badges;
    }

    private static Integer lastBadge(Application app) {
        List<Intent> badges = badges(app);
        // The most recent badge count, or null if no badge has been sent; -1 would mean the extra
        // is there but not an int.
        return badges.isEmpty() ? null : badges.get(badges.size() - 1).getIntExtra("badge_count", -1);
    }
}
