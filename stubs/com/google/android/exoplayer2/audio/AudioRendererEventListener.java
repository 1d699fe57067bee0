// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): audio renderer events.
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
    void onAudioSessionId(int audioSessionId);
}
