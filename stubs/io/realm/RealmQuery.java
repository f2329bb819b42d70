// Stand-in for Realm's RealmQuery: filters and sorts the rows of one class of the in-memory store.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/** Conditions are joined with AND; field names are the models' field names. */
public class RealmQuery<E> {
    private final List<E> table;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(List<E> table) {
        this.table = table;
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        // Realm checks the field name when the condition is added; here an unknown name fails only
        // in findAll, and only if the class has rows.
        conditions.add(row -> same(Realm.value(row, field), value));
        return this;
    }

    public RealmQuery<E> notEqualTo(String field, Object value) {
        conditions.add(row -> !same(Realm.value(row, field), value));
        return this;
    }

    /** Case-sensitive. */
    public RealmQuery<E> contains(String field, String value) {
        conditions.add(row -> {
            Object text = Realm.value(row, field);
            return text instanceof String && ((String) text).contains(value);
        });
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String field, Sort sort) {
        order = comparator(field, sort);
        return this;
    }

    public RealmResults<E> findAll() {
        synchronized (Realm.LOCK) {
            List<E> rows = new ArrayList<>();
            for (E row : table) if (conditions.stream().allMatch(c -> c.test(row))) rows.add(row);
            if (order != null) rows.sort(order);
            // Realm returns live results that follow later writes; this list is a snapshot of the
            // matching stored objects.
            return new RealmResults<>(table, rows);
        }
    }

    public E findFirst() {
        List<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The largest value of a number field, or null when no row matches. */
    public Number max(String field) {
        Number max = null;
        for (E row : findAll()) {
            Number n = (Number) Realm.value(row, field);
            if (n != null && (max == null || n.doubleValue() > max.doubleValue())) max = n;
        }
        return max;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return Objects.equals(a, b);
    }

    /** Nulls come first in ascending order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Comparator<Object> comparator(String field, Sort sort) {
        Comparator<Object> ascending = (x, y) -> {
            Comparable a = (Comparable) Realm.value(x, field), b = (Comparable) Realm.value(y, field);
            return a == null ? (b == null ? 0 : -1) : b == null ? 1 : a.compareTo(b);
        };
        return sort == Sort.DESCENDING ? ascending.reversed() : ascending;
    }
}
