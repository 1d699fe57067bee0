// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): the decoded samples of a source, read in buffers.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface SampleStream {

    Format getFormat();

    long getDurationUs();

    /** Media time of the next sample to be read. */
    long getPositionUs();

    boolean isEnded();

    /** Fills the buffer with whole frames of 16-bit PCM; returns the number of bytes read. */
    int readData(ByteBuffer buffer) throws IOException;

    void seekToUs(long positionUs) throws IOException;

    void close();
}
