/*
 * Picasso request handler that reads the picture embedded in an audio file's metadata, for content
 * and file URIs, and decodes it into a Bitmap. load owns the MediaMetadataRetriever and releases
 * it whatever happens. decodeEmbeddedArt turns each expected failure into a null result after
 * logging it: an unreadable source, missing picture data, or running out of memory while decoding.
 */
package net.ralvivik.riffcommon.image;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import logging.core.Logger;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.media.MetadataReader;

/**
 * Loads the album art embedded in content:// and file:// audio files
 *  through MediaMetadataRetriever.
 */
public final class EmbeddedArtRequestHandler extends RequestHandler {

    private static final List<String> SUPPORTED_SCHEMES = Arrays.asList(
            ContentResolver.SCHEME_CONTENT,
            ContentResolver.SCHEME_FILE);

    private final Context context;

    public EmbeddedArtRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request request) {
        return request.uri.getScheme() != null
                && SUPPORTED_SCHEMES.contains(request.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {

        final Bitmap bitmap;
        final MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            bitmap = decodeEmbeddedArt(metadataRetriever, request.uri);
        } finally {
            // In finally so the retriever's native resources are freed even when decoding throws.
            metadataRetriever.release();
        }

        return (bitmap != null) ? new Result(bitmap, Picasso.LoadedFrom.DISK) : null;
    }

    private Bitmap decodeEmbeddedArt(MediaMetadataRetriever metadataRetriever,
                                     Uri audioFileUri) {
        try {
            // Failures to open the source are logged and end in null rather than failing the load
            // with an exception.
            metadataRetriever.setDataSource(context, audioFileUri);
        } catch (IllegalArgumentException | SecurityException e) {
            Logger.error("loadBitmap - reading metadata for " +
                    "bitmap load failed - exception=%s", e);
            return null;
        }

        byte[] imageData = metadataRetriever.getEmbeddedPicture();

        // getEmbeddedPicture returns null when the file has no picture; anything
        // MetadataReader.hasContent rejects is handled the same way.
        if (!MetadataReader.hasContent(imageData)) {
            Logger.error("loadBitmap - invalid request: imageData=%s",
                            String.valueOf(imageData));
            return null;
        }
        try {
            // decodeByteArray returns null for data it cannot decode, and load passes that on as a
            // null Result.
            return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        } catch (OutOfMemoryError oomError) {
            Logger.report(ReportedException.newWithCause(oomError,
                    "OOM while decoding bitmap of length %d", imageData.length));
            return null;
        }
    }
}
