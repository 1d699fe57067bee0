/*
 * Commands to show track metadata, a given album, or an artist.
 */
package net.ralvivik.riffplayer;

import net.ralvivik.riffcommon.medialib.Album;
import net.ralvivik.riffcommon.medialib.Playlist;

public interface ArtistMetadataController {
	void showTrackMetadata();
	void showAlbum(Album album);
	void showArtist(Playlist artist);
}
