/*
 * Collects the MediaStore audio selection and sort strings used by query classes in this package,
 * along with a content resolver taken from the given context.
 */
package net.ralvivik.riffcommon.medialib;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.MediaStore;

public final class MediaQueries {

    /**
     * Needs four selection arguments, one per column. SearchQuery passes the same percent-wrapped
     * filter for each, so a match in the title, artist, album or display name is enough.
     */
    static final String SEARCH_SELECTION = String.format("%s like ? or %s like ? or %s like ? or %s like ?",
            MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST,
            MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.DISPLAY_NAME);

    /**
     * Orders by artist, then album, track number, title and display name.
     */
    static final String SORT_ORDER = String.format("%s, %s, %s, %s, %s", MediaStore.Audio.AudioColumns.ARTIST,
            MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.TRACK,
            MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.DISPLAY_NAME);

    static final String ARTIST_SELECTION = String.format("%s like ?",
            MediaStore.Audio.AudioColumns.ARTIST);

    static final String ALBUM_SELECTION = String.format("%s like ?",
            MediaStore.Audio.AudioColumns.ALBUM);

    static final String TITLE_SELECTION = String.format("%s like ?",
            MediaStore.Audio.AudioColumns.TITLE);

    /**
     * Takes one argument, the id, and keeps only rows flagged as music.
     */
    static final String ALBUM_TRACKS_SELECTION = String.format("%s = ? AND %s = 1",
            MediaStore.Audio.AudioColumns.ALBUM_ID,
            MediaStore.Audio.AudioColumns.IS_MUSIC);

    static final String ARTIST_TRACKS_SELECTION = String.format("%s = ? AND %s = 1",
            MediaStore.Audio.AudioColumns.ARTIST_ID,
            MediaStore.Audio.AudioColumns.IS_MUSIC);

    /**
     * Takes two arguments, size then duration, the same pair of fields a TrackHash holds.
     */
    static final String SIZE_DURATION_SELECTION = String.format("%s = ? AND %s = ?",
            MediaStore.Audio.AudioColumns.SIZE, MediaStore.Audio.AudioColumns.DURATION);

    static final String ID_SELECTION = String.format("%s = ?", MediaStore.Audio.AudioColumns._ID);

    static final String ID_SELECTION_ALT = String.format("%s = ?", MediaStore.Audio.Media._ID);

    /**
     * Package-private so that query classes here can run queries directly.
     */
    final ContentResolver resolver;

    public MediaQueries(Context context) {
        resolver = context.getContentResolver();
    }
}
