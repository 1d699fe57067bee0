/*
 * Binds an artist, carried as a Playlist, to an artist row. The row shows the name, a two-part
 * subtitle made of the album count and the track count, and art looked up by the artist id. The
 * options button gets the artist popup menu. The art view's base color is set once in the
 * constructor and stays the same for every artist bound later.
 */
package net.ralvivik.riffplayer.ui.items;

import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

import net.ralvivik.riffcommon.medialib.MediaItem;
import net.ralvivik.riffcommon.medialib.Playlist;
import net.ralvivik.riffcommon.util.AlbumArtLoader;
import net.ralvivik.riffcommon.util.TextSeparators;
import net.ralvivik.riffcommon.util.UnknownText;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ui.adapter.BindingViewHolder;
import net.ralvivik.riffplayer.ui.menu.PopupMenus;
import net.ralvivik.riffstudio.databinding.ArtRowBinding;

public final class ArtistViewHolder extends BindingViewHolder {

    public ArtistViewHolder(ViewGroup parent) {
        // The base color does not depend on the item, so it is set once here and not on each bind.
        super(inflate(parent, R.layout.item_artist));
        ((ArtRowBinding) binding).art.setBaseColor(
                ContextCompat.getColor(parent.getContext(), R.color.gunmetal));
    }

    @Override
    public void bind(MediaItem item) {
        // The item must be a Playlist; any other MediaItem throws a ClassCastException.
        final Playlist artist = (Playlist) item;
        final Resources resources = itemView.getResources();

        // Artist name
        ((ArtRowBinding) binding).title.setText(UnknownText.getArtistOrUnknown(
                itemView.getContext(), artist));
        // Subtitle (albumCount/trackCount)
        final String albumCount = resources.getQuantityString(
                R.plurals.item_artist_subtitle_album_count, artist.albumCount, artist.albumCount);
        // Each count is passed twice, to choose the plural form and to fill the number in, for
        // example 1 album and 7 tracks.
        final String trackCount = resources.getQuantityString(
                R.plurals.item_artist_subtitle_track_count, artist.trackCount, artist.trackCount);
        ((ArtRowBinding) binding).subtitle.setText(
                TextSeparators.joinWithSeparators(resources, albumCount, trackCount));

        // The art is looked up by the artist id, not by an album id.
        AlbumArtLoader.showAlbumArt(((ArtRowBinding) binding).art, artist.id);
        // The menu is attached again on each bind, so after recycling it acts on the artist now
        // shown.
        PopupMenus.attachArtistMenu(((ArtRowBinding) binding).optionsButton, artist);
    }

}
