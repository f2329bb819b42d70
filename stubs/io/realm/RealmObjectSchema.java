// Stand-in for Realm's RealmObjectSchema: fields, nullability and primary key of one class of a DynamicRealm.
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final DynamicRealm realm;
    private final String className;
    /** Field name to its type: a Class, the linked class's schema, or RealmList.class for a list. */
    private final Map<String, Object> fields = new LinkedHashMap<>();
    private final Map<String, Boolean> nullable = new HashMap<>();
    private String primaryKey;

    RealmObjectSchema(DynamicRealm realm, String className) {
        this.realm = realm;
        this.className = className;
    }

    boolean hasField(String name) {
        return fields.containsKey(name);
    }

    boolean isNullable(String name) {
        return nullable.get(name);
    }

    private String field(String name) {
        if (!fields.containsKey(name)) throw new IllegalArgumentException("Field does not exist: " + className + "." + name);
        return name;
    }

    private RealmObjectSchema put(String name, Object type, boolean isNullable) {
        if (fields.containsKey(name)) throw new IllegalArgumentException("Field already exists: " + className + "." + name);
        fields.put(name, type);
        nullable.put(name, isNullable);
        return this;
    }

    /** Primitive types are required, others nullable. */
    public RealmObjectSchema addField(String name, Class<?> type) { return put(name, type, !type.isPrimitive()); }

    public RealmObjectSchema addRealmObjectField(String name, RealmObjectSchema target) { return put(name, target, true); }

    /**
     * Both overloads ignore the target schema and element type, which Realm records and checks.
     */
    public RealmObjectSchema addRealmListField(String name, RealmObjectSchema target) { return put(name, RealmList.class, false); }

    public RealmObjectSchema addRealmListField(String name, Class<?> type) { return put(name, RealmList.class, false); }

    /**
     * Realm throws if a primary key is already set and checks the field's type; this stub only
     * records the name, and nothing checks stored values for uniqueness.
     */
    public RealmObjectSchema addPrimaryKey(String name) { primaryKey = field(name); return this; }

    public RealmObjectSchema removePrimaryKey() { primaryKey = null; return this; }

    public RealmObjectSchema setRequired(String name, boolean required) { nullable.put(field(name), !required); return this; }

    public RealmObjectSchema setNullable(String name, boolean isNullable) { nullable.put(field(name), isNullable); return this; }

    public RealmObjectSchema renameField(String from, String to) {
        field(from);
        put(to, fields.remove(from), nullable.remove(from));
        for (DynamicRealmObject row : realm.rows(className)) row.rename(from, to);
        if (from.equals(primaryKey)) primaryKey = to;
        return this;
    }

    public RealmObjectSchema removeField(String name) {
        field(name);
        fields.remove(name);
        nullable.remove(name);
        for (DynamicRealmObject row : realm.rows(className)) row.remove(name);
        if (name.equals(primaryKey)) primaryKey = null;
        return this;
    }

    /** Applies the function to every row of this class. */
    public RealmObjectSchema transform(Function function) {
        for (DynamicRealmObject row : new ArrayList<>(realm.rows(className))) function.apply(row);
        return this;
    }
}
