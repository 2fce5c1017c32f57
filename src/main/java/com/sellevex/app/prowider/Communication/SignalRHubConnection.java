/*
 * Keeps one process-wide SignalR connection to the ChatHub at the API base URL and turns incoming
 * chat messages into system notifications. All state is static. The constructor only stores the
 * Context used for notifications. startSignalR builds the connection, proxy and handlers and
 * starts it, while connect, disconnect and sendMessage reuse that connection afterwards, so
 * startSignalR has to run first. Starting happens only when an access token exists and blocks the
 * calling thread until the handshake ends. Each move to the Connected state invokes the hub's
 * Login method with the current user's id.
 */
package com.sellevex.app.prowider.Communication;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.JsonElement;
import com.sellevex.app.prowider.ChatListActivity;
import com.sellevex.app.prowider.MainApplication;
import com.sellevex.app.prowider.Model.Chat;
import com.sellevex.app.prowider.Model.User;
import com.sellevex.app.prowider.R;

import java.util.concurrent.ExecutionException;

import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.Credentials;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.MessageReceivedHandler;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.StateChangedCallback;
import microsoft.aspnet.signalr.client.http.Request;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

import org.json.JSONObject;

public class SignalRHubConnection {
	/**
	 * Rebuilt on each start path and handed to the transport, which routes SignalR log lines to
	 * Logcat.
	 */
	private static Logger logger;
	/**
	 * Null until startSignalR runs; connect and disconnect check for that, sendMessage does not.
	 */
	public static HubConnection mHubConnection;
	public static HubProxy mHubProxy;
	/**
	 * Shared by every instance, so the most recently constructed instance decides it; while it is
	 * null, incoming messages raise no notification.
	 */
	private static Context context;
	private static SignalRFuture<Void> signalRFuture;
	/**
	 * Updated only after a blocking start, so a start that throws in startSignalR leaves the
	 * previous value in place.
	 */
	public static String mConnectionID;

	public SignalRHubConnection(Context context){
		SignalRHubConnection.context = context;
	}

	public static void startSignalR(){
		try {
			// Registers the Android HTTP and logging component with the SignalR client before the
			// connection is created.
			Platform.loadPlatformComponent(new AndroidPlatformComponent());
			Credentials credentials = new Credentials() {
				@Override
				public void prepareRequest(Request request) {
					if(MainApplication.getInstance().getUser_2()!=null) {
						request.addHeader("UserName", MainApplication.getInstance().getUser_2().getName());
					} else {
						request.addHeader("UserName","anon");
					}
				}
			};

			// Each call replaces the connection and proxy held in the static fields.
			mHubConnection = new HubConnection(ApiCall.BASE_URL);
			mHubConnection.setCredentials(credentials);
			mHubProxy = mHubConnection.createHubProxy("ChatHub");
			logger = new Logger() {
				@Override
				public void log(String message, LogLevel level) {
					Log.i("SignalR : ", message);
				}
			};

			// Only logs raw frames; hub messages are handled by the proxy subscription below.
			mHubConnection.received(new MessageReceivedHandler() {
				@Override
				public void onMessageReceived(JsonElement message) {
					System.out.println("SignalR : " + "RAW received message :" + message.toString());
				}
			});

			mHubConnection.stateChanged(new StateChangedCallback() {
				@Override
				public void stateChanged(ConnectionState oldState, ConnectionState newState) {
					Log.i("SignalR : ", "Connection State : " + oldState.toString() + " ==> " + newState.toString());
					// Fires on every transition into Connected, including later reconnects, so
					// Login is sent again each time.
					if (newState == ConnectionState.Connected ) {
						Log.i("SignalR : ", "CONNECTED");
						invokeRegister();
					}
				}
			});
			// Registered on the proxy before the connection is started; the payload arrives as a
			// generic Object and is parsed from its string form.
			mHubProxy.on("onReceiveMessage", new SubscriptionHandler1<Object>() {
				@Override
				public void run(Object object) {
					// receive message
					try {
						// A missing or mistyped key throws here; the catch below prints it and the
						// message is dropped with no notification.
						JSONObject jsonResult = new JSONObject(object.toString());

						final Chat chatMessage = new Chat(jsonResult.getInt("Id"),
								jsonResult.getInt("roomId"),
								jsonResult.getString("userId"),
								jsonResult.getString("name"),
								jsonResult.getString("message"),
								jsonResult.getString("datePosted"));

						if(MainApplication.getInstance().getCurrentRoomView() == 0){ // List View
							if (context != null) {
								sendNotification(context,"Job Ad Mobile",chatMessage.getName() + " : " + chatMessage.getMessage(), chatMessage.getRoomId());
							}
						} else { // Inside Room
							// For example, while room 5 is open, a message for room 5 is
							// suppressed and one for room 7 produces a notification.
							if(MainApplication.getInstance().getCurrentRoomView() != chatMessage.getRoomId()){ // Not in that room
								if (context != null) {
									sendNotification(context,"Job Ad Mobile",chatMessage.getName() + " : " + chatMessage.getMessage(), chatMessage.getRoomId());
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, Object.class);

			// Without a token the handlers are set up but nothing starts; connect can start the
			// same connection later.
			if (MainApplication.getInstance().getAccessToken() != null) {

				// Start the signalR
				ServerSentEventsTransport serverSentEventsTransport = new ServerSentEventsTransport(logger);
				signalRFuture = mHubConnection.start(serverSentEventsTransport);
				// Blocks until the handshake succeeds or fails; on failure the exception is
				// printed and mConnectionID keeps its old value.
				signalRFuture.get();
				mConnectionID = mHubConnection.getConnectionId();
			}
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
	}
	// Login method to get the active state of the user

	public static void invokeRegister(){
		if(MainApplication.getInstance().getUser_2()!=null) {
			User user = MainApplication.getInstance().getUser_2();
			if(mHubProxy!=null)mHubProxy.invoke("Login",user.getUserId()).done(new Action<Void>() {
				@Override
				public void run(Void obj) throws Exception {
					System.out.println("SENT!");
				}
			});
		}
	}
	public static void disconnect(){
		// Keeps the connection object, so connect can start it again with the same handlers.
		if (mHubConnection!=null) mHubConnection.disconnect();
	}

	/**
	 * Restarts an existing connection with a fresh logger and transport; it does nothing before
	 * startSignalR has created one.
	 */
	public static void connect(){
		if(mHubConnection!=null) {
			logger = new Logger() {
				@Override
				public void log(String message, LogLevel level) {
					Log.i("SignalR : ", message);
				}
			};

			if (MainApplication.getInstance().getAccessToken() != null) {
				try {
					// Start the signalR
					ServerSentEventsTransport serverSentEventsTransport = new ServerSentEventsTransport(logger);
					signalRFuture = mHubConnection.start(serverSentEventsTransport);
					signalRFuture.get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				// Runs even after a caught failure, so the stored id may be null.
				mConnectionID = mHubConnection.getConnectionId();
			}

		}
	}
	private static void sendNotification(Context context, String title, String message, int roomId) {
		// One id per room, so a newer message replaces the earlier notification for that room;
		// room 3 gives id 30000.
		int notificationId = roomId * 10000;
		Intent intent = new Intent(context, ChatListActivity.class);
		// Opens the chat list, not the room itself; FLAG_ONE_SHOT lets the pending intent fire
		// only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId /* Request code */, intent,
			PendingIntent.FLAG_ONE_SHOT);

		Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// This channel id has to match the channel created below for the notification to be shown
		// on Android 8 and later.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "com.sellevex.app.prowider.ANDROID")

			.setContentTitle(title)
			.setContentText(message)
			.setAutoCancel(true)
			.setSound(defaultSoundUri)
			.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
			.setSmallIcon(R.drawable.icon_messages)
			.setPriority(NotificationCompat.PRIORITY_HIGH)
			.setVibrate(new long[] {0 })
			.setContentIntent(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The app's channel, as MyFirebaseInstanceMessaging makes it: Android 8+ shows nothing without one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists does not change its importance, so
			// repeating this on each notification is harmless.
			notificationManager.createNotificationChannel(new NotificationChannel("com.sellevex.app.prowider.ANDROID", "notification_channel", NotificationManager.IMPORTANCE_DEFAULT));
		}
		notificationManager.notify(notificationId, notificationBuilder.build());
	}

	/**
	 * Chooses a path by connection state: Disconnected starts the connection asynchronously and
	 * sends once it succeeds, Connected sends at once, and any other state shows an error dialog.
	 * When no user is logged in, nothing is sent and no error is shown.
	 */
	public static void sendMessage(final Context context, final String userId, final String companyId, final String message, final String jobId, final String roomId) {
		if(MainApplication.getInstance().getUser_2()!=null) {
			User user = MainApplication.getInstance().getUser_2();
			if(ConnectionState.Disconnected==mHubConnection.getState()){
				logger = new Logger() {
					@Override
					public void log(String message, LogLevel level) {
						Log.i("SignalR : ", message);
					}
				};
				ServerSentEventsTransport serverSentEventsTransport = new ServerSentEventsTransport(logger);
				// Unlike the other start paths this does not block; done runs only on success, so
				// a failed start drops the message silently.
				mHubConnection.start(serverSentEventsTransport).done(new Action<Void>() {
					@Override
					public void run(Void connect) throws Exception {
						mHubProxy.invoke("SendPrivateMessage",userId, companyId, message, jobId, roomId);
					}
				});
			} else if(ConnectionState.Connected==mHubConnection.getState()){
				// The invoke result is not observed, so a server-side failure goes unnoticed here.
				mHubProxy.invoke("SendPrivateMessage",userId, companyId, message, jobId, roomId);
			} else {
				// Uses the caller's context for the dialog, so it has to be one that can host an
				// AppCompat dialog.
				androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
				alertBuilder.setMessage("We are experiencing difficulty communicating with the server. Please try again.");
				alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertBuilder.show();
			}
		}
	}
}
