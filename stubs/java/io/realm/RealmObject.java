// Stands in for Realm 0.8x's RealmObject: base of stored classes; rows read from a realm know it.
package io.realm;

public abstract class RealmObject {
    transient Realm realm;

    public boolean isValid() {
        return realm != null && !realm.isClosed() && realm.contains(this);
    }

    public boolean load() {
        // Always true; no async loading.
        return true;
    }

    public void removeFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("object is not managed by a realm");
        }
        realm.remove(this);
    }
}
