// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): chooses decoders.
package com.google.android.exoplayer2.mediacodec;

public interface MediaCodecSelector {
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
