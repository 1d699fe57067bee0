/*
 * Actions on songs, most of them taking a list so one call can cover a whole selection. The
 * default single-song methods wrap the song in an immutable one-element list and delegate to the
 * list version; addToPlaylist has no such shortcut.
 */
package net.ralvivik.riffplayer;

import java.util.Collections;
import java.util.List;

import net.ralvivik.riffcommon.medialib.Song;

public interface TrackActions {
    /**
     * viewAlbum and viewArtist act on one song rather than a list.
     */
    void viewAlbum(Song song);

    void playTracks(List<Song> tracks);

    void viewArtist(Song song);

    void playNext(List<Song> tracks);

    void addToEndOfQueue(List<Song> tracks);

    void addToFavorites(List<Song> tracks);

    void addToPlaylist(List<Song> tracks);

    default void playTrack(
            Song trackMeta
    ) {
        playTracks(Collections.singletonList(trackMeta));
    }

    default void playTrackNext(
            Song trackMeta
    ) {
        playNext(Collections.singletonList(trackMeta));
    }

    default void addTrackToEndOfQueue(
            Song trackMeta
    ) {
        addToEndOfQueue(Collections.singletonList(trackMeta));
    }

    default void addTrackToFavorites(
            Song trackMeta
    ) {
        addToFavorites(Collections.singletonList(trackMeta));
    }

}
