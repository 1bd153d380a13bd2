// Stands in for Realm 0.8x's RealmResults: the rows a query found.
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The rows are a fixed list taken when the query ran in this stub, unlike Realm, whose results
 * update as the realm changes.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final List<E> rows;

    RealmResults(List<E> rows) {
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public boolean load() {
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sort(final String fieldName, Sort sortOrder) {
        Comparator<E> c = new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                Comparable x = (Comparable) Realm.value(a, fieldName);
                Comparable y = (Comparable) Realm.value(b, fieldName);
                if (x == null || y == null) {
                    return x == y ? 0 : (x == null ? -1 : 1);
                }
                return x.compareTo(y);
            }
        };
        Collections.sort(rows, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(c) : c);
    }
}
