/*
 * Opens two SharedPreferences stores once, at construction: the context's default preferences and
 * a separately named private file, from which the seek interval is read.
 */
package net.ralvivik.riffplayer.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

public final class PlaybackSettings {

    public final Context context;
    public final SharedPreferences preferences;
    /** Riff Studio's preference file (its AppPreferences), where the player's seek buttons read the interval. */
    public final SharedPreferences seekPreferences;

    public PlaybackSettings(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.seekPreferences = context.getSharedPreferences("riffStudioPreferences", Context.MODE_PRIVATE);
    }

    public final int getSeekInterval() {
        // Falls back to 3 when the key has never been written.
        return seekPreferences.getInt("PLAYBACK_SEEK_INTERVAL", 3);
    }
}
