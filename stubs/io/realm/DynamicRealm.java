// Stand-in for Realm Java's io.realm.DynamicRealm: the file read by class and field names, with
// its schema, as a RealmMigration sees it.
package io.realm;

public class DynamicRealm extends BaseRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmCache cache) {
        super(cache);
        this.schema = new RealmSchema(cache);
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

    public DynamicRealmObject createObject(String className) {
        DynamicRealmObject object = new DynamicRealmObject(className);
        cache.adopt(object, cache.table(className));
        return object;
    }
}
