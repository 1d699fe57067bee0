// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): the framework media crypto type.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
