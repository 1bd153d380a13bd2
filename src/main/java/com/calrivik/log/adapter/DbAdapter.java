/*
 * Persists analytics events in SQLite so they survive until uploaded. addJSON appends and trims to
 * maxItems. The upload side calls generateDataString, then cleanupEvents with the returned last id
 * after a send. Rows are ordered by their autoincrement id, which is what makes "oldest" and "up
 * to lastId" line up between those calls.
 */
package com.calrivik.log.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calrivik.log.manager.GASDKManager;
import com.calrivik.log.utils.GASDKLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * The event store: one JSON text per row of "events", oldest first. The context is GASDKManager's,
 * so GASDKFactory.onApplicationCreate must run before the first use.
 */
public class DbAdapter {
    private static final String TAG = "GA.DbAdapter";
    private static final String DB_NAME = "gasdk.db";
    private static final String TABLE = "events";
    private static final String KEY_ID = "_id";
    private static final String KEY_DATA = "data";
    private static final String KEY_CREATED_AT = "created_at";

    /**
     * Built lazily on first getInstance; the synchronized accessor keeps two threads from opening
     * two helpers.
     */
    private static DbAdapter ins;

    public static synchronized DbAdapter getInstance() {
        if (ins == null) {
            ins = new DbAdapter(GASDKManager.getInstance().getContext());
        }
        return ins;
    }

    private final SQLiteOpenHelper helper;
    /**
     * Volatile so a limit set on one thread is seen by the thread adding events; 10000 until
     * setMaxItems is called.
     */
    private volatile long maxItems = 10000;

    private DbAdapter(Context context) {
        // The helper holds the application context, so a passed Activity is not kept alive by the
        // singleton.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT ids only grow and are not reused, so ascending id order matches
                // insertion order even after deletes.
                db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + KEY_DATA + " TEXT NOT NULL, " + KEY_CREATED_AT + " INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void setMaxItems(long maxItems) {
        this.maxItems = maxItems;
    }

    public long getMaxItems() {
        return maxItems;
    }

    /**
     * Stores one event and drops the oldest rows beyond maxItems. Returns the row count, or -1.
     */
    public int addJSON(JSONObject json) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(KEY_DATA, json.toString());
            cv.put(KEY_CREATED_AT, System.currentTimeMillis());
            db.insert(TABLE, null, cv);
            long count = DatabaseUtils.queryNumEntries(db, TABLE);
            // Trimming only happens here, so lowering the limit takes effect on the next insert.
            // Example: limit 10000 and 10003 rows deletes the 3 lowest ids and returns 10000.
            if (count > maxItems) {
                db.delete(TABLE, KEY_ID + " IN (SELECT " + KEY_ID + " FROM " + TABLE + " ORDER BY " + KEY_ID + " LIMIT ?)",
                        new String[]{String.valueOf(count - maxItems)});
                count = maxItems;
            }
            return (int) count;
        } catch (Exception e) {
            GASDKLog.i(TAG, "addJSON failed: " + e);
            // -1 tells the caller the event may not have been stored.
            return -1;
        }
    }

    public void deleteAllEvents() {
        try {
            helper.getWritableDatabase().delete(TABLE, null, null);
        } catch (Exception e) {
            GASDKLog.i(TAG, "deleteAllEvents failed: " + e);
        }
    }

    /**
     * Reads the oldest limit rows of table. Returns null when there are none, else
     * [last row id, form body "data_list=" + the URL-encoded JSON array of the events].
     */
    public String[] generateDataString(String table, int limit) {
        // The table is a parameter here, while every other method uses the fixed events table;
        // limit caps how many oldest rows go into one batch.
        try (Cursor c = helper.getReadableDatabase().query(table, new String[]{KEY_ID, KEY_DATA},
                null, null, null, null, KEY_ID + " ASC", String.valueOf(limit))) {
            JSONArray events = new JSONArray();
            String lastId = null;
            while (c.moveToNext()) {
                // Rows come in ascending id order, so the last one read holds the highest id in
                // the batch.
                lastId = c.getString(0);
                events.put(new JSONObject(c.getString(1)));
            }
            // No rows read means nothing to upload, which callers see as null, the same result as
            // a failure.
            if (lastId == null) {
                return null;
            }
            // The JSON array is URL-encoded as UTF-8 so it can be sent as an
            // application/x-www-form-urlencoded body.
            return new String[]{lastId, "data_list=" + URLEncoder.encode(events.toString(), "UTF-8")};
        } catch (Exception e) {
            GASDKLog.i(TAG, "generateDataString failed: " + e);
            return null;
        }
    }

    /**
     * Deletes the rows up to lastId. Returns the rows left, or -1.
     */
    public int cleanupEvents(String lastId) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Deleting by id rather than by count keeps rows inserted after the batch was read,
            // since they have higher ids.
            db.delete(TABLE, KEY_ID + " <= ?", new String[]{lastId});
            return (int) DatabaseUtils.queryNumEntries(db, TABLE);
        } catch (Exception e) {
            GASDKLog.i(TAG, "cleanupEvents failed: " + e);
            return -1;
        }
    }

    public int cacheItems() {
        try {
            return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE);
        } catch (Exception e) {
            GASDKLog.i(TAG, "cacheItems failed: " + e);
            return -1;
        }
    }
}
