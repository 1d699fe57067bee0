// Stand-in for Realm Java's io.realm.RealmConfiguration: which file a Realm lives in, its schema
// version, its migration and the transaction that fills a new file.
package io.realm;

import java.io.File;

/**
 * Builds a fixed set of directory, file name, schema version, migration and initial-data
 * transaction, and needs Realm.init before any Builder.
 */
public final class RealmConfiguration {
    public static final String DEFAULT_REALM_NAME = "default.realm";

    private final File realmDirectory;
    private final String realmFileName;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final Realm.Transaction initialDataTransaction;

    private RealmConfiguration(Builder builder) {
        this.realmDirectory = builder.directory;
        this.realmFileName = builder.fileName;
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
        this.initialDataTransaction = builder.initialDataTransaction;
    }

    public String getPath() { return new File(realmDirectory, realmFileName).getAbsolutePath(); }

    public long getSchemaVersion() { return schemaVersion; }

    public RealmMigration getMigration() { return migration; }

    Realm.Transaction getInitialDataTransaction() { return initialDataTransaction; }

    public static class Builder {
        private File directory;
        private String fileName = DEFAULT_REALM_NAME;
        private long schemaVersion;
        private RealmMigration migration;
        private Realm.Transaction initialDataTransaction;

        public Builder() {
            if (BaseRealm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            directory = BaseRealm.applicationContext.getFilesDir();
        }

        public Builder name(String filename) {
            // Unlike Realm, which throws IllegalArgumentException for a null or empty name, this
            // stub stores any value.
            this.fileName = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            // Unlike Realm, which throws IllegalArgumentException for a null migration, this stub
            // accepts it.
            this.migration = migration;
            return this;
        }

        public Builder initialData(Realm.Transaction transaction) {
            this.initialDataTransaction = transaction;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
