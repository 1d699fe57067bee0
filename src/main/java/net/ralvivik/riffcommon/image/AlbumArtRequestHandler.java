/*
 * Picasso request handler that maps a custom album-id URI to the MediaStore album art file and
 * streams that file from disk. albumArtUri builds the URI and canHandleRequest claims it by
 * scheme. load then reads the id from the single path segment, looks up the file path and opens it
 * through the ContentResolver.
 */
package net.ralvivik.riffcommon.image;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import net.ralvivik.riffstudio.infra.MediaStoreUtils;
import net.ralvivik.riffstudio.shared.Preconditions;

/**
 * Loads MediaStore album art for URIs of the form
 *  mediaStoreAlbumArtByAlbumId://albumId/&lt;albumId&gt;.
 */
public final class AlbumArtRequestHandler extends RequestHandler {

    public static final String SCHEME = "mediaStoreAlbumArtByAlbumId";

    public static Uri albumArtUri(long albumId) {
        return Uri.parse(String.format("%s://albumId/%d", SCHEME, albumId));
    }

    private final Context context;

    public AlbumArtRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request request) {
        // String.equals makes the scheme match case-sensitive.
        return request.uri.getScheme() != null
                && SCHEME.equals(request.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        final ContentResolver resolver = context.getContentResolver();

        final List<String> pathSegments = request.uri.getPathSegments();
        final int pathSegmentLen = pathSegments.size();
        // Exactly one path segment is required; a non-numeric segment makes Long.parseLong below
        // throw NumberFormatException.
        Preconditions.checkArgument(pathSegmentLen == 1);

        String albumArtFilePath = MediaStoreUtils.getAlbumArt(resolver,
                Long.parseLong(pathSegments.get(pathSegmentLen - 1)));

        // An album with no recorded art yields a null Result, as does a file that cannot be
        // opened.
        if (albumArtFilePath == null)
            return null;

        final InputStream inputStream = openStream(Uri.fromFile(new File(albumArtFilePath)));

        return (inputStream != null) ? new Result(inputStream, Picasso.LoadedFrom.DISK) : null;
    }

    private InputStream openStream(Uri uri) {
        final ContentResolver contentResolver = context.getContentResolver();

        try {
            return contentResolver.openInputStream(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
