/*
 * Builds the strings stored in a queue's key field: a prefix and a colon, followed by a uuid, a
 * numeric id or, for user selections, the current time in milliseconds.
 */
package net.ralvivik.riffplayer.data.queue;

public final class QueueKeys {

    public static String playlistKey(String playlistUuid) {
        return String.format("playlist:%s", playlistUuid);
    }

    public static String artistTracksKey(long artistId) {
        return String.format("artistTracks:%d", artistId);
    }

    public static String albumKey(long albumId) {
        return String.format("album:%d", albumId);
    }

    public static String userSelectionKey() {
        return String.format("userSelection:%d", System.currentTimeMillis());
    }
}
