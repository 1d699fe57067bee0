// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): constants.
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final int ENCODING_PCM_16BIT = 2;
    public static final int MSG_SET_VOLUME = 2;

    private C() {
    }
}
