/*
 * Binds a Song to an album track row. The row shows the title, the duration as minutes and
 * seconds, and the track number with any disc prefix removed, and a track popup menu is attached
 * whose play action goes through the public listener when one is set. setSelected toggles the
 * check icon and the selected state of the root view.
 */
package net.ralvivik.riffplayer.ui.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.ralvivik.riffcommon.medialib.MediaItem;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffcommon.util.UnknownText;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ui.adapter.BindingViewHolder;
import net.ralvivik.riffplayer.ui.menu.PopupMenus;
import net.ralvivik.riffstudio.databinding.TrackRowBinding;
import net.ralvivik.riffstudio.shared.TrackTextFormatter;

public final class TrackViewHolder extends BindingViewHolder implements Selectable {

    public PopupMenus.TrackMenuListener listener;

    public TrackViewHolder(ViewGroup parent) {
        super(inflate(parent, R.layout.item_album_track));
    }

    @Override
    public void bind(MediaItem item) {
        // Items other than Song make this cast throw a ClassCastException.
        final Song song = (Song) item;

        ((TrackRowBinding) binding).title.setText(UnknownText.getTitleOrUnknown(itemView.getContext(), song));

        // Duration as minutes and seconds
        TextView durationView = ((TrackRowBinding) binding).subtitle;
        // Dividing by 60000 to get minutes means the duration is in milliseconds, so 185000 gives
        // 3 whole minutes.
        long duration = song.duration;
        StringBuilder builder = new StringBuilder();
        TrackTextFormatter.TimeFormatter.formatMinutesSeconds(builder, duration / 60000L,
                TrackTextFormatter.TimeFormatter.secondsPart(duration));
        durationView.setText(builder.toString());

        // Values above 1000 carry a disc prefix; only the last two digits are shown
        TextView trackView = ((TrackRowBinding) binding).track;
        itemView.getContext();
        // 2005 becomes 5 and 1012 becomes 12, while 1000 itself and anything below it is shown
        // unchanged.
        trackView.setText(String.valueOf(song.track > 1000 ? song.track % 100 : song.track));

        // The menu options are fixed at false and true here, where TrackSimpleViewHolder takes
        // them from its flags.
        PopupMenus.attachTrackMenu(
                ((TrackRowBinding) binding).optionsButton, song, false, true,
                selectedSong -> playTrack(song, selectedSong));
    }

    private void playTrack(Song song, Song selectedSong) {
        // Nothing happens until a listener has been assigned.
        if (listener != null) listener.onPlayTrackWithContextClick(song);
    }

    @Override
    public void setSelected(boolean selected) {
        ((TrackRowBinding) binding).selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        ((TrackRowBinding) binding).getRoot().setSelected(selected);
    }

}
