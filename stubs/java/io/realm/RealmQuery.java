// Stands in for Realm 0.8x's RealmQuery: equality filters over one stored class.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String[]> filters = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * Only String values can be matched in this stub, unlike Realm, whose equalTo also accepts
     * numbers, booleans and dates.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        filters.add(new String[]{fieldName, value});
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> out = new ArrayList<>();
        for (E row : realm.rows(clazz)) {
            boolean match = true;
            for (String[] f : filters) {
                Object v = Realm.value(row, f[0]);
                if (f[1] == null ? v != null : !f[1].equals(v)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                out.add(row);
            }
        }
        return new RealmResults<>(out);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }
}
