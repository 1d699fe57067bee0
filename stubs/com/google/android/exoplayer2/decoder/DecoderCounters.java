// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): the decoder counters of a renderer.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
    public int decoderInitCount;
    public int decoderReleaseCount;
    public int inputBufferCount;
    public int skippedInputBufferCount;
    public int renderedOutputBufferCount;
    public int skippedOutputBufferCount;
}
