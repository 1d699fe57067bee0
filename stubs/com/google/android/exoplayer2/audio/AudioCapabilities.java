// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): the device's audio output capabilities (plain PCM here).
package com.google.android.exoplayer2.audio;

import android.content.Context;

public final class AudioCapabilities {

    public static final AudioCapabilities DEFAULT_AUDIO_CAPABILITIES = new AudioCapabilities();

    public static AudioCapabilities getCapabilities(Context context) {
        return DEFAULT_AUDIO_CAPABILITIES;
    }
}
