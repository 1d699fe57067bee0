/*
 * Reads song metadata and checks for embedded album art, using one MediaMetadataRetriever that is
 * reused for every call until release. Each read points the retriever at a new URI, so a reader
 * handles one file at a time. A file that cannot be opened still yields a Song that carries only
 * its file name and URI. Duration is normalised so that anything missing, unparsable or not
 * positive becomes -1.
 */
package net.ralvivik.riffstudio.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffstudio.shared.Preconditions;
import net.ralvivik.riffstudio.shared.util.UriUtils;
import timber.log.Timber;

public final class MetadataReader {
    private final Context context;
    private MediaMetadataRetriever retriever;

    // lifetime
    // constructed from MetadataReaderFactory

    public MetadataReader(Context context) {
        this.context = context;
        this.retriever = new MediaMetadataRetriever();
    }

    /**
     * Calling this more than once is harmless. If the retriever's release throws, the throwable is
     * rethrown unchanged and the field stays set.
     */
    public void release() {
        try {
            if (retriever != null) {
                retriever.release();
                retriever = null;
            }
        } catch (Throwable all) {
            throw sneakyThrow(all);
        }
    }

    // reading
    public Song readMetadata(Uri uri) {
        Timber.i("readMetadataFor - mediaFileUri=%s", uri);
        // After release every read fails fast instead of touching a released retriever.
        if (retriever == null) throw new IllegalStateException("retriever released");
        try {
            retriever.setDataSource(context, uri);
        } catch (RuntimeException re) {
            Timber.d("readMetadataFor - couldn't read metadata; continuing with no-metadata Song", re);
            final String displayFileName = UriUtils.getFileName(context, uri);
            // The fallback Song has null title, artist, album and MIME type, and a duration of -1.
            final Song dummySongWithTitle = new Song(null, null, null,
                    null, displayFileName,
                    uri, -1);
            return dummySongWithTitle;
        }
        final Song song = buildMetadata(uri);
        // The MIME type can still be null here if the retriever found none.
        Timber.i("readMetadataFor - metadata read successfully with mimeType="+song.mimeType);
        return song;
    }

    private Song buildMetadata(Uri uri) {
        final String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        final String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        final String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        final String mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        final String displayFileName = UriUtils.getFileName(context, uri);
        final String durationMsString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int durationMs;
        try {
            // A missing duration (null) also throws NumberFormatException and takes the -1 path.
            durationMs = Integer.valueOf(durationMsString);
        } catch (NumberFormatException nfe) {
            Timber.d("buildSongFromMetadata - retrieved invalid duration - durationMs=%s", durationMsString);
            durationMs = -1;
        }
        // Examples: "215000" stays 215000, while "0" or "abc" become -1.
        if (durationMs <= 0) {
            Timber.d("readMetadataFor - duration=%d", durationMs);
            durationMs = -1;
        }
        return new Song(title, artist, album, mimeType, displayFileName, uri, durationMs);
    }

    public static boolean hasContent(byte[] bytes) {
        // Null and zero-length arrays both count as having no content.
        return bytes != null && bytes.length > 0;
    }

    public boolean hasEmbeddedAlbumArt(Uri uri) {
        // Requires that release has not been called yet.
        Preconditions.checkState(retriever != null, "retriever released");
        Timber.i("embeddedAlbumArtAvailable - mediaFileUri=%s", uri);
        try {
            retriever.setDataSource(context, uri);
        } catch (RuntimeException re) {
            Timber.d("embeddedAlbumArtAvailable - couldn't determine whether there's a valid embedded album art", re);
            // An unreadable source is reported as having no art rather than as an error.
            return false;
        }
        byte[] albumArtData = retriever.getEmbeddedPicture();
        boolean hasEmbed = hasContent(albumArtData);
        return hasEmbed;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is.
        // Because the call site writes throw sneakyThrow(...), the compiler also treats that path
        // as ending there.
        throw (T) thrown;
    }

}
