/*
 * Receives Firebase Cloud Messaging messages, saves the non-chat ones in the local
 * NotificationDatabase and posts a system notification. Tapping it opens a job detail, the chat
 * list or the notification list. After that it sends the local "GcmBroadcastIntent" broadcast.
 * onMessageReceived stamps each data message with today's date and passes its message, body,
 * jobadid and type values to sendNotification. Messages with only a notification payload are just
 * logged, and refreshed registration tokens are stored through MainApplication.saveGCMToken.
 */
package com.sellevex.app.prowider.GCMServices;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sellevex.app.prowider.ChatListActivity;
import com.sellevex.app.prowider.JobDetailActivity;
import com.sellevex.app.prowider.MainApplication;
import com.sellevex.app.prowider.Model.NotificationPush;
import com.sellevex.app.prowider.NotificationActivity;
import com.sellevex.app.prowider.R;
import com.sellevex.app.prowider.Utils.NotificationDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Receives FCM messages and shows them as notifications.
 */
public class MyFirebaseInstanceMessaging extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * NOTIFICATION_CHANNEL is the channel's user-visible name and ANDROID_CHANNEL its id. The
     * builder and the channel must use the same id for the notification to appear on Android 8.0
     * and later.
     */
    private static final String NOTIFICATION_CHANNEL = "notification_channel";
    private static final String ANDROID_CHANNEL = "com.sellevex.app.prowider.ANDROID";


    /**
     * Replaced with a fresh instance each time a message is stored.
     */
    private NotificationDatabase notificationDatabase;


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Map<String, String> data = remoteMessage.getData();

            String dateTime;

            // Only the day is kept, as day/month/year in English-locale digits; the time of
            // arrival is dropped.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            Date d = new Date();
            dateTime = sdf.format(d);

            // Keys missing from the payload arrive as null; a data message without "type" is
            // handled as neither a chat message nor a chat invitation.
            sendNotification(data.get("message"), data.get("body"), dateTime, data.get("jobadid"), data.get("type"));

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Called when the registration token is created or updated.
     */
    @Override
    public void onNewToken(String token) {

        Log.d(TAG, "Refreshed token received");

        sendRegistrationToServer(token);
    }

    /**
     * Keeps the token; LandingActivity sends it with the next push subscription.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        MainApplication.getInstance().saveGCMToken(token);
    }

    /**
     * Stores the message (unless it is a chat message) and shows it as a notification.
     *
     * @param message message title.
     */
    private void sendNotification(String message, String body, String dateTime, String targetCode, String notiType) {

        // Casting the millisecond clock to int keeps only its low 32 bits, so the value may be
        // negative. It serves as the PendingIntent request code, and a different code per
        // notification keeps one tap's extras from replacing another's.
        int requestID = (int) System.currentTimeMillis();

        // Chat messages are not stored. Every other type, including a null type, is added to the
        // database.
        if (!"chat".equalsIgnoreCase(notiType)) {

            NotificationPush notificationPush = new NotificationPush(null, message, body, dateTime, 0, targetCode, notiType);

            notificationDatabase = new NotificationDatabase(getApplicationContext());

            notificationDatabase.addNotification(notificationPush);

            Log.i("notidb", String.valueOf(notificationDatabase.getNotificationCountUncheck()));

        }

        Log.i("Check GCM", message + " " + body);


        Intent intent;

        // A jobadid longer than five characters after trimming opens the job detail, unless the
        // type is chat_invite. For example "12345" falls through to the chat/notification choice,
        // while "123456" opens JobDetailActivity.
        if (targetCode != null && targetCode.trim().length() > 5 && !"chat_invite".equalsIgnoreCase(notiType)) {
            intent = new Intent(this, JobDetailActivity.class);

            intent.putExtra("JobAdId", targetCode);
        } else {
            // A chat message opens the chat list only when MainApplication.getUser_2() is
            // non-null; otherwise, and for every other type, the notification list opens.
            if ("chat".equalsIgnoreCase(notiType) && MainApplication.getInstance().getUser_2() != null)
                intent = new Intent(this, ChatListActivity.class);
            else
                intent = new Intent(this, NotificationActivity.class);
        }

        // CLEAR_TOP reuses an existing instance of the target activity by finishing the activities
        // stacked above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent contentIntent =
                PendingIntent.getActivity(this, requestID, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, ANDROID_CHANNEL)
                        .setContentTitle(message)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(contentIntent);


        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Seconds since the epoch, taken modulo Integer.MAX_VALUE so the cast fits an int.
        // Messages arriving in the same second share an id, and the later one replaces the earlier
        // notification.
        int notificationId = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);

        if (notificationManager != null) {
            //Support Oreo
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = null;

                // Creating the channel again on every message is allowed; an existing channel with
                // this id keeps its user-changed settings.
                notificationChannel = new NotificationChannel(ANDROID_CHANNEL, NOTIFICATION_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT);

                // Configure the notification channel.
                notificationChannel.enableLights(true);

                notificationChannel.enableVibration(true);

                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                notificationManager.createNotificationChannel(notificationChannel);
            }

            notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());

        }

        // The broadcast is sent even when the NotificationManager is null and nothing was shown.
        sendBroadcast();
    }


    private void sendBroadcast() {
        // Only receivers registered with LocalBroadcastManager for this action string in the same
        // app get it.
        Intent intent = new Intent("GcmBroadcastIntent");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
