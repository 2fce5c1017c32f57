package com.sellevex.app.prowider.Utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the app's SQLite stores. Subclasses create and upgrade their tables; open() hands out
 * the writable database, which the caller closes when done (the next open() reopens it).
 */
public abstract class DatabaseManager {

    private final SQLiteOpenHelper helper;

    public DatabaseManager(Context context, String name, int version) {
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                DatabaseManager.this.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                DatabaseManager.this.onUpgrade(db, oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public SQLiteDatabase open() {
        return helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }
}
