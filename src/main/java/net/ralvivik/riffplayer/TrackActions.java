package net.ralvivik.riffplayer;

import java.util.Collections;
import java.util.List;

import net.ralvivik.riffcommon.medialib.Song;

public interface TrackActions {
    void insertTrackAt(Song song);

    void insertTracks(List<Song> tracks);

    void removeTrackAt(Song song);

    void removeTracks(List<Song> tracks);

    void moveTracks(List<Song> tracks);

    void updateTracks(List<Song> tracks);

    void replaceTracks(List<Song> tracks);

    /**
     * The single-song defaults wrap the song in an immutable one-element list, so the list methods
     * must not modify the list they get.
     */
    default void insertTrack(
            Song trackMeta
    ) {
        insertTracks(Collections.singletonList(trackMeta));
    }

    default void removeTrack(
            Song trackMeta
    ) {
        removeTracks(Collections.singletonList(trackMeta));
    }

    default void moveTrack(
            Song trackMeta
    ) {
        moveTracks(Collections.singletonList(trackMeta));
    }

    default void updateTrack(
            Song trackMeta
    ) {
        updateTracks(Collections.singletonList(trackMeta));
    }

}
