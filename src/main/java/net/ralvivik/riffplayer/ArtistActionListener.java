/*
 * Host callbacks that ArtistFragment's menu uses to play or queue an artist.
 */
package net.ralvivik.riffplayer;

import net.ralvivik.riffcommon.medialib.Playlist;

public interface ArtistActionListener {
	void playAll(Playlist metadata);
	void addAllToQueue(Playlist metadata);
}
