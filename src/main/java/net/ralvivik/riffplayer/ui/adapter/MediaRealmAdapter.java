/*
 * Shows a queue of stored tracks held in a Realm list. The track whose uuid equals selectedId gets
 * a playing-style layout with a cover, and every other track gets a standard layout. Changing the
 * selected id rebinds the old and new rows so each switches layout. Clicks, drag-handle touches
 * and swipe dismissals go to an ItemActionListener. An ItemState records a drag gesture across
 * startDrag, moveItem and endDrag so the finished drag can be reported once as a from-to range,
 * and isUpdatePaused reads that state's selected flag.
 */
package net.ralvivik.riffplayer.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import io.realm.OrderedRealmCollection;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmList;

import java.util.List;
import java.util.Objects;

import net.ralvivik.riffcommon.ui.adapter.DataChangeListener;
import net.ralvivik.riffcommon.ui.adapter.ItemRemovalListener;
import net.ralvivik.riffcommon.ui.adapter.ItemState;
import net.ralvivik.riffcommon.ui.adapter.RealmRecyclerAdapter;
import net.ralvivik.riffcommon.util.AlbumArtLoader;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.data.queue.StoredQueueTrack;
import net.ralvivik.riffstudio.databinding.MediaQueueItemBinding;
import net.ralvivik.riffstudio.databinding.MediaQueuePlayingItemBinding;
import net.ralvivik.riffstudio.main.detail.SelectionController;
import net.ralvivik.riffstudio.shared.ViewUtils;

public class MediaRealmAdapter
        extends RealmRecyclerAdapter<StoredQueueTrack, RealmList<StoredQueueTrack>>
        implements SelectionController {

    //--------------------------- Members -----------------------------------

    public ItemBoundListener itemBoundListener;
    /**
     * Receives clicks, touches and dismissals, and the same instance is handed to the ItemState
     * that reports drag steps.
     */
    final ItemActionListener listener;

    //--------------------------- Internal ----------------------------------

    private final ItemState selectionHelper2;
    /**
     * Uuid of the track shown with the playing layout; null means no row uses it.
     */
    private String selectedId;

    public MediaRealmAdapter(Context context,
                             ItemActionListener listener) {
        super(context);
        this.listener = listener;
        // Created after listener is assigned so the state receives the same listener.
        selectionHelper2 = new ItemState(this, listener);
    }

    @Override
    public ViewHolder onCreateItemViewHolder(
            ViewGroup parent, int viewType) {
        // Type 0 is any track other than the selected one and gets the standard layout; type 1 is
        // the selected track, as decided in getItemType.
        if (viewType == 0) {
            final MediaQueueItemBinding binding =
                    MediaQueueItemBinding.inflate(
                            LayoutInflater.from(context), parent);
            return new FlaggedSongViewHolder(binding);
        } else {
            final MediaQueuePlayingItemBinding binding =
                    MediaQueuePlayingItemBinding.inflate(
                            LayoutInflater.from(context), parent);
            return new SongViewHolder(binding);
        }
    }

    @Override
    protected void onBindItem(ViewHolder holder,
                                  StoredQueueTrack item,
                                  int position,
                                  List<Object> payload) {
        if (holder instanceof FlaggedSongViewHolder) {
            final FlaggedSongViewHolder viewHolder =
                    (FlaggedSongViewHolder) holder;
            viewHolder.bind(item, listener);
        } else if (holder instanceof SongViewHolder) {
            final SongViewHolder viewHolder =
                    (SongViewHolder) holder;
            viewHolder.bind(item, listener);
        }
        // Runs after either holder type has updated its views, so the observer sees every bind.
        notifyItemBound(item);
    }

    protected final void notifyItemBound(StoredQueueTrack item) {
        if (itemBoundListener != null) {
            itemBoundListener.onItemBound(item);
        }
    }

    @Override
    public final boolean isUpdatePaused() {
        // True only inside endDrag while a real position change is being reported; endDrag clears
        // it before returning.
        return selectionHelper2.selected;
    }

    public final void setSelectedId(String id) {
        // No-op when the id is unchanged, including when both are null, so nothing is rebound
        // needlessly.
        if (Objects.equals(id, this.selectedId)) return;
        // Both positions are found before the id changes, and each found row is rebound so
        // getItemType recomputes its layout; moving from the track at 2 to the one at 5 rebinds
        // rows 2 and 5, and a -1 result is skipped.
        final int oldIndex = findPosition(this.selectedId);
        final int newIndex = findPosition(id);
        this.selectedId = id;
        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex);
        }
        if (newIndex >= 0) {
            notifyItemChanged(newIndex);
        }
    }

    private int findPosition(String uuid) {
        //noinspection unchecked
        final RealmList<StoredQueueTrack> realmData = (RealmList) data;
        // Linear scan that returns the index of the first track with this uuid, or -1 when the
        // list or the id is null or nothing matches.
        if (realmData == null || uuid == null) {
            return -1;
        }
        int i = 0;
        for (StoredQueueTrack track : realmData) {
            if (track.getUuid().equals(uuid)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    //--------------------------- Drag & Swipe ------------------------------

    @Override
    public final boolean isFooterPosition(int position) {
        // Both drag hooks defer to the base adapter's isSelectable for the position.
        return isSelectable(position);
    }

    @Override
    public final boolean canDrop(int position) {
        return isSelectable(position);
    }

    @Override
    public final void moveItem(int from, int to) {
        // Each step records the latest target, marks that a move happened and forwards the step
        // before animating it. Dragging row 3 down two places calls startDrag(3), then moveItem(3,
        // 4) and moveItem(4, 5): the first call reports onItemChanged(3), after which
        // pendingPosition is 5 and expanded is true.
        final ItemState state = this.selectionHelper2;
        // A pendingPosition of -1 means no move has been reported since the pick. The first move of a
        // drag therefore reports onItemChanged with the picked position.
        if (state.pendingPosition == -1) {
            state.listener.onItemChanged(state.position);
        }
        state.expanded = true;
        state.pendingPosition = to;
        state.listener.onRangeInserted(from, to);
        state.adapter.notifyItemMoved(from, to);
    }

    @Override
    public final void startDrag(int position) {
        // Marks the drag start. pendingPosition stays -1 until the first move.
        selectionHelper2.position = position;
    }

    @Override
    public final void endDrag() {
        // Continuing the example, release leaves position 3 and pendingPosition 5, so selected
        // goes true, onRangeRemoved(3, 5) is reported once, and all four fields are then reset.
        final ItemState state = this.selectionHelper2;
        // A release without any move sets pendingPosition to position, so the two compare equal
        // below.
        if (state.pendingPosition == -1) {
            state.pendingPosition = state.position;
        }
        // Updates stay paused while a real position change is reported
        if (state.pendingPosition != state.position) {
            state.selected = true;
        }
        // Check if there was a move operation
        if (state.expanded) {
            // When positions differ, this callback runs while selected is true, so
            // isUpdatePaused reports true to code it triggers.
            state.listener.onRangeRemoved(state.position, state.pendingPosition);
        }
        // Every field returns to its idle value whether or not anything moved, so the next
        // startDrag begins clean.
        state.selected = false;
        state.position = -1;
        state.pendingPosition = -1;
        state.expanded = false;
    }

    @Override
    public final void onItemDismissed(int position) {
        // Dismissal is forwarded by position only; the listener is responsible for removing the
        // track.
        listener.onItemRemoved(position);
    }

    //--------------------------- RealmRecyclerAdapter ----------------------

    public final int getDataCount() {
        return hasHeader ? 1 : 0;
    }

    @Override
    public int getItemType(int position) {
        // A track is type 1 when its uuid equals selectedId and 0 otherwise; requireNonNull throws
        // when the data or the item at the position is null.
        return Objects.equals(
                Objects.requireNonNull(
                        Objects.requireNonNull(data)
                                .get(position)).getUuid(),
                selectedId) ?  1 : 0;
    }

    @Override
    public final void addListener(
            RealmList<StoredQueueTrack> data,
            OrderedRealmCollectionChangeListener<RealmList<StoredQueueTrack>> listener) {
        // The base adapter decides when to attach and detach; both calls go straight to the Realm
        // list's own change listeners.
        data.addChangeListener(listener);
    }

    @Override
    public final void removeListener(
            RealmList<StoredQueueTrack> data,
            OrderedRealmCollectionChangeListener<RealmList<StoredQueueTrack>> listener) {
        data.removeChangeListener(listener);
    }

    @Override
    public final boolean getDataSize() {
        return true;
    }

    //--------------------------- View holders ------------------------------

    public static final class SongViewHolder
        extends ViewHolder {

        private final MediaQueuePlayingItemBinding binding6;

        public SongViewHolder(MediaQueuePlayingItemBinding binding) {
            super(binding);
            this.binding6 = binding;
        }

        @SuppressLint("ClickableViewAccessibility")
        public void bind(StoredQueueTrack item,
                         ItemActionListener listener) {
            // A null or empty title or artist falls back to the localized unknown strings.
            final Resources r = binding6.getRoot().getResources();
            final String title = !TextUtils.isEmpty(item.getTitle()) ?
                    item.getTitle() : r.getString(R.string.unknown_title);
            binding6.titleText.setText(title);
            final String subtitle = !TextUtils.isEmpty(item.getArtist()) ?
                    item.getArtist() : r.getString(R.string.unknown_artist);
            binding6.subtitleText.setText(subtitle);
            // Listeners are replaced on every bind, so the lambdas always capture the currently
            // bound item.
            binding6.getRoot().setOnClickListener(
                    v -> onItemClick(listener, item, v));
            binding6.dragHandle.setOnTouchListener(
                    (v, e) -> onItemTouch(listener, item, v, e));
            // Only this playing-layout holder loads a cover, taken from the track's uri.
            AlbumArtLoader.loadCover(binding6.albumCover, item.getUri());
        }

        private static void onItemClick(ItemActionListener listener,
                                        StoredQueueTrack item,
                                        View target) {
            if (listener != null) {
                listener.onItemClick(item);
            }
        }

        private boolean onItemTouch(ItemActionListener listener,
                                    StoredQueueTrack item,
                                    View target,
                                    MotionEvent event) {
            // Only the initial press on the drag handle is forwarded, together with this holder;
            // returning false leaves the event to other handlers.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                    && listener != null) {
                listener.onItemTouch(item, this);
            }
            return false;
        }

    }

    /**
     * Standard row for every track except the selected one; instead of a cover it shows an icon
     * when the track has missing fields.
     */
    public static final class FlaggedSongViewHolder
            extends ViewHolder {

        private final MediaQueueItemBinding binding5;

        public FlaggedSongViewHolder(MediaQueueItemBinding binding) {
            super(binding);
            this.binding5 = binding;
        }

        @SuppressLint("ClickableViewAccessibility")
        public void bind(StoredQueueTrack item,
                         ItemActionListener listener) {
            final Resources r = binding5.getRoot().getResources();
            final String title = !TextUtils.isEmpty(item.getTitle()) ?
                    item.getTitle() : r.getString(R.string.unknown_title);
            binding5.titleText.setText(title);
            final String subtitle = !TextUtils.isEmpty(item.getArtist()) ?
                    item.getArtist() : r.getString(R.string.unknown_artist);
            binding5.subtitleText.setText(subtitle);
            // GONE rather than hidden, so a complete track's row reserves no space for the icon.
            ViewUtils.setVisibility(
                    binding5.missingIcon,
                    item.getMissingFields() ? View.VISIBLE : View.GONE);
            binding5.getRoot().setOnClickListener(
                    v -> onItemClick(listener, item, v));
            binding5.dragHandle.setOnTouchListener(
                    (v, e) -> onItemTouch(listener, item, v, e));
        }

        private static void onItemClick(ItemActionListener listener,
                                        StoredQueueTrack item,
                                        View target) {
            if (listener != null) {
                listener.onItemClick(item);
            }
        }

        private boolean onItemTouch(ItemActionListener listener,
                                    StoredQueueTrack item,
                                    View target,
                                    MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                    && listener != null) {
                listener.onItemTouch(item, this);
            }
            return false;
        }
    }

    //--------------------------- Internal types ----------------------------

    public interface ItemBoundListener {
        void onItemBound(StoredQueueTrack item);
    }

    /**
     * Besides row click and touch, the inherited interfaces supply onItemRemoved and the range and
     * change callbacks that this adapter and its ItemState invoke.
     */
    public interface ItemActionListener
            extends DataChangeListener, ItemRemovalListener {
        void onItemClick(StoredQueueTrack item);
        void onItemTouch(StoredQueueTrack item, RecyclerView.ViewHolder holder);
    }
}
