/*
 * Stores push notifications in a single SQLite table, Notification, with an autoincrement id,
 * title, message, date, an integer hascheck flag, jobadid and type. It builds on DatabaseManager:
 * each public method calls open(), runs one statement or query, and closes the database before
 * returning, so no handle is held between calls. Rows with hascheck 0 are counted by
 * getNotificationCountUncheck, and updateAllNotification sets them to 1. Raising DATABASE_VERSION
 * triggers onUpgrade, which drops the table and all stored notifications.
 */
package com.sellevex.app.prowider.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sellevex.app.prowider.Model.NotificationPush;

import java.util.ArrayList;

public class NotificationDatabase extends DatabaseManager  {

    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "NotificationManager";

    // Table Names
    private static final String TABLE_NOTIFICATIONS = "Notification";

    // Notification Table Columns names
    private static final String NOTIFICATION_ID = "id";
    /**
     * The constant names and column names do not line up: NOTIFICATION_MESSAGE is stored in the
     * title column and NOTIFICATION_BODY in the message column.
     */
    private static final String NOTIFICATION_MESSAGE = "title";
    private static final String NOTIFICATION_BODY = "message";
    private static final String NOTIFICATION_DATE = "date";
    private static final String KEY_HASCHECK = "hascheck";
    private static final String NOTIFICATION_JOBADID = "jobadid";
    private static final String NOTIFICATION_TYPE = "type";

    public NotificationDatabase(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // getAllNotification reads columns by position, so this column order (id at 0 through type
        // at 6) must not change without updating those indexes.
        String CREATE_NOTIFICATION_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATIONS + "("
                + NOTIFICATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + NOTIFICATION_MESSAGE + " TEXT,"
                + NOTIFICATION_BODY + " TEXT," + NOTIFICATION_DATE + " TEXT," + KEY_HASCHECK + " INTEGER," + NOTIFICATION_JOBADID + " TEXT,"
                + NOTIFICATION_TYPE + " TEXT" + ")";

        db.execSQL(CREATE_NOTIFICATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older Notification table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);

        // Create tables again
        onCreate(db);
    }

    public void addNotification(NotificationPush notification) {
        SQLiteDatabase db = this.open();

        // The id is left out, so SQLite assigns the next autoincrement value.
        ContentValues values = new ContentValues();
        values.put(NOTIFICATION_MESSAGE, notification.getNotificationMessage());
        values.put(NOTIFICATION_BODY, notification.getNotificationBody());
        values.put(NOTIFICATION_DATE, notification.getNotificationDate());
        values.put(KEY_HASCHECK, notification.getHasCheck());
        values.put(NOTIFICATION_JOBADID, notification.getJobAdId());
        values.put(NOTIFICATION_TYPE, notification.getType());

        // Inserting Row
        db.insert(TABLE_NOTIFICATIONS, null, values);

        db.close(); // Closing database connection
    }

    public ArrayList<NotificationPush> getAllNotification() {
        ArrayList<NotificationPush> notificationList = new ArrayList<NotificationPush>();
        NotificationPush notification;
        SQLiteDatabase db = this.open();

        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATIONS;

        Cursor cursor = db.rawQuery(selectQuery, null);
        // On an empty table moveToFirst returns false and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                notification = new NotificationPush();
                // The integer id is read as text, e.g. 7 becomes "7", which is the form
                // deleteNotification later takes.
                notification.setNotificationID(cursor.getString(0));
                notification.setNotificationMessage(cursor.getString(1));
                notification.setNotificationBody(cursor.getString(2));
                notification.setNotificationDate(cursor.getString(3));
                notification.setHasCheck(cursor.getInt(4));
                notification.setJobAdId(cursor.getString(5));
                notification.setType(cursor.getString(6));
                notificationList.add(notification);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return notification list
        return notificationList;
    }

    public int getNotificationCountUncheck() {

        int count = 0;
        SQLiteDatabase db = this.open();
        // Every matching row is fetched only to be counted with getCount.
        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATIONS + " WHERE " + KEY_HASCHECK + " = 0";

        Cursor notification_cursor = db.rawQuery(selectQuery, null);
        count = notification_cursor.getCount();
        notification_cursor.close();
        db.close();

        return count;
    }

    public int updateAllNotification() {
        int count = 0;
        SQLiteDatabase db = this.open();
        // The hascheck = 0 condition limits the count returned to rows that actually changed; rows
        // already at 1 are not counted again.
        String updateAllQuery = "UPDATE " + TABLE_NOTIFICATIONS + " SET " + KEY_HASCHECK + " = 1 WHERE " + KEY_HASCHECK + "= 0";

        // executeUpdateDelete() runs the statement and returns the number of rows it changed
        SQLiteStatement statement = db.compileStatement(updateAllQuery);
        count = statement.executeUpdateDelete();
        statement.close();
        db.close();

        return count;
    }

    public void deleteNotification(String notificationId) {

        SQLiteDatabase db = this.open();
        // Bound as a parameter. SQLite's INTEGER column affinity converts a numeric string such as
        // "7" before comparing, so the string id still matches.
        db.delete(TABLE_NOTIFICATIONS, NOTIFICATION_ID + " = ?", new String[]{notificationId});
        db.close();
    }

    public void deleteAll() {

        SQLiteDatabase db = this.open();
        // A null where clause deletes every row. AUTOINCREMENT keeps its counter in
        // sqlite_sequence, so later inserts do not reuse old ids.
        db.delete(TABLE_NOTIFICATIONS, null, null);
        db.close();
    }

    public boolean checkDbExist() {
        boolean exist = false;
        // This literal duplicates TABLE_NOTIFICATIONS and has to be kept equal to it by hand.
        String tableName = "Notification";
        SQLiteDatabase db = this.open();
        Cursor cursor = db.rawQuery
                ("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // tableName Table Exists
                exist = true;
            }
            cursor.close();
        }
        db.close();
        return exist;
    }
}
