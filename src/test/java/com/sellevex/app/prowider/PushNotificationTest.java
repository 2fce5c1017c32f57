/*
 * Runs the push notification flow end to end under Robolectric. A new FCM token reaches the
 * messaging service, and the landing screen posts a subscription to the stub server. Data messages
 * fed through the same service are then checked for the stored database row, the posted system
 * notification and its tap target, the drawer counter and the launcher badge broadcast. setUp
 * resets shared app state, opens a NotificationDatabase that the tests read and seed directly, and
 * registers a fake launcher receiver for the badge action; tearDown closes that database before
 * the shared teardown. The remaining tests open the notification list from the drawer and check
 * its order, date headers, read marking, swipe deletion and invitation buttons.
 */
package com.sellevex.app.prowider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.sellevex.app.prowider.Communication.SignalRHubConnection;
import com.sellevex.app.prowider.GCMServices.MyFirebaseInstanceMessaging;
import com.sellevex.app.prowider.Model.NotificationPush;
import com.sellevex.app.prowider.Utils.NotificationDatabase;

import microsoft.aspnet.signalr.client.ConnectionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/** Push token and subscription, pushes as FCM delivers them, and the notification list. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Broadcast action that carries the unread count; setUp registers a receiver for it, and
     * lastBadge scans the sent broadcasts for it.
     */
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    private Application app;
    /**
     * Opened on the same application as the app, so tests can seed rows and read what the
     * messaging service stored.
     */
    private NotificationDatabase db;

    @Before
    public void setUp() {
        AppTestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        db = new NotificationDatabase(app);
        // a launcher that shows the badge count on the app's icon
        ResolveInfo launcher = new ResolveInfo();
        launcher.resolvePackageName = "com.example.launcher";
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.BadgeReceiver";
        // Registering this ResolveInfo makes a package manager query for the badge intent find one
        // receiver in this test environment.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE), launcher);
    }

    @After
    public void tearDown() {
        db.close();
        AppTestSupport.tearDown();
    }

    @Test
    public void newTokenIsKeptAndLandingSubscribesTheDevice() throws Exception {
        AppTestSupport.signInStudent();
        // The token arrives before any screen is open; the assertions below show it is kept and
        // used later when the landing screen subscribes.
        Robolectric.setupService(MyFirebaseInstanceMessaging.class).onNewToken("fcm-token-1");

        AppTestSupport.openLanding();

        // The subscription is posted asynchronously, so the test polls the stub server's recorded
        // requests until exactly one appears.
        assertTrue(AppTestSupport.waitFor(() -> StubServer.records("subscriptions").size() == 1));
        JsonObject sub = StubServer.records("subscriptions").get(0).getAsJsonObject();
        assertEquals("fcm-token-1", sub.get("Token").getAsString());
        assertEquals("android", sub.get("DeviceOS").getAsString());
        assertEquals("U-1001", sub.get("UserId").getAsString());
        // Coordinates are compared as strings, so the recorded JSON text must match in format as
        // well as in value.
        assertEquals("3.1412", sub.get("Latitude").getAsString());
        assertEquals("101.68653", sub.get("Longitude").getAsString());
        assertTrue(sub.get("AllowJobAlert").getAsBoolean());
        assertTrue(sub.get("AllowChatAlert").getAsBoolean());
    }

    @Test
    public void signedOutDeviceSubscribesWithoutUserOnPullToRefresh() throws Exception {
        Robolectric.setupService(MyFirebaseInstanceMessaging.class).onNewToken("fcm-token-2");
        LandingActivity landing = AppTestSupport.openLanding();
        // With no signed-in user, opening the landing screen alone posts nothing; only the refresh
        // below sends a subscription.
        assertEquals(0, StubServer.records("subscriptions").size());

        landing.onRefresh();

        assertTrue(AppTestSupport.waitFor(() -> StubServer.records("subscriptions").size() == 1));
        JsonObject sub = StubServer.records("subscriptions").get(0).getAsJsonObject();
        assertEquals("fcm-token-2", sub.get("Token").getAsString());
        // UserId must be present but JSON null; for a missing key Gson's get returns null, and
        // calling isJsonNull on that would throw.
        assertTrue(sub.get("UserId").isJsonNull());
    }

    @Test
    public void jobAlertAndInvitationAreStoredNotifiedAndCounted() throws Exception {
        LandingActivity landing = AppTestSupport.openLanding();
        TextView count = drawerCount(landing);
        // The counter shows an empty string, not "0", when nothing is unread.
        assertEquals("", count.getText().toString());

        push("New job near you", "Accounts Executive, KLCC", "JA-0101", "job");

        List<NotificationPush> stored = db.getAllNotification();
        assertEquals(1, stored.size());
        assertEquals("New job near you", stored.get(0).getNotificationMessage());
        assertEquals("Accounts Executive, KLCC", stored.get(0).getNotificationBody());
        // The stored date is today in dd/MM/yyyy form with an English locale, for example
        // 01/12/2024.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date()), stored.get(0).getNotificationDate());
        assertEquals("JA-0101", stored.get(0).getJobAdId());
        assertEquals("job", stored.get(0).getType());
        Notification alert = posted("New job near you");
        assertEquals("Accounts Executive, KLCC", shadowOf(alert).getContentText().toString());
        // Checks that a notification channel with the id the notification names was created.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(alert.getChannelId()));
        // getSavedIntent gives the Intent wrapped in the PendingIntent, so the tap target is
        // inspected without firing it.
        Intent opens = shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals(JobDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("JA-0101", opens.getStringExtra("JobAdId"));
        // Polled because the drawer counter may update after push returns.
        assertTrue(AppTestSupport.waitFor(() -> "1".equals(count.getText().toString())));
        assertEquals(1, lastBadge());

        // A chat_invite push is stored and counted like a job alert, but its notification opens
        // the list instead of the job.
        push("Chat invitation", "Sentosa Engineering Sdn Bhd invites you to chat", "JA-0107", "chat_invite");

        assertEquals(2, db.getAllNotification().size());
        Intent invite = shadowOf(posted("Chat invitation").contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), invite.getComponent().getClassName());
        assertTrue(AppTestSupport.waitFor(() -> "2".equals(count.getText().toString())));
        assertEquals(2, lastBadge());
    }

    @Test
    public void chatMessagesAreNotCountedAndOpeningTheListMarksAllRead() throws Exception {
        // Built through a controller rather than openLanding, so the same instance can be paused
        // and resumed around the list.
        ActivityController<LandingActivity> landing = Robolectric.buildActivity(LandingActivity.class).setup();
        TextView count = drawerCount(landing.get());
        push("New job near you", "Accounts Executive, KLCC", "JA-0101", "job");
        // A chat push with no job id: a notification is posted, but nothing is stored or counted,
        // as the next assertions show.
        push("Lembah Tech Solutions", "Great, we will call you on Thursday at 3 pm.", null, "chat");

        assertNotNull(posted("Lembah Tech Solutions"));
        assertEquals(1, db.getAllNotification().size());
        assertTrue(AppTestSupport.waitFor(() -> "1".equals(count.getText().toString())));
        assertEquals(1, lastBadge());

        // The landing screen is paused while the list is open and resumed afterwards; the counter
        // and badge are checked only after that resume.
        landing.pause();
        NotificationActivity list = AppTestSupport.openFromDrawer(landing.get(), R.id.notification);
        // Opening the list is enough to mark every stored row as read.
        assertEquals(0, db.getNotificationCountUncheck());
        list.finish();
        landing.resume();

        assertEquals("", count.getText().toString());
        assertEquals(0, lastBadge());
    }

    @Test
    public void listShowsNewestFirstUnderDatesMarksReadAndOpensTheJob() throws Exception {
        // Seeded directly with an earlier date, so the list shows two date groups.
        db.addNotification(new NotificationPush(null, "Earlier alert", "Cafe Helper, Mid Valley", "01/12/2024", 0, "JA-0104", "job"));
        push("New job near you", "Accounts Executive, KLCC", "JA-0101", "job");
        push("Chat invitation", "Sentosa Engineering Sdn Bhd invites you to chat", "JA-0107", "chat_invite");
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());

        NotificationActivity list = AppTestSupport.openFromDrawer(AppTestSupport.openLanding(), R.id.notification);
        RecyclerView rows = list.findViewById(R.id.notiRecylerview);
        // Five rows: a header for today, the two pushes newest first, then a header for 01/12/2024
        // and the seeded row.
        assertTrue(AppTestSupport.waitFor(() -> rows.getChildCount() == 5));

        assertEquals(today, text(rows, 0, R.id.headerTitle));
        assertEquals("Chat invitation", text(rows, 1, R.id.notiTitle));
        // Only the invitation row shows the accept/decline placeholder.
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.chat_invite_placeholder).getVisibility());
        assertEquals("New job near you", text(rows, 2, R.id.notiTitle));
        assertEquals(View.GONE, row(rows, 2).findViewById(R.id.chat_invite_placeholder).getVisibility());
        assertEquals("01/12/2024", text(rows, 3, R.id.headerTitle));
        assertEquals("Earlier alert", text(rows, 4, R.id.notiTitle));
        // The seeded row counts as read too, so the unread count is 0.
        assertEquals(0, db.getNotificationCountUncheck());
        assertEquals(View.GONE, list.findViewById(R.id.noNotification).getVisibility());

        // Position 2 is the job push; tapping it starts the job screen with that push's job id.
        row(rows, 2).performClick();

        Intent job = shadowOf(list).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), job.getComponent().getClassName());
        assertEquals("JA-0101", job.getStringExtra("JobAdId"));
    }

    @Test
    public void acceptedInvitationLeavesTheListAndOpensTheRoomInTheChatList() throws Exception {
        AppTestSupport.signInStudent();
        push("Chat invitation", "Sentosa Engineering Sdn Bhd invites you to chat", "JA-0107", "chat_invite");
        LandingActivity landing = AppTestSupport.openLanding();
        // the splash started the hub for the stored user
        assertTrue(AppTestSupport.waitFor(() -> SignalRHubConnection.mHubConnection != null
                && SignalRHubConnection.mHubConnection.getState() == ConnectionState.Connected));
        NotificationActivity list = AppTestSupport.openFromDrawer(landing, R.id.notification);
        RecyclerView rows = list.findViewById(R.id.notiRecylerview);
        // Two rows: one date header plus the invitation.
        assertTrue(AppTestSupport.waitFor(() -> rows.getChildCount() == 2));

        // Accept is tapped only after the hub reports Connected and with a user signed in.
        row(rows, 1).findViewById(R.id.btn_accept_chat).performClick();

        // the row goes; its date header stays
        assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 1));
        // Accepting also deletes the stored row.
        assertEquals(0, db.getAllNotification().size());
        // The stub server records one invite notice as a result of the accept.
        assertTrue(AppTestSupport.waitFor(() -> StubServer.records("inviteNotices").size() == 1));
        ChatListActivity chats = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        RecyclerView rooms = chats.findViewById(R.id.chat_room_list);
        // Polls the rows of a freshly built chat list until one carries the expected description;
        // the loop returns false until such a row is bound.
        assertTrue(AppTestSupport.waitFor(() -> {
            for (int i = 0; i < rooms.getChildCount(); i++) {
                if ("Engineering Intern".equals(((TextView) rooms.getChildAt(i).findViewById(R.id.chatroom_company_description)).getText().toString())) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void signedOutInvitationAsksToSignInAndCannotBeSwipedAway() throws Exception {
        push("Chat invitation", "Sentosa Engineering Sdn Bhd invites you to chat", "JA-0107", "chat_invite");
        NotificationActivity list = AppTestSupport.openFromDrawer(AppTestSupport.openLanding(), R.id.notification);
        RecyclerView rows = list.findViewById(R.id.notiRecylerview);
        assertTrue(AppTestSupport.waitFor(() -> rows.getChildCount() == 2));

        // While signed out, decline shows a plain alert instead of acting on the invitation.
        row(rows, 1).findViewById(R.id.btn_decline_chat).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please login before accepting/declining chat invitation.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The swipe gets a second of main looper time; afterwards the header, the row and the
        // database entry are all still there.
        AppTestSupport.swipeLeft(rows, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(1, db.getAllNotification().size());
    }

    @Test
    public void swipedNotificationIsDeletedFromListAndDatabase() throws Exception {
        push("New job near you", "Accounts Executive, KLCC", "JA-0101", "job");
        push("Another job near you", "Weekend Promoter, Bukit Bintang", "JA-0103", "job");
        NotificationActivity list = AppTestSupport.openFromDrawer(AppTestSupport.openLanding(), R.id.notification);
        RecyclerView rows = list.findViewById(R.id.notiRecylerview);
        assertTrue(AppTestSupport.waitFor(() -> rows.getChildCount() == 3));

        // Position 1 holds the newer push, "Another job near you", because the list is newest
        // first; after the swipe the older push moves up to position 1.
        AppTestSupport.swipeLeft(rows, 1);

        assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 2));
        assertEquals("New job near you", text(rows, 1, R.id.notiTitle));
        List<NotificationPush> left = db.getAllNotification();
        assertEquals(1, left.size());
        assertEquals("New job near you", left.get(0).getNotificationMessage());
    }

    @Test
    public void pushWithoutTypeIsStoredShownAndListed() throws Exception {
        // Neither type nor job id is sent, so only message and body are in the data map.
        push("Weekly digest", "5 new jobs near you", null, null);

        // The missing type is stored as null rather than replaced with a default.
        assertNull(db.getAllNotification().get(0).getType());
        Intent opens = shadowOf(posted("Weekly digest").contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), opens.getComponent().getClassName());
        NotificationActivity list = AppTestSupport.openFromDrawer(AppTestSupport.openLanding(), R.id.notification);
        RecyclerView rows = list.findViewById(R.id.notiRecylerview);
        assertTrue(AppTestSupport.waitFor(() -> rows.getChildCount() == 2));
        assertEquals("Weekly digest", text(rows, 1, R.id.notiTitle));
        AppTestSupport.swipeLeft(rows, 1);
        // An untyped row can be swiped away and is removed from the database.
        assertTrue(AppTestSupport.waitFor(() -> db.getAllNotification().isEmpty()));
    }

    @Test
    public void emptyListShowsTheNoNotificationLabel() throws Exception {
        NotificationActivity list = AppTestSupport.openFromDrawer(AppTestSupport.openLanding(), R.id.notification);

        assertEquals(View.VISIBLE, list.findViewById(R.id.noNotification).getVisibility());
        // With nothing stored, no adapter is set at all, so getAdapter returns null rather than an
        // empty adapter.
        assertNull(((RecyclerView) list.findViewById(R.id.notiRecylerview)).getAdapter());
    }

    /** A data message handed to the app's messaging service, as FCM delivers it. */
    private static void push(String message, String body, String jobAdId, String type) {
        // The keys message, body, type and jobadid are the ones whose values show up in storage
        // and in the posted notification.
        RemoteMessage.Builder data = new RemoteMessage.Builder("x@gcm.googleapis.com")
                .addData("message", message).addData("body", body);
        // Absent values are left out of the map rather than added as null.
        if (type != null) {
            data.addData("type", type);
        }
        if (jobAdId != null) {
            data.addData("jobadid", jobAdId);
        }
        // Uses a fresh service instance for each push; callers check storage right after, so the
        // handler is expected to finish storing and posting before it returns.
        Robolectric.setupService(MyFirebaseInstanceMessaging.class).onMessageReceived(data.build());
    }

    /**
     * Finds a posted notification by its content title, or throws AssertionError naming the title
     * so a missing one fails the test.
     */
    private Notification posted(String title) {
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // String.valueOf turns a null title into "null" instead of throwing.
            if (title.equals(String.valueOf(shadowOf(n).getContentTitle()))) {
                return n;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /**
     * Returns the count from the last badge broadcast, or -1 when none was sent or the extra is
     * missing; after pushes that broadcast 1 and then 2, the loop ends holding 2.
     */
    private int lastBadge() {
        int count = -1;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (BADGE.equals(sent.getAction())) {
                count = sent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    private static TextView drawerCount(LandingActivity landing) {
        // The counter is the action view of the notification item in the navigation drawer menu.
        return (TextView) ((NavigationView) landing.findViewById(R.id.nav_view)).getMenu().findItem(R.id.notification).getActionView();
    }

    private static View row(RecyclerView rows, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // would make this throw, so callers first wait for the child count.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView rows, int position, int id) {
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }
}
