// Stand-in for Realm's DynamicRealmObject: one row of a DynamicRealm, its values named by field.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class DynamicRealmObject {
    private final DynamicRealm realm;
    private final String className;
    private final Map<String, Object> values = new HashMap<>();

    DynamicRealmObject(DynamicRealm realm, String className) {
        this.realm = realm;
        this.className = className;
    }

    /** A field the class's schema does not have is an error, as in Realm. */
    Object get(String field) {
        // Realm also checks the value's type and reads unset required fields as defaults; here a
        // wrong type fails only at a getter's cast, and an unset field reads null.
        schema(field);
        return values.get(field);
    }

    /** So is null in a required field. */
    private void set(String field, Object value) {
        if (value == null && !schema(field).isNullable(field))
            throw new IllegalArgumentException("Field is required: " + className + "." + field);
        values.put(field, value);
    }

    private RealmObjectSchema schema(String field) {
        RealmObjectSchema schema = realm.getSchema().get(className);
        if (schema == null || !schema.hasField(field))
            throw new IllegalArgumentException("Invalid field '" + field + "' in " + className);
        return schema;
    }

    void rename(String from, String to) {
        if (values.containsKey(from)) values.put(to, values.remove(from));
    }

    void remove(String field) {
        values.remove(field);
    }

    public DynamicRealmObject getObject(String field) { return (DynamicRealmObject) get(field); }

    public void setObject(String field, DynamicRealmObject value) { set(field, value); }

    public String getString(String field) { return (String) get(field); }

    public void setString(String field, String value) { set(field, value); }

    public void setBoolean(String field, boolean value) { set(field, value); }

    public void setLong(String field, long value) { set(field, value); }

    public void deleteFromRealm() {
        realm.rows(className).removeIf(row -> row == this);
    }
}
