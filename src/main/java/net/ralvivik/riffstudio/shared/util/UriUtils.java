package net.ralvivik.riffstudio.shared.util;

/**
 * File names of stored media.
 */
public final class UriUtils {

    /**
     * The last segment of a file path: "/storage/Music/song.mp3" gives "song.mp3".
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
