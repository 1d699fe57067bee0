// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): reads files, content URIs and, through the base factory, http(s) URIs.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, TransferListener<? super DataSource> listener,
                                    DataSource.Factory baseDataSourceFactory) {
        this.context = context;
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public InputStream open(Uri uri) throws IOException {
                String scheme = uri.getScheme();
                // Paths under /android_asset/ are opened as plain files here, whereas ExoPlayer's
                // DefaultDataSource reads them from the app's assets.
                if (scheme == null || "file".equals(scheme)) {
                    return new FileInputStream(uri.getPath());
                } else if ("content".equals(scheme) || "android.resource".equals(scheme)) {
                    return new ContentDataSource(context).open(uri);
                }
                return baseDataSourceFactory.createDataSource().open(uri);
            }
        };
    }
}
