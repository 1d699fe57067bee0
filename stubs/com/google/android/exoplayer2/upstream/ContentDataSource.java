// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): reads content:// and android.resource:// URIs through the ContentResolver.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Returns the stream itself; ExoPlayer's open takes a DataSpec and returns the byte count, and the
 * bytes are then read through read().
 */
public final class ContentDataSource implements DataSource {

    public static class ContentDataSourceException extends IOException {
        public ContentDataSourceException(IOException cause) {
            super(cause);
        }
    }

    private final Context context;

    public ContentDataSource(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public InputStream open(Uri uri) throws ContentDataSourceException {
        try {
            InputStream input = context.getContentResolver().openInputStream(uri);
            if (input == null) {
                throw new FileNotFoundException("Could not open input stream for: " + uri);
            }
            return input;
        } catch (IOException e) {
            throw new ContentDataSourceException(e);
        }
    }
}
