// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): logs player events; here the audio session id.
package com.google.android.exoplayer2.util;

import android.util.Log;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public class EventLogger implements AudioRendererEventListener {

    private static final String TAG = "EventLogger";

    public EventLogger(MappingTrackSelector trackSelector) {
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        Log.d(TAG, "audioSessionId [" + audioSessionId + "]");
    }
}
