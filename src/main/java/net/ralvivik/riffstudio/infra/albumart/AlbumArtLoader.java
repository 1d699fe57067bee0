/*
 * Serves Picasso requests whose Uri scheme is "mediaStoreAlbumArt". It turns the last two path
 * segments into an album id and a song id, resolves them through MediaStoreUtils to an album art
 * file path, and opens that file as a stream. canHandleRequest decides which requests reach load.
 * load then chains getAlbumArtKey, MediaStoreUtils.findAlbumId, MediaStoreUtils.getAlbumArt and
 * openStream, and returns null as soon as any step yields nothing. A stream that does open is
 * handed to Picasso marked as loaded from disk.
 */
package net.ralvivik.riffstudio.infra.albumart;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import net.ralvivik.riffstudio.infra.MediaStoreUtils;

/**
 * A Picasso request handler that loads album art for "mediaStoreAlbumArt" Uris through the MediaStore.
 */
public final class AlbumArtLoader extends RequestHandler {

    /** Album and song ids parsed from the last two path segments of an album art Uri */
    static final class AlbumArtKey {
        public final int albumId;
        public final int songId;

        AlbumArtKey(final int albumId, final int songId) {
            this.albumId = albumId;
            this.songId = songId;
        }
    }

    /**
     * Used only to reach the ContentResolver, which is fetched on each call rather than stored.
     */
    private final Context context;

    public AlbumArtLoader(final Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(final Request request) {
        // Only the scheme is compared here; the path is checked later in load, where a Uri with
        // fewer than two path segments gives a null result.
        return "mediaStoreAlbumArt".equals(request.uri.getScheme());
    }

    @Override
    public Result load(final Request request, final int networkPolicy) {
        final ContentResolver resolver = context.getContentResolver();
        final @Nullable AlbumArtKey albumArtKey = getAlbumArtKey(request.uri);
        if (albumArtKey == null) return null;
        final long albumId = MediaStoreUtils.findAlbumId(resolver, albumArtKey.albumId, albumArtKey.songId);
        // A -1 from findAlbumId is taken as no album found and ends the load with null.
        if (albumId == -1) return null;
        final @Nullable String albumArtPath = MediaStoreUtils.getAlbumArt(resolver, albumId);
        if (albumArtPath == null) return null;
        // The art path is wrapped as a file Uri so the ContentResolver can open it like any other
        // Uri.
        final Uri fileUri = Uri.fromFile(new File(albumArtPath));
        final InputStream inputStream = openStream(fileUri);
        if (inputStream == null) return null;
        return new Result(inputStream, Picasso.LoadedFrom.DISK);
    }

    private @Nullable InputStream openStream(final Uri uri) {
        final ContentResolver resolver = context.getContentResolver();
        try {
            return resolver.openInputStream(uri);
        } catch (FileNotFoundException e) {
            // A file that cannot be opened becomes a null stream, which load turns into a null
            // result.
            return null;
        }
    }

    @SuppressWarnings("ConstantConditions")
    private @Nullable AlbumArtKey getAlbumArtKey(final Uri albumArtUri) {
        final List<String> pathSegments = albumArtUri.getPathSegments();
        final int numSegments = pathSegments.size();
        if (numSegments >= 2) {
            // Extract the last two path segments
            final String albumIdStr = pathSegments.get(numSegments - 2);
            final String songIdStr = pathSegments.get(numSegments - 1);
            final int albumId = albumIdStr != null ? Integer.parseInt(albumIdStr) : -1;
            final int songId = songIdStr != null ? Integer.parseInt(songIdStr) : -1;
            // A segment that parses to -1 is rejected the same way as a null one.
            if (albumId != -1 & songId != -1) {
                return new AlbumArtKey(albumId, songId);
            }
        }
        return null;
    }

}
