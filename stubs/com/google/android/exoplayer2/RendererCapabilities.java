// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): what a renderer reports about a format.
package com.google.android.exoplayer2;

public interface RendererCapabilities {
    int FORMAT_HANDLED = 4;
    int FORMAT_UNSUPPORTED_TYPE = 1;
}
