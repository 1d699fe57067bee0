/*
 * Turns media fields into display strings, substituting a localized placeholder when a value is
 * missing. TextUtils.isEmpty treats null and empty text alike, so both fall back. The Song, Album
 * and Playlist overloads pick a field and delegate to the two String helpers; title and year are
 * checked directly. The objects themselves must be non-null, because each overload dereferences
 * them.
 */
package net.ralvivik.riffcommon.util;

import android.content.Context;
import android.text.TextUtils;

import net.ralvivik.riffcommon.medialib.Album;
import net.ralvivik.riffcommon.medialib.Playlist;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffplayer.R;

public final class UnknownText {

    public static String getTitleOrUnknown(Context context, Song song) {
        String title = song.title;
        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.unknown_title);
        }
        return title;
    }

    public static String getAlbumOrUnknown(Context context, Song song) {
        return getAlbumOrUnknown(context, song.album);
    }

    public static String getAlbumOrUnknown(Context context, Album album) {
        return getAlbumOrUnknown(context, album.title);
    }

    public static String getArtistOrUnknown(Context context, Album album) {
        return getArtistOrUnknown(context, album.artist);
    }

    public static String getSongArtistOrUnknown(Context context, Song song) {
        return getArtistOrUnknown(context, song.artist);
    }

    /**
     * The playlist's name goes through the artist check, so a nameless playlist shows the
     * unknown-artist string.
     */
    public static String getArtistOrUnknown(Context context, Playlist playlist) {
        return getArtistOrUnknown(context, playlist.name);
    }

    public static String getYearOrUnknown(Context context, Album album) {
        if (hasYear(album)) {
            return String.valueOf(album.year);
        } else {
            return context.getResources().getString(R.string.unknown_year);
        }
    }

    public static boolean hasYear(Album album) {
        // Zero or negative years count as missing, e.g. 0 gives the unknown-year text.
        return album.year > 0;
    }

    public static String getArtistOrUnknown(Context context, String artist) {
        if (!TextUtils.isEmpty(artist)) {
            return artist;
        } else {
            return context.getResources().getString(R.string.unknown_artist);
        }
    }

    private static String getAlbumOrUnknown(Context context, String album) {
        if (!TextUtils.isEmpty(album)) {
            return album;
        } else {
            return context.getResources().getString(R.string.unknown_album);
        }
    }

}
