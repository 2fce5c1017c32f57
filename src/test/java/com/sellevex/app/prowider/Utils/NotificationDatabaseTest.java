/*
 * Exercises NotificationDatabase on a fresh database per test. setUp inserts three notifications,
 * two unread (hasCheck 0) and one already read (hasCheck 1), and the tests check listing, the
 * unread count, marking all read and deleting by ID. tearDown closes the database after each test.
 */
package com.sellevex.app.prowider.Utils;

import android.app.Application;

import static org.junit.Assert.assertEquals;

import com.sellevex.app.prowider.Model.NotificationPush;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

// The plain Application: these tests need none of the app's start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationDatabaseTest {

    private NotificationDatabase db;

    @Before
    public void setUp() {
        db = new NotificationDatabase(RuntimeEnvironment.getApplication());
        // The ID is left null; the tests never choose one and read IDs back from the listed rows.
        // The third row also has a null job ad ID.
        db.addNotification(new NotificationPush(null, "New job near you", "Barista, 2 km", "01/12/2024", 0, "JOB-1001", "job"));
        db.addNotification(new NotificationPush(null, "Chat invitation", "Cafe Sdn Bhd invites you", "02/12/2024", 0, "JOB-1002", "chat_invite"));
        db.addNotification(new NotificationPush(null, "Old alert", "Seen already", "30/11/2024", 1, null, "job"));
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void storesListsAndCountsUnread() {
        ArrayList<NotificationPush> all = db.getAllNotification();

        assertEquals(3, all.size());
        // Index 1 is the second row inserted, so this relies on getAllNotification returning rows
        // in insertion order.
        NotificationPush invite = all.get(1);
        assertEquals("Chat invitation", invite.getNotificationMessage());
        assertEquals("Cafe Sdn Bhd invites you", invite.getNotificationBody());
        assertEquals("02/12/2024", invite.getNotificationDate());
        assertEquals(0, invite.getHasCheck());
        assertEquals("JOB-1002", invite.getJobAdId());
        assertEquals("chat_invite", invite.getType());
        // Two, because only the two rows inserted with hasCheck 0 count as unread.
        assertEquals(2, db.getNotificationCountUncheck());
    }

    @Test
    public void marksAllRead() {
        db.updateAllNotification();

        assertEquals(0, db.getNotificationCountUncheck());
        for (NotificationPush n : db.getAllNotification()) {
            assertEquals(1, n.getHasCheck());
        }
    }

    @Test
    public void deletesOnlyTheGivenNotification() {
        ArrayList<NotificationPush> before = db.getAllNotification();

        db.deleteNotification(before.get(0).getNotificationID());
        // An ID that matches no row must remove nothing and throw nothing.
        db.deleteNotification("9999");

        ArrayList<NotificationPush> after = db.getAllNotification();
        assertEquals(2, after.size());
        assertEquals(before.get(1).getNotificationID(), after.get(0).getNotificationID());
        assertEquals(before.get(2).getNotificationID(), after.get(1).getNotificationID());
        // The deleted first row was unread, so the count drops from 2 to 1 while the read third
        // row stays read.
        assertEquals(1, db.getNotificationCountUncheck());
    }
}
