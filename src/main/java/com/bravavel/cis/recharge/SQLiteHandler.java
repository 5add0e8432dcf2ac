/*
 * Stores the login in a one-table SQLite database. addUser clears the table and inserts the given
 * row, so after it the table holds just that row. getUserDetails reads a row back as a map keyed
 * by column name.
 */
package com.bravavel.cis.recharge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Holds the logged-in user's credentials and this device's id.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade drop and recreate the table, losing the stored login.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "recharge";
    private static final String TABLE_USER = "user";

    private static final String KEY_ID = "id";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_DEVICEID = "deviceid";

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an INTEGER PRIMARY KEY, so SQLite assigns it when addUser leaves it out.
        db.execSQL("CREATE TABLE " + TABLE_USER + "(" + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_USERNAME + " TEXT, " + KEY_PASSWORD + " TEXT, " + KEY_DEVICEID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    /**
     * Replaces the stored user with this one.
     */
    public void addUser(String username, String password, String deviceid) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting every row first keeps a second login from leaving the old credentials behind.
        db.delete(TABLE_USER, null, null);
        ContentValues values = new ContentValues();
        values.put(KEY_USERNAME, username);
        values.put(KEY_PASSWORD, password);
        values.put(KEY_DEVICEID, deviceid);
        db.insert(TABLE_USER, null, values);
        // The handle is closed after each call, so every call opens the database afresh.
        db.close();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_USER, null, null, null, null, null, null);
        // With no stored row the map comes back empty rather than null; with several, only the
        // first returned is read.
        if (cursor.moveToFirst()) {
            user.put(KEY_USERNAME, cursor.getString(cursor.getColumnIndexOrThrow(KEY_USERNAME)));
            user.put(KEY_PASSWORD, cursor.getString(cursor.getColumnIndexOrThrow(KEY_PASSWORD)));
            user.put(KEY_DEVICEID, cursor.getString(cursor.getColumnIndexOrThrow(KEY_DEVICEID)));
        }
        cursor.close();
        db.close();
        return user;
    }
}
