/*
 * Forwards list clicks on an artist, album or track to the hosting activity, but only when that
 * activity implements ArtistMetadataController. For any other host, each click is ignored
 * silently.
 */
package net.ralvivik.riffplayer.ui;

import android.app.Activity;

import net.ralvivik.riffcommon.medialib.Album;
import net.ralvivik.riffcommon.medialib.Playlist;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffplayer.ArtistMetadataController;
import net.ralvivik.riffplayer.ui.adapter.MediaListAdapter;

public class ActivityActionListener extends MediaListAdapter.ItemClickListener {

    /**
     * The host supplied at construction, checked with instanceof on every click so that a host
     * without metadata support needs no special handling.
     */
    private final Activity activity;

    public ActivityActionListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onArtistClicked(Playlist artist) {
        if (activity instanceof ArtistMetadataController) {
            ((ArtistMetadataController) activity).showArtist(artist);
        }
    }

    @Override
    public final void onAlbumClicked(Album album) {
        if (activity instanceof ArtistMetadataController) {
            ((ArtistMetadataController) activity).showAlbum(album);
        }
    }

    /**
     * A track click only asks the host to show track metadata; nothing here starts playback.
     */
    @Override
    public void onTrackClicked(Song song) {
        if (activity instanceof ArtistMetadataController) {
            ((ArtistMetadataController) activity).showTrackMetadata();
        }
    }
}
