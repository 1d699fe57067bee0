/*
 * Binds an Album to a simple selectable row, with a title, a subtitle built from the artist, the
 * year when the album has one, and the track count, plus a cover image loaded from a URI built
 * from the album id. The options button is hidden once at construction and never shown again by
 * this holder.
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
import net.ralvivik.riffstudio.databinding.SelectableItemBase;

public final class AlbumSimpleViewHolder extends BindingViewHolder {

    /**
     * The value is fixed at true and gates the artist part, so the artist is always added to the
     * subtitle.
     */
    private final boolean showTrackCount = true;

    public AlbumSimpleViewHolder(ViewGroup parent) {
        // The options button is hidden here, once, because bind never touches it again.
        super(inflate(parent, R.layout.item_simple));
        ((SelectableItemBase) binding).optionsButton.setVisibility(View.GONE);
    }

    @Override
    public void bind(MediaItem item) {
        // Items other than Album make this cast throw a ClassCastException.
        final Album a = (Album) item;
        final Context context = itemView.getContext();
        final Resources resources = itemView.getResources();

        // Album Title
        ((SelectableItemBase) binding).title.setText(UnknownText.getAlbumOrUnknown(itemView.getContext(), a));

        // Subtitle (artist/year/trackCount)
        final String trackCount = resources.getQuantityString(
                R.plurals.item_artist_subtitle_track_count, a.trackCount, a.trackCount);
        // Parts are joined in the order they are added: artist, then year if any, then track
        // count.
        final ArrayList<CharSequence> subtitleItems = new ArrayList<>();
        if (showTrackCount)
            subtitleItems.add(UnknownText.getArtistOrUnknown(context, a));
        // The year part is included only when hasYear is true, so albums without a year get a
        // two-part subtitle.
        if (UnknownText.hasYear(a))
            subtitleItems.add(UnknownText.getYearOrUnknown(context, a));
        // The track count is always the last part, whatever else was added before it.
        subtitleItems.add(trackCount);
        ((SelectableItemBase) binding).subtitle.setText(TextSeparators.joinWithSeparators(resources, subtitleItems));

        // Album Art
        Uri albumArtUri = AlbumArtRequestHandler.albumArtUri(a.id);
        // The cover is reloaded on every bind, so a recycled row shows the current album's art.
        AlbumArtLoader.loadCover(((SelectableItemBase) binding).albumCover, albumArtUri);
    }

}
