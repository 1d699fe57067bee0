package net.ralvivik.riffstudio.infra;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hands out the app's SharedPreferences files by name, each private to the app.
 */
public final class AppPreferences {

    private final Context context;

    public AppPreferences(final Context context) {
        this.context = context;
    }

    public SharedPreferences getPrefs(final String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
