/*
 * Binds a Song to a simple selectable row. It sets the title and a subtitle whose form depends on
 * flag 1, loads the cover from the song's album id, and attaches a track popup menu whose options
 * follow flags 2 and 4. The menu's play action goes through the public listener, which may be
 * null. setSelected shows or hides the check icon and sets the container's selected state.
 */
package net.ralvivik.riffplayer.ui.items;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import net.ralvivik.riffcommon.medialib.MediaItem;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffcommon.image.AlbumArtRequestHandler;
import net.ralvivik.riffcommon.util.AlbumArtLoader;
import net.ralvivik.riffcommon.util.TextSeparators;
import net.ralvivik.riffcommon.util.UnknownText;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ui.adapter.BindingViewHolder;
import net.ralvivik.riffplayer.ui.menu.PopupMenus;
import net.ralvivik.riffstudio.databinding.SelectableItemBase;

public final class TrackSimpleViewHolder extends BindingViewHolder implements Selectable {

    /**
     * The listener is assigned from outside after construction; while it is null, play actions
     * from the menu are ignored.
     */
    public PopupMenus.TrackMenuListener listener;

    public TrackSimpleViewHolder(ViewGroup parent) {
        // 7 is the sum of 1, 2 and 4, the three values bind passes to hasFlag, so this constructor
        // turns on every option.
        this(parent, 7);
    }

    public TrackSimpleViewHolder(ViewGroup parent, int flags) {
        super(inflate(parent, R.layout.item_simple), flags);
    }

    @Override
    public void bind(MediaItem item) {
        // Only Song items are allowed; any other item throws a ClassCastException here.
        final Song s = (Song) item;
        final Context context = itemView.getContext();
        final Resources resources = itemView.getResources();

        ((SelectableItemBase) binding).title.setText(UnknownText.getTitleOrUnknown(context, s));
        // With flag 1 the subtitle joins the artist and the song artist, otherwise it shows the
        // song artist alone.
        if (hasFlag(1)) {
            CharSequence artist = UnknownText.getArtistOrUnknown(context, s.artist);
            CharSequence albumArtist = UnknownText.getSongArtistOrUnknown(context, s);
            ((SelectableItemBase) binding).subtitle.setText(
                    TextSeparators.joinWithSeparators(resources, artist, albumArtist));
        } else {
            ((SelectableItemBase) binding).subtitle.setText(UnknownText.getSongArtistOrUnknown(context, s));
        }

        // The art is keyed by the album id, so all tracks of one album share one cover URI.
        Uri albumArtUri = AlbumArtRequestHandler.albumArtUri(s.albumId);
        AlbumArtLoader.loadCover(((SelectableItemBase) binding).albumCover, albumArtUri.toString());
        // Flags 2 and 4 are passed on as the menu's two boolean options.
        PopupMenus.attachTrackMenu(
                ((SelectableItemBase) binding).optionsButton, s,
                hasFlag(2), hasFlag(4),
                selectedSong -> playTrack(s, selectedSong));
    }

    private void playTrack(Song s, Song selectedSong) {
        // The bound song s is passed on, and selectedSong is not used.
        if (listener != null) listener.onPlayTrackWithContextClick(s);
    }

    @Override
    public void setSelected(boolean selected) {
        ((SelectableItemBase) binding).selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        ((SelectableItemBase) binding).container.setSelected(selected);
    }

}
