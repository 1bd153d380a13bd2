// Stands in for Realm 0.8x's RealmMigration: called when a stored realm is older than the configured schema.
package io.realm;

public interface RealmMigration {
    void migrate(Realm realm, long oldVersion, long newVersion);
}
