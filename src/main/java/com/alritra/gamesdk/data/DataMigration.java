package com.alritra.gamesdk.data;

import com.alritra.gamesdk.util.SDKLog;

import io.realm.Realm;
import io.realm.RealmMigration;

/**
 * Schema steps between stored versions; version 0 is the only one so far, so there is none.
 */
public class DataMigration implements RealmMigration {
    @Override
    public void migrate(Realm realm, long oldVersion, long newVersion) {
        // Only logs; no stored data is changed on any version change.
        SDKLog.i("realm migrate " + oldVersion + " -> " + newVersion);
    }
}
