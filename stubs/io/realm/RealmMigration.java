// Stand-in for Realm Java's io.realm.RealmMigration: run on the file's DynamicRealm when its
// stored schema version is older than the configuration's.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
