/*
 * Keeps a local SQLite table of accounts that have logged in on the device, one row per user id,
 * plus a reader for an older account database. A lazily created singleton opens or creates the
 * database file at construction; if that fails, the handle stays null and the methods using the
 * main table return early, false or null, which isDBOK exposes. Writes go through insert, which
 * DES-encrypts the token and then updates the existing row or inserts a new one. getAll decrypts
 * tokens on the way out and returns rows newest first. Every column is text, including the time,
 * which SortTime reads back as a long.
 */
package com.alritra.gamesdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.model.LocalLoginData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlriTraDB {
    /**
     * The same table name is queried in the old database and also forms the new database's file
     * name.
     */
    protected static final String TABLE_NAME = "alritraUser";
    protected static final String COLUMN_UID = "userId";
    /**
     * Column that holds the user id in the old database's table.
     */
    protected static final String COLUMN_UID_OLD = "userName";

    protected static final String COLUMN_NICKNAME = "nickname";
    protected static final String COLUMN_PIC_URL = "picUrl";
    protected static final String COLUMN_TOKEN = "token";
    protected static final String COLUMN_PHONE = "phone";
    protected static final String COLUMN_PWD = "password";
    protected static final String COLUNM_COIN = "coin";
    protected static final String COLUMN_JIANGQUAN = "jiangquan";
    protected static final String COLUMN_TIME = "time";
    protected static final String key = "YOUR_DES_KEY";
    /**
     * Static, but set by the instance constructor, so both paths are null until getDB is first
     * called.
     */
    private static String DATABASE_PATH;
    private static String DATABASE_PATH_OLD;
    private static AlriTraDB ins = null;
    /**
     * Built from key in the constructor; it encrypts tokens on write and decrypts tokens in getAll
     * and passwords in getOldAll.
     */
    private DESPlus des = null;
    private SQLiteDatabase database = null;
    private Context mContext = null;

    /**
     * Any exception stops the remaining steps, so a DESPlus failure also skips path setup and
     * openDatabase.
     */
    private AlriTraDB() {
        mContext = SDKWrapper.getInstance().getContext();

        try {
            des = new DESPlus(key);
            SDKLog.d("打开数据库!!!!!");
            DATABASE_PATH_OLD = SDKBufDir.GetOldAccountDBFile(mContext);
            DATABASE_PATH = SDKBufDir.GetAccountDBFile(mContext) + TABLE_NAME + ".db";
            openDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazy singleton; the first call must come after SDKWrapper has a context, since the
     * constructor reads it.
     */
    public static AlriTraDB getDB() {
        if (ins == null) {
            ins = new AlriTraDB();
        }
        return ins;
    }

    /**
     * 获取老数据库路径
     */
    public String getOldDBPath() {
        return DATABASE_PATH_OLD;
    }

    /**
     * False when opening failed or was never reached; closeDB does not reset the handle, so this
     * still returns true after closing.
     */
    public boolean isDBOK() {
        if (database == null) {
            return false;
        } else {
            return true;
        }
    }

    public void closeDB() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * type selects the operation: "insert" stores or refreshes the row, and "query" updates only a
     * row that already exists; any other type does nothing. Both paths pass a null picture URL,
     * which overwrites a stored one. A null type throws NullPointerException, which the catch
     * swallows.
     */
    public void doAction(String type, String id, String name, String jiangquan,
                         String coins, String turenPwd, String phoneNumber,
                         String onceLogin, String time) {
        // 保存数据库登录数据
        if (database == null) {
            return;
        }
        try {
            if (database.isOpen()) {
                if (type.equals("insert")) {

                    this.insert(id, name, null, onceLogin, turenPwd,
                            phoneNumber, coins, jiangquan,
                            time);
                } else if (type.equals("query")) {
                    boolean isquery = queryUser(id);
                    if (isquery) {
                        // update stores the token as given, so it is encrypted here; insert
                        // encrypts on its own, so the insert branch passes onceLogin raw.
                        update(id, name, null, des.encrypt(onceLogin), turenPwd, phoneNumber,
                                coins, jiangquan, time);
                    }
                }
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Existence check by exact userId match, with the id bound as a query parameter.
     */
    public boolean queryUser(String id) {
        if (database == null) {
            return false;
        }
        Cursor cur = database.query(TABLE_NAME, new String[]{
                        COLUMN_UID
                }, COLUMN_UID + "=?",
                new String[]{
                        id
                }, null, null, null);
        if (cur == null || cur.getCount() == 0) {
            return false;
        }
        cur.close();
        return true;
    }

    /**
     * Returns null when the database is not open or on any exception, and an empty list when the
     * table has no rows.
     */
    public ArrayList<String[]> getAll() {
        try {
            if (database == null) {
                return null;
            }
            ArrayList<String[]> list = new ArrayList<>();
            String[] columns = new String[]{
                    COLUMN_UID, COLUMN_NICKNAME, COLUMN_PIC_URL, COLUMN_TOKEN, COLUMN_PHONE, COLUMN_PWD, COLUNM_COIN, COLUMN_JIANGQUAN, COLUMN_TIME
            };
            Cursor cursor = database.query(TABLE_NAME, columns, null, null, null,
                    null, COLUMN_TIME + " DESC");

            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    int colId = cursor.getColumnIndex(COLUMN_UID);
                    int colNickname = cursor.getColumnIndex(COLUMN_NICKNAME);
                    int colPicUrl = cursor.getColumnIndex(COLUMN_PIC_URL);
                    int colToken = cursor.getColumnIndex(COLUMN_TOKEN);
                    int colPhone = cursor.getColumnIndex(COLUMN_PHONE);
                    int colPwd = cursor.getColumnIndex(COLUMN_PWD);
                    int colCoin = cursor.getColumnIndex(COLUNM_COIN);
                    int colJiangquan = cursor.getColumnIndex(COLUMN_JIANGQUAN);
                    int colTime = cursor.getColumnIndex(COLUMN_TIME);
                    String userId = cursor.getString(colId);
                    String nickname = cursor.getString(colNickname);
                    String picUrl = cursor.getString(colPicUrl);
                    String token = cursor.getString(colToken);
                    String phone = cursor.getString(colPhone);
                    String password = cursor.getString(colPwd);
                    String time = cursor.getString(colTime);
                    // Array layout is userId, nickname, picUrl, decrypted token, password, phone,
                    // coin, jiangquan, time; password comes before phone, unlike the column order,
                    // and time is at index 8.
                    list.add(new String[]{
                            userId, nickname, picUrl, des.decrypt(token), password, phone, cursor.getString(colCoin), cursor.getString(colJiangquan), time
                    });

                }

                cursor.close();
            }
            // The query orders time as text; this re-sorts numerically. Text DESC puts "999"
            // before "1000", while SortTime puts 1000 first. A time that is not a number throws
            // NumberFormatException, and getAll then returns null.
            Collections.sort(list, new SortTime());
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Synchronized with update, so the existence check and its write are not interleaved with
     * another insert or update on this instance. If encryption fails, nothing is written.
     */
    private synchronized void insert(String id, String nickname,
                                     String pickurl, String token, String pwd, String phone, String coin, String jiangquan, String time) {
        if (database == null) {
            return;
        }
        String encryptedToken;
        try {
            encryptedToken = des.encrypt(token);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        boolean isexist = queryUser(id);

        // The table has no unique constraint on userId, so this check is what keeps one row per
        // user.
        if (isexist) {
            update(id, nickname, pickurl, encryptedToken, pwd, phone, coin, jiangquan, time);
        } else {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_UID, id);
            cv.put(COLUNM_COIN, coin);
            cv.put(COLUMN_JIANGQUAN, jiangquan);
            cv.put(COLUMN_NICKNAME, nickname);
            cv.put(COLUMN_PIC_URL, pickurl);
            cv.put(COLUMN_TOKEN, encryptedToken);
            cv.put(COLUMN_PHONE, phone);
            cv.put(COLUMN_PWD, pwd);

            // A null time falls back to the current epoch milliseconds, which the varchar column
            // stores as text.
            if (time == null) {
                cv.put(COLUMN_TIME, System.currentTimeMillis());
            } else {
                cv.put(COLUMN_TIME, time);
            }
            database.insert(TABLE_NAME, null, cv);
        }
    }

    /**
     * Overwrites every column of the rows matching id, so null arguments clear stored values; the
     * token must already be encrypted by the caller.
     */
    private synchronized void update(String id, String nickname,
                                     String pickurl, String token, String pwd, String phone, String coin, String jiangquan, String time) {
        SDKLog.d("update:" + id);

        if (database == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(COLUMN_UID, id);
        values.put(COLUMN_NICKNAME, nickname);
        values.put(COLUMN_JIANGQUAN, jiangquan);
        values.put(COLUNM_COIN, coin);
        values.put(COLUMN_PIC_URL, pickurl);
        values.put(COLUMN_TOKEN, token);
        values.put(COLUMN_PWD, pwd);
        values.put(COLUMN_PHONE, phone);
        if (time == null) {
            values.put(COLUMN_TIME, System.currentTimeMillis());
        } else {
            values.put(COLUMN_TIME, time);
        }

        String where = COLUMN_UID + "=?";
        String[] argus = new String[]{
                id
        };

        // When the id is absent no row matches and none is created.
        database.update(TABLE_NAME, values, where, argus);

    }

    public void delete() {

    }

    /**
     * The body runs once per instance. Opening creates the file if needed, and the table is
     * created only if missing, so existing rows are kept.
     */
    private void openDatabase() {
        if (database != null) {
            return;
        }
        SDKLog.d("openDatabase " + DATABASE_PATH);
        try {
            database = SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH, null);

            String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + " (" + COLUMN_UID + " varchar(100) NOT NULL , "
                    + COLUMN_NICKNAME + " varchar(100) DEFAULT NULL, "
                    + COLUMN_PIC_URL + " varchar(100) DEFAULT NULL, "
                    + COLUMN_TOKEN + " varchar(100) DEFAULT NULL, "
                    + COLUMN_PWD + " varchar(100) DEFAULT NULL, "
                    + COLUMN_PHONE + " varchar(100) DEFAULT NULL, "
                    + COLUNM_COIN + " varchar(100) DEFAULT NULL, "
                    + COLUMN_JIANGQUAN + " varchar(100) DEFAULT NULL, "
                    + COLUMN_TIME + " varchar(100) DEFAULT NULL " + ")";

            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Reads accounts from the older database file, decrypting each stored password with the same
     * DES key, and returns them as LocalLoginData marked old, with empty name, coins and juan.
     * Returns null if the file cannot be opened or on any later exception, such as a missing table
     * or column.
     */
    public ArrayList<LocalLoginData> getOldAll() {
        SDKLog.i("old db path =>" + DATABASE_PATH_OLD);

        try {
            SQLiteDatabase old_database = null;
            try {
                old_database = SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH_OLD, null);
            } catch (SQLiteCantOpenDatabaseException e) {
                Log.i("xoxo", "open old db failed!");
                return null;
            }

            if (old_database == null) {
                SDKLog.i("has not old db!");
                return null;
            }
            if (old_database == null) {
                return null;
            }
            ArrayList<LocalLoginData> list = new ArrayList<LocalLoginData>();
            String[] columns = new String[]{
                    COLUMN_UID_OLD, COLUMN_PWD, COLUMN_TIME
            };
            Cursor cursor = old_database.query(TABLE_NAME, columns, null, null, null,
                    null, COLUMN_TIME + " DESC");

            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    int colId = cursor.getColumnIndex(COLUMN_UID_OLD);
                    int colPwd = cursor.getColumnIndex(COLUMN_PWD);
                    int colTime = cursor.getColumnIndex(COLUMN_TIME);
                    String userId = cursor.getString(colId);
                    String pasw = cursor.getString(colPwd);
                    String time = cursor.getString(colTime);
                    String password = des.decrypt(pasw);
                    LocalLoginData data = new LocalLoginData();
                    data.setId(userId);
                    data.setCoins("");
                    data.setJuan("");
                    data.setName("");
                    data.setPwd(password);
                    data.setTime(time);
                    data.setOldData(true);
                    list.add(data);
                }
                cursor.close();
            }

            return list;
        } catch (Exception e) {
            SDKLog.i("has not old db data!");
        }
        return null;
    }

    /**
     * Orders getAll's arrays by index 8, the time, parsed as a long, larger first. If either time
     * is empty the pair compares equal and keeps its query order, since Collections.sort is
     * stable.
     */
    class SortTime implements Comparator<Object> {

        public int compare(Object o1, Object o2) {
            String[] sr1, sr2;
            sr1 = (String[]) o1;
            sr2 = (String[]) o2;
            // newest first, as the query orders them
            if (!TextUtils.isEmpty(sr1[8]) && !TextUtils.isEmpty(sr2[8])) {
                if (Long.parseLong(sr1[8]) > Long.parseLong(sr2[8]))
                    return -1;
                else if (Long.parseLong(sr1[8]) < Long.parseLong(sr2[8]))
                    return 1;
            }
            return 0;
        }

    }

}
