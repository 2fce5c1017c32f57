/*
 * Tests the app's SignalR chat against the stub server. It covers the hub connection through
 * sign-in, a relaunch and a server outage, the room list with unread counts and ordering, a
 * conversation in both directions, and when incoming messages raise system notifications. Tests
 * launch the app through AppTestSupport and follow each started activity with next(), which checks
 * the expected class before building it. The test drives the server side itself: companyMessage
 * pushes a company's message, companyInbox reads what the student sent, and acceptInvitation posts
 * to the invitation endpoint. SignalRHubConnection's static connection and proxy are read
 * directly, so their state is shared across the whole app and across a relaunch.
 */
package com.sellevex.app.prowider;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.readystatesoftware.viewbadger.BadgeView;
import com.sellevex.app.prowider.Adapter.ViewHolder.ChatPrivateViewHolder;
import com.sellevex.app.prowider.Adapter.ViewHolder.ChatRoomViewHolder;
import com.sellevex.app.prowider.Communication.SignalRHubConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import microsoft.aspnet.signalr.client.ConnectionState;
import stubserver.StubServer;

/** Chat with employers through the hub: the hub's start, the chat list, a conversation, notifications. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Matches a 12-hour clock time with AM or PM, for example "10:31 AM". It is used where a row's
     * time comes from a message sent during the test and so is not fixed.
     */
    private static final String TIME = "\\d\\d:\\d\\d [AP]M";

    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    @Test
    public void hubIsUpAfterSignInAndAfterRestart() throws Exception {
        // signed out: no hub; Login in the drawer opens the sign-in form
        ActivityController<LandingActivity> landing = start();
        // While signed out, no hub connection object exists at all.
        assertNull(SignalRHubConnection.mHubConnection);
        ((NavigationView) landing.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.login, 0);
        // The drawer's Login item starts the sign-in form for a result, so the test waits until
        // such a request is queued.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(landing.get()).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult request = shadowOf(landing.get()).getNextStartedActivityForResult();
        // Landing is paused while sign-in is in front and resumed after the result, as the system
        // would do around a real sign-in.
        landing.pause();
        Activity signIn = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
        ((EditText) signIn.findViewById(R.id.emailForm)).setText(AppTestSupport.STUDENT_EMAIL);
        ((EditText) signIn.findViewById(R.id.passwordForm)).setText(AppTestSupport.STUDENT_PASSWORD);
        signIn.findViewById(R.id.signInBtn).performClick();
        // Sign-in finishes only after the server accepts the credentials, so finishing is the
        // signal that it succeeded.
        assertTrue(AppTestSupport.waitFor(signIn::isFinishing));
        // The result code and data that sign-in set are handed back to landing by hand.
        shadowOf(landing.get()).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        landing.resume();

        // Checked without waiting, so the hub must already be connected when resume returns.
        assertEquals(ConnectionState.Connected, SignalRHubConnection.mHubConnection.getState());
        // Login registered the connection: the server routes the company's message to this user
        StubServer.companyMessage(1, "Welcome back.");
        assertTrue(AppTestSupport.waitFor(() -> notified("Lembah Tech Solutions : Welcome back.")));

        // the app ends; started again from the launcher with the stored user, the splash starts the hub
        AppTestSupport.tearDown();
        launch();
        assertEquals(ConnectionState.Connected, SignalRHubConnection.mHubConnection.getState());
        StubServer.companyMessage(1, "Still there?");
        assertTrue(AppTestSupport.waitFor(() -> notified("Lembah Tech Solutions : Still there?")));
    }

    @Test
    public void hubStartedWhileTheServerIsDownDeliversOnceConnected() throws Exception {
        AppTestSupport.signInStudent();
        // The connection object is built first and the server is stopped next, so startSignalR
        // runs with no server to reach.
        new SignalRHubConnection(RuntimeEnvironment.getApplication());
        StubServer.stop();
        SignalRHubConnection.startSignalR();

        // With the server back, connect is called explicitly, and the state must be Connected as
        // soon as it returns.
        StubServer.start();
        SignalRHubConnection.connect();
        assertEquals(ConnectionState.Connected, SignalRHubConnection.mHubConnection.getState());
        // the Login that connecting sends, done before the company writes
        SignalRHubConnection.mHubProxy.invoke("Login", MainApplication.getInstance().getUser_2().getUserId()).get();
        StubServer.companyMessage(1, "Are you free on Monday?");
        assertTrue(AppTestSupport.waitFor(() -> notified("Lembah Tech Solutions : Are you free on Monday?")));
    }

    @Test
    public void chatButtonAndProfileOpenTheRooms() throws Exception {
        ActivityController<LandingActivity> landing = launch();
        ImageButton messageBtn = landing.get().findViewById(R.id.messageBtn);
        // The badge is a private field of the activity, read by reflection through field().
        BadgeView badge = field(landing.get(), "badge");
        assertTrue(AppTestSupport.waitFor(() -> messageBtn.getVisibility() == View.VISIBLE && badge.getVisibility() == View.VISIBLE));
        // One unread message in the starting data gives the badge the text "1".
        assertEquals("1", badge.getText().toString());

        messageBtn.performClick();
        RecyclerView rooms = next(landing.get(), ChatListActivity.class).get().findViewById(R.id.chat_room_list);
        // Waiting on the second row makes sure both rooms are bound, not only the first one.
        assertTrue(AppTestSupport.waitFor(() -> row(rooms, 1) != null));
        assertEquals(2, rooms.getAdapter().getItemCount());
        // A room with unread messages shows its count. A room without any hides the count bubble,
        // which row() renders as "-".
        assertEquals("Lembah Tech Solutions | Junior Android Developer | 10:31 AM | 1", row(rooms, 0));
        assertEquals("Bintang Retail Sdn Bhd | Weekend Promoter | 09:05 AM | -", row(rooms, 1));

        // Profile's chat entry, with the same count
        ((NavigationView) landing.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.profile, 0);
        // The Profile drawer item starts its activity asynchronously, so the test waits for the
        // intent before following it.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(landing.get()).peekNextStartedActivity() != null));
        ProfileActivity profile = next(landing.get(), ProfileActivity.class).get();
        BadgeView profileBadge = field(profile, "badge");
        assertTrue(AppTestSupport.waitFor(() -> profileBadge.getVisibility() == View.VISIBLE));
        assertEquals("1", profileBadge.getText().toString());
        profile.findViewById(R.id.chatBtn).performClick();
        // Profile's chat button opens the same room list, with the same first row and count.
        RecyclerView again = next(profile, ChatListActivity.class).get().findViewById(R.id.chat_room_list);
        assertTrue(AppTestSupport.waitFor(() -> row(again, 1) != null));
        assertEquals("Lembah Tech Solutions | Junior Android Developer | 10:31 AM | 1", row(again, 0));
    }

    @Test
    public void conversationRunsBothWays() throws Exception {
        // The room starts with three messages, as blankMessageIsNotSent shows (3 bubbles plus one
        // sent makes 4). These 17 bring the total to exactly 20, so the oldest bubble is still the
        // first message of that history.
        for (int i = 1; i <= 17; i++) {
            StubServer.companyMessage(1, "Note " + i);
        }
        ChatPrivateActivity room = openRoom(launch(), 0);
        assertEquals("Junior Android Developer", ((TextView) room.findViewById(R.id.navbar_chat_title)).getText().toString());
        RecyclerView bubbles = room.findViewById(R.id.chat_private);
        LinearLayoutManager layout = (LinearLayoutManager) bubbles.getLayoutManager();

        // the latest 20, oldest first, the newest in view
        assertTrue(AppTestSupport.waitFor(() -> bubbles.getAdapter() != null && bubble(bubbles, 19) != null));
        assertEquals(20, bubbles.getAdapter().getItemCount());
        assertEquals("Lembah Tech Solutions: Note 16", bubble(bubbles, 18));
        assertEquals("Lembah Tech Solutions: Note 17", bubble(bubbles, 19));
        // Position 19 is fully visible and the first visible position is above 0. The list is
        // therefore scrolled to its end and is longer than the screen.
        assertEquals(19, layout.findLastCompletelyVisibleItemPosition());
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        // Scrolling to the top binds the oldest bubbles, which were off screen and so had no view
        // holder.
        bubbles.scrollToPosition(0);
        assertTrue(AppTestSupport.waitFor(() -> bubble(bubbles, 0) != null));
        assertEquals("Lembah Tech Solutions: Hi Aina, thanks for applying. Are you free for a call this week?", bubble(bubbles, 0));
        assertEquals("me: Hi, yes. Thursday afternoon works for me.", bubble(bubbles, 1));

        // typed and sent: the own bubble, and the company receives it
        EditText text = room.findViewById(R.id.chat_text_message);
        text.setText("Thursday is fine, thank you.");
        room.findViewById(R.id.btn_send_message).performClick();
        // The input is cleared at once on send, before any server round trip.
        assertEquals("", text.getText().toString());
        // The own message is appended as the 21st item, at index 20.
        assertTrue(AppTestSupport.waitFor(() -> "me: Thursday is fine, thank you.".equals(bubble(bubbles, 20))));
        // The company inbox grows from 1 to 2, so the new message sits at index 1.
        assertTrue(AppTestSupport.waitFor(() -> StubServer.companyInbox(1).size() == 2));
        assertEquals("Thursday is fine, thank you.", StubServer.companyInbox(1).get(1).getAsJsonObject().get("message").getAsString());

        // the company's reply comes through the hub as the other side's bubble, in view
        StubServer.companyMessage(1, "See you then.");
        assertTrue(AppTestSupport.waitFor(() -> "Lembah Tech Solutions: See you then.".equals(bubble(bubbles, 21))));
        // The list follows the new last item into full view.
        assertTrue(AppTestSupport.waitFor(() -> layout.findLastCompletelyVisibleItemPosition() == 21));
    }

    @Test
    public void messageOutsideTheRoomRaisesNotificationThatOpensChatList() throws Exception {
        // The app is open with no chat room in front, so an incoming message becomes a
        // notification.
        launch();
        StubServer.companyMessage(1, "Can you start on Monday?");
        assertTrue(AppTestSupport.waitFor(() -> notifications().size() == 1));

        Notification notification = notifications().get(0);
        assertEquals("Job Ad Mobile", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lembah Tech Solutions : Can you start on Monday?", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's channel must be registered with the manager, which Android requires
        // from API 26 for the notification to be shown.
        assertNotNull(manager().getNotificationChannel(notification.getChannelId()));
        // Sending the content intent acts as the user's tap. What it starts is read from the
        // application's started-activity list.
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatListActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void notificationOnlyOutsideTheOpenRoom() throws Exception {
        // Accepted before launch, so the third room is already there when the list first loads.
        acceptInvitation("JA-0107");
        ActivityController<LandingActivity> landing = launch();
        landing.get().findViewById(R.id.messageBtn).performClick();
        ActivityController<ChatListActivity> list = next(landing.get(), ChatListActivity.class);
        RecyclerView rooms = list.get().findViewById(R.id.chat_room_list);
        assertTrue(AppTestSupport.waitFor(() -> row(rooms, 2) != null));
        assertTrue(row(rooms, 2).startsWith("Sentosa Engineering Sdn Bhd | Engineering Intern"));
        rooms.findViewHolderForAdapterPosition(2).itemView.performClick();
        ActivityController<ChatPrivateActivity> room = next(list.get(), ChatPrivateActivity.class);
        RecyclerView bubbles = room.get().findViewById(R.id.chat_private);

        // the room has no history: the first message arrives through the hub alone
        StubServer.companyMessage(2, "Welcome to the internship chat.");
        assertTrue(AppTestSupport.waitFor(() -> "Sentosa Engineering Sdn Bhd: Welcome to the internship chat.".equals(bubble(bubbles, 0))));
        // A message for another room still notifies while this room is open.
        StubServer.companyMessage(1, "Another room.");
        assertTrue(AppTestSupport.waitFor(() -> notified("Lembah Tech Solutions : Another room.")));
        // Checked only after the later message's notification arrived. By then the earlier
        // message, sent to the open room, would have notified if the open room did not hold it
        // back.
        assertFalse(notified("Sentosa Engineering Sdn Bhd : Welcome to the internship chat."));

        // back to the list: this room's messages notify again
        room.get().findViewById(R.id.backBtn).performClick();
        // The back button alone only finishes the room. Driving the controller through destroy
        // runs its lifecycle callbacks, and after that this room's messages notify again.
        room.pause().stop().destroy();
        StubServer.companyMessage(2, "Are you still there?");
        assertTrue(AppTestSupport.waitFor(() -> notified("Sentosa Engineering Sdn Bhd : Are you still there?")));
    }

    @Test
    public void unreadCountRaisesAndRoomMovesUp() throws Exception {
        ActivityController<LandingActivity> landing = launch();
        landing.get().findViewById(R.id.messageBtn).performClick();
        ActivityController<ChatListActivity> list = next(landing.get(), ChatListActivity.class);
        RecyclerView rooms = list.get().findViewById(R.id.chat_room_list);
        assertTrue(AppTestSupport.waitFor(() -> row(rooms, 1) != null));

        // a room accepted meanwhile shows after a refresh (returning from a room)
        acceptInvitation("JA-0107");
        rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The list is paused while the room is in front and resumed afterwards, and that resume
        // brings the reload.
        list.pause();
        ActivityController<ChatPrivateActivity> room = next(list.get(), ChatPrivateActivity.class);
        // Opening the first room and waiting for its adapter clears its unread count. The first
        // row below shows "-" where it showed "1" before.
        assertTrue(AppTestSupport.waitFor(() -> room.get().<RecyclerView>findViewById(R.id.chat_private).getAdapter() != null));
        room.pause().stop().destroy();
        list.resume();
        assertTrue(AppTestSupport.waitFor(() -> row(rooms, 2) != null));
        assertEquals("Lembah Tech Solutions | Junior Android Developer | 10:31 AM | -", row(rooms, 0));
        // The new room has no messages, so its time is empty and two spaces sit between the
        // separators.
        assertEquals("Sentosa Engineering Sdn Bhd | Engineering Intern |  | -", row(rooms, 2));

        // each message raises its room's count and puts the room first
        StubServer.companyMessage(2, "Hello from Sentosa.");
        assertTrue(AppTestSupport.waitFor(() -> row(rooms, 0).startsWith("Sentosa")));
        assertTrue(row(rooms, 0).matches("Sentosa Engineering Sdn Bhd \\| Engineering Intern \\| " + TIME + " \\| 1"));
        assertTrue(row(rooms, 1).startsWith("Lembah Tech Solutions"));
        // Two messages to the other room give it count 2 and move it back to the top, which pushes
        // the new room to second. The untouched room stays third.
        StubServer.companyMessage(1, "One more thing.");
        StubServer.companyMessage(1, "And another.");
        assertTrue(AppTestSupport.waitFor(() -> row(rooms, 0).endsWith(" | 2")));
        assertTrue(row(rooms, 0).matches("Lembah Tech Solutions \\| Junior Android Developer \\| " + TIME + " \\| 2"));
        assertTrue(row(rooms, 1).startsWith("Sentosa Engineering Sdn Bhd"));
        assertEquals("Bintang Retail Sdn Bhd | Weekend Promoter | 09:05 AM | -", row(rooms, 2));

        // the chat button counts every unread message
        BadgeView badge = field(landing.get(), "badge");
        // The badge sums unread messages over all rooms: 1 + 2 = 3.
        assertTrue(AppTestSupport.waitFor(() -> "3".contentEquals(badge.getText())));
    }

    @Test
    public void deletedRoomCannotBeWrittenTo() throws Exception {
        // The room at position 1 is deleted. Its history still loads, but the text field and send
        // button are disabled.
        ChatPrivateActivity room = openRoom(launch(), 1);
        RecyclerView bubbles = room.findViewById(R.id.chat_private);
        assertTrue(AppTestSupport.waitFor(() -> bubble(bubbles, 1) != null));
        assertEquals("me: Noted, thanks.", bubble(bubbles, 1));
        assertFalse(room.findViewById(R.id.chat_text_message).isEnabled());
        assertFalse(room.findViewById(R.id.btn_send_message).isEnabled());
    }

    @Test
    public void blankMessageIsNotSent() throws Exception {
        ChatPrivateActivity room = openRoom(launch(), 0);
        RecyclerView bubbles = room.findViewById(R.id.chat_private);
        assertTrue(AppTestSupport.waitFor(() -> bubble(bubbles, 2) != null));
        EditText text = room.findViewById(R.id.chat_text_message);
        // A spaces-only text is not sent: no bubble and no inbox entry come from it.
        text.setText("   ");
        room.findViewById(R.id.btn_send_message).performClick();
        text.setText("Sent after the blank one.");
        room.findViewById(R.id.btn_send_message).performClick();

        assertTrue(AppTestSupport.waitFor(() -> StubServer.companyInbox(1).size() == 2));
        // Three history bubbles plus the one real send make 4; a sent blank would have made 5.
        assertEquals(4, bubbles.getAdapter().getItemCount());
        JsonArray inbox = StubServer.companyInbox(1);
        assertEquals(2, inbox.size());
        assertEquals("Sent after the blank one.", inbox.get(1).getAsJsonObject().get("message").getAsString());
    }

    // ------------------------------------------------------------ helpers

    /** The app from the launcher: the splash, then LandingActivity. */
    private static ActivityController<LandingActivity> start() throws Exception {
        return AppTestSupport.launchLanding();
    }

    /** The student signed in earlier starts the app; returns once the hub is connected. */
    private static ActivityController<LandingActivity> launch() throws Exception {
        // Signs in only when no user is stored, so a test that signed in earlier keeps that
        // session.
        if (MainApplication.getInstance().getUser_2() == null) {
            AppTestSupport.signInStudent();
        }
        ActivityController<LandingActivity> landing = start();
        // The connection is null until the splash path creates it, so null is checked before the
        // state.
        assertTrue(AppTestSupport.waitFor(() -> SignalRHubConnection.mHubConnection != null
                && SignalRHubConnection.mHubConnection.getState() == ConnectionState.Connected));
        return landing;
    }

    /** The chat button, then the room in that row. */
    private static ChatPrivateActivity openRoom(ActivityController<LandingActivity> landing, int position) throws Exception {
        View messageBtn = landing.get().findViewById(R.id.messageBtn);
        assertTrue(AppTestSupport.waitFor(() -> messageBtn.getVisibility() == View.VISIBLE));
        messageBtn.performClick();
        ChatListActivity list = next(landing.get(), ChatListActivity.class).get();
        RecyclerView rooms = list.findViewById(R.id.chat_room_list);
        assertTrue(AppTestSupport.waitFor(() -> row(rooms, position) != null));
        rooms.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(list, ChatPrivateActivity.class).get();
    }

    /** The activity started last, of the given type, created and resumed. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) throws Exception {
        // peek leaves the intent in place for followController. The class check makes a wrong
        // launch fail here with the expected and actual names.
        assertEquals(type.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
        return AppTestSupport.followController(from);
    }

    /** "company | job title | last update | unread bubble or -" of a shown row, or null. */
    private static String row(RecyclerView rooms, int position) {
        ChatRoomViewHolder h = (ChatRoomViewHolder) rooms.findViewHolderForAdapterPosition(position);
        // Returns null when the position has no bound view holder, for example while the list is
        // still loading or the row is off screen.
        return h == null ? null : h.companyName.getText() + " | " + h.companyDesc.getText() + " | " + h.lastDatePosted.getText()
                + " | " + (h.bubbleCount.getVisibility() == View.VISIBLE ? h.bubbleCount.getText() : "-");
    }

    /** "me: text" or "company: text" of a shown bubble, or null. */
    private static String bubble(RecyclerView bubbles, int position) {
        ChatPrivateViewHolder h = (ChatPrivateViewHolder) bubbles.findViewHolderForAdapterPosition(position);
        // View type 0 is the student's own bubble, labelled "me". Other bubbles use the company
        // name that the bubble shows.
        return h == null ? null : (h.getItemViewType() == 0 ? "me" : h.chatCompanyName.getText()) + ": " + h.chatBubbleTxt.getText();
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> notifications() {
        return shadowOf(manager()).getAllNotifications();
    }

    private static boolean notified(String text) {
        for (Notification n : notifications()) {
            // Matches the full notification text exactly, not a prefix of it.
            if (text.equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                return true;
            }
        }
        return false;
    }

    /** The student accepts the company's chat invitation for the job at the server. */
    private static void acceptInvitation(String jobAdId) throws Exception {
        if (MainApplication.getInstance().getUser_2() == null) {
            AppTestSupport.signInStudent();
        }
        // A form-encoded post with UserId U-1001, the signed-in student's id as the check-in
        // records show.
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.start() + "api/chat/UpdateChatInviteStatus").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", MainApplication.getInstance().getAccessToken());
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("UserId=U-1001&JobAdId=" + jobAdId + "&AcceptInvite=true").getBytes(UTF_8));
        // The server answers with JSON whose error field is 0 on success.
        assertEquals(0, new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8)).getInt("error"));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses, so the
        // field must be declared directly in the activity.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
