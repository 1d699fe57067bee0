// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): builds players.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** Events reach the listeners on the Looper of the calling thread (the main Looper if it has none). */
    public static ExoPlayer newInstance(Renderer[] renderers, TrackSelector trackSelector) {
        return new ExoPlayerImpl(renderers);
    }
}
