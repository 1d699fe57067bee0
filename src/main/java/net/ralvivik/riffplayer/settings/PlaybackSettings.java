package net.ralvivik.riffplayer.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

public final class PlaybackSettings {

    public final Context context;
    public final SharedPreferences preferences;

    public PlaybackSettings(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns 3 when PLAYBACK_SEEK_INTERVAL has never been stored. It is kept where the player's
     * seek buttons read it (riffstudio's AppPreferences).
     */
    public final int getSeekInterval() {
        return context.getSharedPreferences("riffStudioPreferences", Context.MODE_PRIVATE).getInt("PLAYBACK_SEEK_INTERVAL", 3);
    }
}
