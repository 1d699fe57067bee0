// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): a media source the player prepares.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /** Opens the media and reads its format; the player calls it on preparing. */
    SampleStream createSampleStream() throws IOException;
}
