/*
 * Opens the private player preferences file and reads the chosen audio processing engine when
 * constructed.
 */
package net.ralvivik.riffstudio.player;

import android.content.Context;
import android.content.SharedPreferences;

import net.ralvivik.riffstudio.infra.EventBusHelper;

@SuppressWarnings("WeakerAccess")
public final class PlayerPreferences {

    public final SharedPreferences preferences;
    public final EventBusHelper settings;
    public int audioEngine;

    public PlayerPreferences(Context context, EventBusHelper settings) {
        this.settings = settings;
        this.preferences = context.getSharedPreferences(
                "playerPreferences", Context.MODE_PRIVATE);
        // Read once here; 1 is used when the key has never been stored.
        audioEngine = preferences.getInt("AUDIO_PROCESSING_ENGINE", 1);
    }
}
