// Stand-in for Realm Java's io.realm.RealmSchema: the classes of a DynamicRealm.
package io.realm;

public class RealmSchema {
    private final RealmCache cache;

    RealmSchema(RealmCache cache) {
        this.cache = cache;
    }

    /** Returns null when the Realm has no such class. */
    public RealmObjectSchema get(String className) {
        return cache.tables.containsKey(className) ? new RealmObjectSchema(cache, className) : null;
    }

    public RealmObjectSchema create(String className) {
        if (cache.tables.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        cache.table(className);
        return new RealmObjectSchema(cache, className);
    }
}
