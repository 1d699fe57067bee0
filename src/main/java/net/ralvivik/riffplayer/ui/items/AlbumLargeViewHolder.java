/*
 * Binds an Album to a large album row by setting the title, building a subtitle from optional
 * parts, loading a cover image from a URI built from the album id, and attaching a long-press
 * handler to the row container that opens the album popup menu. The three flags are fixed in the
 * constructor, so each holder instance builds the same subtitle shape every time it is rebound.
 */
package net.ralvivik.riffplayer.ui.items;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.ralvivik.riffcommon.medialib.Album;
import net.ralvivik.riffcommon.medialib.MediaItem;
import net.ralvivik.riffcommon.image.AlbumArtRequestHandler;
import net.ralvivik.riffcommon.util.AlbumArtLoader;
import net.ralvivik.riffcommon.util.TextSeparators;
import net.ralvivik.riffcommon.util.UnknownText;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ui.adapter.BindingViewHolder;
import net.ralvivik.riffplayer.ui.menu.PopupMenus;
import net.ralvivik.riffstudio.databinding.AlbumRowBinding;

public final class AlbumLargeViewHolder extends BindingViewHolder {

    /**
     * When true, the artist name is the first subtitle part.
     */
    private final boolean showArtist;
    /**
     * Gates the year part; it is still skipped when the album has no year.
     */
    private final boolean showExtra;
    private final boolean showTrackCount;

    /**
     * All three flags are final, so a list that needs a different subtitle layout must create new
     * holders rather than reuse these.
     */
    public AlbumLargeViewHolder(ViewGroup parent, boolean showArtist, boolean showExtra, boolean showTrackCount) {
        super(inflate(parent, R.layout.item_album_large));
        this.showArtist = showArtist;
        this.showExtra = showExtra;
        this.showTrackCount = showTrackCount;
    }

    @Override
    public void bind(MediaItem item) {
        // The adapter must hand this holder only Album items; any other MediaItem fails here with
        // a ClassCastException.
        final Album a = (Album) item;
        final Context context = itemView.getContext();
        final Resources resources = itemView.getResources();

        // Album Title
        ((AlbumRowBinding) binding).title.setText(UnknownText.getAlbumOrUnknown(context, a));

        // Subtitle (artist/year/trackCount)
        final ArrayList<CharSequence> subtitleItems = new ArrayList<>();
        if (showArtist) {
            subtitleItems.add(UnknownText.getArtistOrUnknown(context, a));
        }
        // Both conditions must hold, so an album without a year adds no part at all instead of
        // going through getYearOrUnknown.
        if (showExtra && UnknownText.hasYear(a)) {
            subtitleItems.add(UnknownText.getYearOrUnknown(context, a));
        }
        if (showTrackCount) {
            // The count is passed twice, once to pick the plural form and once as the format
            // argument, so 1 selects the singular text and 12 selects the plural text with 12
            // filled in.
            final String trackCount = resources.getQuantityString(
                    R.plurals.item_artist_subtitle_track_count, a.trackCount, a.trackCount);
            subtitleItems.add(trackCount);
        }
        ((AlbumRowBinding) binding).subtitle.setText(
                TextSeparators.joinWithSeparators(resources, subtitleItems));

        // Album Art
        Uri albumArtUri = AlbumArtRequestHandler.albumArtUri(a.id);
        // The cover is set on every bind, so a recycled row never keeps the previous album's
        // image.
        AlbumArtLoader.loadCover(((AlbumRowBinding) binding).albumCover, albumArtUri);

        ((AlbumRowBinding) binding).container.setOnLongClickListener(v -> onItemLongClick(a, v));
    }

    /**
     * Returning true marks the long press as handled.
     */
    private static boolean onItemLongClick(Album album, View view) {
        PopupMenus.attachAlbumMenu(view, album);
        return true;
    }

}
