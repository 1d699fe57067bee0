/*
 * Callbacks an album screen's menu uses to play an album or add it to the queue.
 */
package net.ralvivik.riffplayer;

import net.ralvivik.riffcommon.medialib.Album;

public interface AlbumActionListener {
    void playAlbum(Album album);

    void addAlbumToQueue(Album album);
}
