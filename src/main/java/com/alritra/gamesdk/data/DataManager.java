/*
 * Owns the app's single Realm database and a DESPlus cipher for strings. init must run first: it
 * builds the cipher, picks a readable and writable folder, installs the default Realm
 * configuration and opens the shared Realm instance that every save, delete and execute method
 * uses. Those methods submit transactions through Realm's transaction-with-callback call, and the
 * wrapped ones only log the outcome. release closes the instance so a later init can reopen it.
 */
package com.alritra.gamesdk.data;

import android.content.Context;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.DESPlus;
import com.alritra.gamesdk.util.SDKLog;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

import java.io.File;
import java.util.List;

//管理DB
public class DataManager {
    private static final String DB_NAME = "alritra.realm";
    private static final long VERSION = 0L;
    //用于生成DES的Key,
    private static final String KEY = "DES_KEY_PLACEHOLDER";
    /**
     * Created lazily by getInstance on first call.
     */
    private static DataManager manager = null;

    /**
     * Non-null only between a successful init and release; every transaction method dereferences
     * it, so init must have succeeded first.
     */
    private Realm realm = null;
    private DESPlus desPlus = null;

    private DataManager() {

    }

    public static DataManager getInstance() {
        if (manager == null) {
            manager = new DataManager();
        }
        return manager;
    }

    /**
     * 初始化DataBase
     */
    public void init(Context context) {
        // Guards against reopening; realm returns to null only after release or a failed open.
        if (realm != null) {
            SDKLog.e("DataManager Repeated Call Init");
            return;
        }

        // A cipher failure is only logged; desPlus then stays null and encrypt and decrypt fall
        // back to returning their input.
        try {
            //初始化加解密算法
            desPlus = new DESPlus(KEY);
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
        }
        String folderPath = SDKWrapper.getInstance().getDBFolderPath(context);
        File folder = new File(folderPath);
        // Falls back to the app's private files directory when the SDK-supplied path is missing,
        // not a directory, or not both readable and writable.
        if (!folder.exists() || !folder.isDirectory()) {
            folder = context.getFilesDir();
        } else if (!folder.canWrite() || !folder.canRead()) {
            folder = context.getFilesDir();
        }
        // The default configuration must be set before Realm.getDefaultInstance below, which opens
        // the database with it.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder(folder)
                .name(DB_NAME)
                .schemaVersion(VERSION)
                .setModules(new DataModules())
                .migration(new DataMigration())
                .build());

        // If opening fails, realm stays null, so init can be called again, but no transaction
        // method can run until it succeeds.
        try {
            realm = Realm.getDefaultInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据库加密
     */
    public String encrypt(String data) {
        // Any failure, including a null desPlus, returns the input unchanged, so the result alone
        // does not show whether encryption happened.
        try {
            return desPlus.encrypt(data);
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
            return data;
        }
    }

    /**
     * 数据库解密
     */
    public String decrypt(String data) {
        // Same fallback as encrypt: on any failure the input comes back as is.
        try {
            return desPlus.decrypt(data);
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
            return data;
        }
    }

    /**
     * 保存一组数据  这里注意T，必须继承自RealmObject类，其他类型不支持
     */

    public <T extends RealmObject> RealmAsyncTask save(final List<T> ts) {
        // copyToRealmOrUpdate inserts new objects and overwrites stored ones with the same primary
        // key; both callbacks only log.
        return realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(ts);
            }
        }, new Realm.Transaction.Callback() {
            @Override
            public void onSuccess() {
                SDKLog.i("save realm list success:[" + ts.toString() + "]");
            }

            @Override
            public void onError(Exception e) {
                SDKLog.e("save realm list error:" + e.getMessage(), e);
            }
        });
    }

    /**
     * 保存单条数据
     */
    public <T extends RealmObject> RealmAsyncTask save(final T t) {
        // Same insert-or-overwrite by primary key as the list overload, for one object.
        return realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(t);
            }
        }, new Realm.Transaction.Callback() {
            @Override
            public void onSuccess() {
                SDKLog.i("save realm object success:[" + t.toString() + "]");
            }

            @Override
            public void onError(Exception e) {
                SDKLog.e("save realm object error:" + e.getMessage(), e);
            }
        });
    }

    /**
     * 删除单条数据
     */
    public <T extends RealmObject> RealmAsyncTask delete(final T t) {
        return realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                t.removeFromRealm();
            }
        }, new Realm.Transaction.Callback() {
            @Override
            public void onSuccess() {
                SDKLog.i("delete realm object success:[" + t.toString() + "]");
            }

            @Override
            public void onError(Exception e) {
                SDKLog.e("delete realm object error:" + e.getMessage(), e);
            }
        });
    }

    /**
     * 执行RealmTransaction
     */
    public RealmAsyncTask execute(final Realm.Transaction transaction) {
        // Wraps the caller's transaction so success and failure are logged; the two-argument
        // overload lets the caller receive the result instead.
        return realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                transaction.execute(realm);
            }
        }, new Realm.Transaction.Callback() {
            @Override
            public void onSuccess() {
                SDKLog.i("realm transaction success");
            }

            @Override
            public void onError(Exception e) {
                SDKLog.e("realm transaction error:" + e.getMessage(), e);
            }
        });
    }

    /**
     * 在realm 线程中执行 transaction
     *
     * @param transaction 执行数据库操作语句的回调
     * @param callback    执行结果回调
     * @return RealmAsyncTask
     */
    public RealmAsyncTask execute(Realm.Transaction transaction, Realm.Transaction.Callback callback) {
        // Hands both arguments straight to Realm without logging.
        return realm.executeTransaction(transaction, callback);
    }

    /**
     * 生成用于数据库加密的密钥
     */
    private byte[] getKey() {
        // Pads the encrypted KEY bytes to 64 by repeating the first byte, e.g. a 24-byte
        // ciphertext fills positions 0-23 and byte 0 is copied into 24-63; a longer ciphertext is
        // cut at 64.
        byte[] bytes = new byte[64];
        byte[] bs = encrypt(KEY).getBytes();
        SDKLog.i("" + bs.length);
        for (int i = 0; i < 64; i++) {
            if (i < bs.length) {
                bytes[i] = bs[i];
            } else {
                bytes[i] = bs[0];
            }
        }
        return bytes;
    }

    public void release() {
        // Repeated calls, or calls before init, return without action.
        if (realm == null || realm.isClosed()) {
            return;
        }
        realm.close();
        // Nulling realm lets a later init reopen the database.
        realm = null;
    }
}
