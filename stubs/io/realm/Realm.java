// Stand-in for Realm's Java API: an in-memory object store per process (the native engine runs on Android devices only).
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Queries hand out the stored instances, so changes made to them inside a transaction are kept, as
 * with managed objects; copyFromRealm hands out detached copies. Every Realm instance works on the
 * one store, which Realm.init and setDefaultConfiguration start empty.
 */
public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    static final Object LOCK = new Object();
    private static Map<Class<?>, List<Object>> tables = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;
    private static boolean initialized;
    private boolean closed;

    public static void init(Context context) {
        synchronized (LOCK) { initialized = true; tables = new HashMap<>(); }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        // The schema version and migration are not used here and nothing calls the migration,
        // while Realm would run it on an older stored schema.
        synchronized (LOCK) { defaultConfiguration = configuration; tables = new HashMap<>(); }
    }

    public static Realm getDefaultInstance() {
        if (!initialized) throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        return new Realm();
    }

    @SuppressWarnings("unchecked")
    private static <E> List<E> table(Class<E> clazz) {
        return (List<E>) tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    /** Runs the transaction; if it throws, the store is put back as it was and the error rethrown. */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (LOCK) {
            Map<Class<?>, List<Object>> rows = new HashMap<>();
            Map<Object, Object> saved = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) {
                rows.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (Object o : e.getValue()) saved.put(o, copy(o));
            }
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error failure) {
                for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) {
                    e.getValue().clear();
                    if (rows.containsKey(e.getKey())) e.getValue().addAll(rows.get(e.getKey()));
                }
                for (Map.Entry<Object, Object> e : saved.entrySet()) copyFields(e.getValue(), e.getKey());
                throw failure;
            }
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        synchronized (LOCK) { return new RealmQuery<>(table(clazz)); }
    }

    /** Stores a copy of the object, or copies its values into the stored object with the same primary key. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // Realm demands a write transaction and a primary key here and throws otherwise; this stub
        // writes outside any transaction, even on a closed instance, and without a key adds a new
        // copy unless the object is itself stored.
        synchronized (LOCK) {
            List<E> rows = table((Class<E>) object.getClass());
            Field key = primaryKey(object.getClass());
            for (E row : rows) {
                if (row == object) return row;
                if (key != null && java.util.Objects.equals(get(row, key), get(object, key))) {
                    copyFields(object, row);
                    return row;
                }
            }
            // Linked models and lists inside are copied as plain values and not stored in their
            // own tables as Realm would store them, so queries on those classes do not find them.
            E stored = copy(object);
            rows.add(stored);
            return stored;
        }
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) stored.add(copyToRealmOrUpdate(object));
        return stored;
    }

    public void insertOrUpdate(RealmModel object) {
        copyToRealmOrUpdate(object);
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        // Realm accepts only managed objects here; this stub copies any object.
        synchronized (LOCK) { return copy(object); }
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        synchronized (LOCK) {
            List<E> copies = new ArrayList<>();
            for (E object : objects) copies.add(copy(object));
            return copies;
        }
    }

    /** Ends this instance; as on a device, using it afterwards throws. */
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed");
    }

    public void delete(Class<? extends RealmModel> clazz) {
        // Realm requires a write transaction for this; this stub clears the table at once.
        synchronized (LOCK) { table(clazz).clear(); }
    }

    // ---- reflection on the models' fields, superclass fields included ----

    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    static List<Field> fields(Class<?> clazz) {
        synchronized (FIELDS) {
            List<Field> fields = FIELDS.get(clazz);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass())
                    for (Field f : c.getDeclaredFields())
                        if (!Modifier.isStatic(f.getModifiers())) { f.setAccessible(true); fields.add(f); }
                FIELDS.put(clazz, fields);
            }
            return fields;
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    /** The value of the named field; a name the model does not have is an error, as in Realm. */
    static Object value(Object object, String name) {
        if (object instanceof DynamicRealmObject) return ((DynamicRealmObject) object).get(name);
        for (Field f : fields(object.getClass())) if (f.getName().equals(name)) return get(object, f);
        throw new IllegalArgumentException("Invalid field '" + name + "' in " + object.getClass().getSimpleName());
    }

    private static Object get(Object object, Field f) {
        try { return f.get(object); } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }

    private static void copyFields(Object from, Object to) {
        try {
            for (Field f : fields(from.getClass())) f.set(to, copyValue(f.get(from)));
        } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            java.lang.reflect.Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            copyFields(object, copy);
            return copy;
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object copyValue(Object value) {
        if (value instanceof RealmModel) return copy(value);
        if (value instanceof RealmList) {
            RealmList list = new RealmList();
            for (Object item : (RealmList) value) list.add(copyValue(item));
            return list;
        }
        return value;
    }
}
