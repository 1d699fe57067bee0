/*
 * Keeps the old WaveformRepository and a private preferences file named MigrationHelper, where
 * markMigrationRun records its flag.
 */
package net.ralvivik.riffstudio.data;

import android.content.Context;
import android.content.SharedPreferences;

// Records in shared preferences that the migration has run.

public final class MigrationHelper {
    private static final String MIGRATION_RUN_KEY = "HAS_MIGRATION_RUN";
    public final SharedPreferences preferences;
    public final WaveformRepository oldDatabase;

    public MigrationHelper(Context context, WaveformRepository oldDatabase) {
        this.oldDatabase = oldDatabase;
        preferences = context.getSharedPreferences("MigrationHelper", Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously.
     */
    public final void markMigrationRun() {
        preferences.edit().putBoolean(MIGRATION_RUN_KEY, true).apply();
    }
}
