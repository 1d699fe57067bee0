// Stand-in for Realm Java's io.realm.DynamicRealm: the file read by class and field names, with
// its schema, as a RealmMigration sees it.
package io.realm;

public class DynamicRealm extends BaseRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmCache cache) {
        super(cache);
        this.schema = new RealmSchema(cache);
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        return new DynamicRealm(RealmCache.acquire(configuration, true));
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        checkIfValid();
        if (!cache.tables.containsKey(className)) {
            throw new IllegalArgumentException("Class does not exist in the Realm and cannot be queried: " + className);
        }
        return new RealmQuery<>(cache, className, null);
    }

    /**
     * Realm refuses this for a class with a primary key and points to createObject(String,
     * Object). This stub has no such check and leaves the key unset.
     */
    public DynamicRealmObject createObject(String className) {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        if (!cache.tables.containsKey(className)) {
            throw new IllegalArgumentException("Class does not exist in the Realm: " + className);
        }
        RealmCache.Table table = cache.table(className);
        DynamicRealmObject object = new DynamicRealmObject(className);
        for (java.util.Map.Entry<String, Object> field : table.fieldDefaults.entrySet()) {
            Object value = field.getValue();
            if (value == RealmObjectSchema.LIST) {
                RealmList<Object> list = new RealmList<>();
                list.bind(cache);
                value = list;
            }
            object.values.put(field.getKey(), value);
        }
        cache.adopt(object, table);
        return object;
    }
}
