// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): a decoder's description.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecInfo {
    public final String name;

    public MediaCodecInfo(String name) {
        this.name = name;
    }
}
