// Stand-in for Realm's DynamicRealm: rows named by class, and their schema, as a RealmMigration sees them.
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema(this);
    private final Map<String, List<DynamicRealmObject>> rows = new HashMap<>();

    public RealmSchema getSchema() {
        return schema;
    }

    List<DynamicRealmObject> rows(String className) {
        return rows.computeIfAbsent(className, c -> new ArrayList<>());
    }

    /**
     * Realm throws outside a transaction or for a primary-keyed class; this stub never does.
     */
    public DynamicRealmObject createObject(String className) {
        DynamicRealmObject object = new DynamicRealmObject(this, className);
        rows(className).add(object);
        return object;
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        return new RealmQuery<>(rows(className));
    }
}
