// Stand-in for Realm's RealmResults: the rows a query found, as a list of the stored objects.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class RealmResults<E> extends ArrayList<E> {
    private final List<E> table;

    RealmResults(List<E> table, Collection<E> rows) {
        super(rows);
        this.table = table;
    }

    public RealmResults<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String field, Sort sort) {
        RealmResults<E> sorted = new RealmResults<>(table, this);
        sorted.sort(RealmQuery.comparator(field, sort));
        return sorted;
    }

    /** Removes these rows from the store; the list is empty afterwards. */
    public boolean deleteAllFromRealm() {
        synchronized (Realm.LOCK) {
            Set<E> rows = Collections.newSetFromMap(new IdentityHashMap<>());
            rows.addAll(this);
            table.removeIf(rows::contains);
            boolean deleted = !isEmpty();
            clear();
            return deleted;
        }
    }
}
