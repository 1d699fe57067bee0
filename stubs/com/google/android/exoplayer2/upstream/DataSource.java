// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): a source of bytes.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /** Opens the data at uri; the caller closes the stream. */
    InputStream open(Uri uri) throws IOException;
}
