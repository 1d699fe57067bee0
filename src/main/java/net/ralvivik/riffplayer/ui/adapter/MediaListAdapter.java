/*
 * A paged RecyclerView adapter for a mixed list of indexed media items, where playlists, albums,
 * songs and header markers each get their own view type and holder. DiffCallback compares items by
 * kind and name or title. getItemViewType maps each item to a type, and onCreateViewHolder lets an
 * optional external factory supply a holder before falling back to built-in ones. onBindViewHolder
 * binds the item, applies selection state and routes clicks to the public listener. Selection
 * lives in a SelectionHelper keyed by adapter position; only song rows are selectable, and
 * getTracks turns the selected positions back into songs.
 */
package net.ralvivik.riffplayer.ui.adapter;

import android.arch.paging.PagedListAdapter;
import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Parcelable;
import android.support.v7.util.DiffUtil;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.ralvivik.riffcommon.medialib.Album;
import net.ralvivik.riffcommon.medialib.IndexedValue;
import net.ralvivik.riffcommon.medialib.MediaItem;
import net.ralvivik.riffcommon.medialib.PlaceholderPages;
import net.ralvivik.riffcommon.medialib.Playlist;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffcommon.util.UnknownText;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ui.items.AlbumSimpleViewHolder;
import net.ralvivik.riffplayer.ui.items.ArtistViewHolder;
import net.ralvivik.riffplayer.ui.items.TrackSimpleViewHolder;
import net.ralvivik.riffplayer.ui.items.TrackViewHolder;
import net.ralvivik.riffstudio.databinding.HeaderItemBinding;
import net.ralvivik.riffstudio.infra.adapter.SavedStateHolder;
import net.ralvivik.riffstudio.infra.adapter.selection.Selectable;
import net.ralvivik.riffstudio.infra.adapter.selection.SelectionHelper;
import net.ralvivik.riffstudio.shared.Preconditions;

import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;

public class MediaListAdapter
        extends PagedListAdapter<IndexedValue<MediaItem>,
            BindingViewHolder<MediaItem, ? extends ViewDataBinding>>
        implements SectionTitleProvider, SavedStateHolder, Selectable {

    //--------------------------- Members -----------------------------------

    public ItemClickListener listener;

    /**
     * When set, it is asked first for every view type; a null result falls back to the built-in
     * holders.
     */
    public ViewHolderFactory viewHolderFactory;

    /**
     * When set and it accepts a holder and item, the adapter's own binding is skipped entirely: no
     * bind, no selection state and no click listeners for that row.
     */
    public ItemFilter filter;

    //--------------------------- Internal ----------------------------------

    private final Context context;
    /**
     * Receives this adapter at construction; the positions it keeps are the adapter positions
     * later read by isSelected and getTracks.
     */
    private final SelectionHelper selectionHelper = new SelectionHelper(this);

    //--------------------------- Constructors ------------------------------

    public MediaListAdapter(Context context) {
        super(new DiffCallback());
        this.context = context;
    }

    static final class DiffCallback
            extends DiffUtil.ItemCallback<IndexedValue<MediaItem>> {

        @Override
        public boolean areItemsTheSame(IndexedValue<MediaItem> oldItem,
                                       IndexedValue<MediaItem> newItem) {
            return isSameItem(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(IndexedValue<MediaItem> oldItem,
                                          IndexedValue<MediaItem> newItem) {
            // Contents use the same check as identity, so any pair judged to be the same item also
            // counts as having unchanged contents, and DiffUtil issues no change notification for
            // it.
            return isSameItem(oldItem, newItem);
        }

        //--------------------------- Internal ------------------------------

        private static boolean isSameItem(IndexedValue<MediaItem> a, IndexedValue<MediaItem> b) {
            // Items match only when both are the same kind and their name or title is equal, with
            // Objects.equals treating two nulls as equal; a playlist and an album with the same
            // text never match, and header markers or any other type always compare as different.
            if (a.value instanceof Playlist && b.value instanceof Playlist) {
                final Playlist artistA = (Playlist) a.value;
                final Playlist artistB = (Playlist) b.value;
                return Objects.equals(artistA.name, artistB.name);
            }

            if (a.value instanceof Album && b.value instanceof Album) {
                final Album albumA = (Album) a.value;
                final Album albumB = (Album) b.value;
                return Objects.equals(albumA.title, albumB.title);
            }

            if (a.value instanceof Song && b.value instanceof Song) {
                final Song trackA = (Song) a.value;
                final Song trackB = (Song) b.value;
                return Objects.equals(trackA.title, trackB.title);
            }

            return false;
        }
    }

    //--------------------------- Adapter -----------------------------------

    // View types: 0 artist, 1 album, 2 track, 3 header.
    @SuppressWarnings("ConstantConditions")
    @Override
    public int getItemViewType(int position) {
        final IndexedValue<MediaItem> item = getItem(position);
        // getItem returns null for a placeholder the paged list has not loaded yet; such rows are
        // laid out as tracks.
        if (item == null) {
            return 2;
        }

        if (item.value instanceof Song)
            return 2;

        if (item.value instanceof Album)
            return 1;

        if (item.value instanceof Playlist)
            return 0;

        // Any value that is not a song, album or playlist must be one of the three marker objects,
        // otherwise the throw below fires.
        if (item.value.equals(PlaceholderPages.MARKER_ZERO) ||
                item.value.equals(PlaceholderPages.MARKER_ONE) ||
                item.value.equals(PlaceholderPages.MARKER_TWO))
            return 3;

        throw new IllegalStateException("invalid type");
    }

    @Override
    public BindingViewHolder<MediaItem, ? extends ViewDataBinding> onCreateViewHolder(
            ViewGroup parent,
            int viewType) {
        // The factory's holder is accepted as is, so it must suit the view type it was asked for;
        // a null result uses the switch below.
        if (viewHolderFactory != null) {
            //noinspection unchecked
            BindingViewHolder<MediaItem, ? extends ViewDataBinding> holder =
                    viewHolderFactory.createViewHolder(parent, viewType);
            if (holder != null) {
                return holder;
            }
        }

        // Types 0 to 3 match getItemViewType; any other value throws.
        switch (viewType) {
            case 0:
                return new ArtistViewHolder(parent);
            case 1:
                return new AlbumSimpleViewHolder(parent);
            case 2:
                return new TrackSimpleViewHolder(parent);
            case 3:
                return new HeaderViewHolder(parent);
        }

        throw new IllegalStateException("invalid type");
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    @Override
    public final void onBindViewHolder(
            BindingViewHolder<MediaItem, ? extends ViewDataBinding> vh,
            int position) {
        final IndexedValue<MediaItem> item = getItem(position);
        // A placeholder row keeps whatever the recycled holder last showed, and a filter returning
        // true takes over the row in the same way.
        if (item == null || (filter != null && filter.accept(vh, item))) {
            return;
        }
        vh.bind(item.value);
        // This is the holder-side Selectable from the items package, not the adapter interface
        // imported above; the flag is set to true or false on every bind, so a recycled holder
        // never keeps another row's highlight.
        if (vh instanceof net.ralvivik.riffplayer.ui.items.Selectable) {
            net.ralvivik.riffplayer.ui.items.Selectable selectable = (net.ralvivik.riffplayer.ui.items.Selectable) vh;
            selectable.setSelected(selectionHelper.isSelected(position));
        }

        // The lambdas capture the item bound here, so a click reports the item as it was at bind
        // time; header markers get no click listener.
        if (item.value instanceof Playlist) {
            vh.setClickListener(view -> onArtistClick(item, view));
        } else if (item.value instanceof Album) {
            vh.setClickListener(view -> onAlbumClick(item, view));
        } else if (item.value instanceof Song) {
            vh.setClickListener(view -> onTrackClick(item, view));
        }

        // Both track holder types send their secondary action to onTrackClicked with the bound
        // item, the same callback a row tap uses.
        if (vh instanceof TrackSimpleViewHolder) {
            ((TrackSimpleViewHolder) vh).listener = (Song track) -> onTrackMenuClick(item, track);
        } else if (vh instanceof TrackViewHolder) {
            ((TrackViewHolder) vh).listener = (Song track) -> onTrackButtonClick(item, track);
        }
    }

    //--------------------------- SectionTitleProvider ----------------------

    @SuppressWarnings("ConstantConditions")
    @Override
    public String getSectionTitle(int position) {
        // Supplies the fast-scroll bubble text: the upper-cased first letter of the item's display
        // name.
        final IndexedValue<MediaItem> item = getItem(position);
        if (item == null) {
            return "";
        }

        final String title;
        if (item.value instanceof Song) {
            title = UnknownText.getTitleOrUnknown(context,(Song) item.value);
        } else if (item.value instanceof Album) {
            title = UnknownText.getAlbumOrUnknown(context, (Album) item.value);
        } else if (item.value instanceof Playlist) {
            title = UnknownText.getArtistOrUnknown(context, (Playlist) item.value);
        } else {
            title = null;
        }

        // Headers and other types yield "?"; an album titled "abbey road" gives "A".
        return String.valueOf(title != null ? title.toUpperCase().charAt(0) : '?');
    }

    //--------------------------- Click listeners ---------------------------

    private void onArtistClick(final IndexedValue<MediaItem> item, View view) {
        if (listener != null) {
            // The cast holds because onBindViewHolder attaches this handler only to playlist
            // items; the album and track handlers rely on the same pairing.
            listener.onArtistClicked((Playlist) item.value);
        }
    }

    private void onAlbumClick(final IndexedValue<MediaItem> item, View view) {
        if (listener != null) {
            listener.onAlbumClicked((Album) item.value);
        }
    }

    private void onTrackClick(final IndexedValue<MediaItem> item, View view) {
        if (listener != null) {
            listener.onTrackClicked((Song) item.value);
        }
    }

    /**
     * Reports the song from the bound item; the track argument passed by the holder is not used,
     * and the button variant below works the same way.
     */
    private void onTrackMenuClick(final IndexedValue<MediaItem> item, Song track) {
        if (listener != null) {
            listener.onTrackClicked((Song) item.value);
        }
    }

    private void onTrackButtonClick(final IndexedValue<MediaItem> item, Song track) {
        if (listener != null) {
            listener.onTrackClicked((Song) item.value);
        }
    }

    //--------------------------- Selectable --------------------------------

    @Override
    public boolean isSelectable(int position) {
        final IndexedValue<MediaItem> item = getItem(position);
        // Placeholder positions are rejected outright, so selectability may only be asked for
        // loaded rows.
        Preconditions.checkNotNull(item);
        return item.value instanceof Song;
    }

    @Override
    public int getSelectedCount() {
        // Counts the selected positions held by the helper.
        return selectionHelper.selectedPositions.size();
    }

    @Override
    public void toggleSelection(int position) {
        selectionHelper.toggleSelection(position);
    }

    @Override
    public void clearSelection(boolean notify) {
        selectionHelper.clearSelection(notify);
    }

    /**
     * Maps each selected position back to its item in the order the helper returns them; the check
     * fails if any selected position holds a placeholder or a non-song item at the time of the
     * call.
     */
    public List<Song> getTracks() {
        final List<Song> result = new ArrayList<>();
        for (Integer position : selectionHelper.getSelectedKeys()) {
            final IndexedValue<MediaItem> item = getItem(position);
            Preconditions.checkState(item != null && item.value instanceof Song, null);
            result.add((Song) item.value);
        }
        return result;
    }

    @Override
    public Parcelable saveState() {
        // Only the selection state is saved and restored; restored positions refer to whatever
        // items sit at them when rows are next bound.
        return selectionHelper.saveState();
    }

    @Override
    public void restoreState(Parcelable state) {
        selectionHelper.restoreState(state);
    }

    //--------------------------- Listeners ---------------------------------

    public static abstract class ItemClickListener {

        /**
         * Each callback does nothing by default, so a subclass overrides only the events it needs.
         */
        public void onTrackClicked(Song track) {}
        public void onAlbumClicked(Album album) {}
        public void onArtistClicked(Playlist artist) {}

    }

    public interface ItemFilter {
        /**
         * Returning true means the filter handled the row and the adapter's default binding is
         * skipped.
         */
        boolean accept(BindingViewHolder<MediaItem, ? extends ViewDataBinding> vh,
                       IndexedValue<MediaItem> item);
    }

    public interface ViewHolderFactory {
        /**
         * May return null to defer to the adapter's built-in holder for that view type.
         */
        BindingViewHolder<MediaItem, ? extends ViewDataBinding> createViewHolder(ViewGroup parent, int viewType);
    }

    //--------------------------- Subclasses --------------------------------

    public static final class HeaderViewHolder
            extends BindingViewHolder<MediaItem, HeaderItemBinding> {

        public HeaderViewHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.item_header));
        }

        @Override
        public void bind(MediaItem item) {
            // Each marker maps to a fixed heading string; any other item throws, so only type 3
            // rows may reach this holder.
            if (item.equals(PlaceholderPages.MARKER_ZERO)) {
                binding.headerText.setText(R.string.media_list_header_artists);
            } else if (item.equals(PlaceholderPages.MARKER_ONE)) {
                binding.headerText.setText(R.string.media_list_header_albums);
            } else if (item.equals(PlaceholderPages.MARKER_TWO)) {
                binding.headerText.setText(R.string.media_list_header_tracks);
            } else throw new IllegalArgumentException("invalid header");
        }

        /**
         * Sets free text directly, bypassing the marker-to-heading mapping.
         */
        public void setTitle(String title) {
            binding.headerText.setText(title);
        }
    }
}
