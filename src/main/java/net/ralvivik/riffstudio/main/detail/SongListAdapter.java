/*
 * Adapts a live Realm list of songs to rows of SongItemViewModel and tracks one drag-to-reorder
 * gesture at a time. startDrag records the start row. Each moveItem records the latest target,
 * fires onDragBegin on the first move and forwards every step to the listener. endDrag reports the
 * overall start and end through onItemMoveFinished when a move happened, then resets all drag
 * state for the next gesture.
 */
package net.ralvivik.riffstudio.main.detail;

import android.content.Context;

import io.realm.OrderedRealmCollection;
import io.realm.RealmList;
import io.realm.OrderedRealmCollectionChangeListener;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.infra.FeatureItem;
import net.ralvivik.riffstudio.infra.adapter.base.RealmAdapter;

public final class SongListAdapter extends RealmAdapter<BasicSong, OrderedRealmCollection<BasicSong>> implements SelectionController {

    private final SongListListener listener;
    // -1 while no drag is in progress
    private int startPosition = -1;
    /**
     * Latest target row of the current drag; it stays -1 until the first moveItem, which is how
     * moveItem detects the first step.
     */
    private int endPosition = -1;
    /**
     * True only inside endDrag while onItemMoveFinished runs, so isBindingSuspended reports true
     * during that callback and false at all other times.
     */
    private boolean moved;
    /**
     * Set by any moveItem call, even one that ends back at the start row; it decides whether
     * endDrag notifies the listener.
     */
    private boolean moveRequested;

    public SongListAdapter(Context context, SongListListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public final FeatureItem<BasicSong> createViewModel() {
        return new SongItemViewModel(context, listener);
    }

    @Override
    public final int getSongViewType() {
        return R.layout.item_song;
    }

    @Override
    public final int getFooterViewType() {
        return R.layout.item_setlist_footer;
    }

    @Override
    public final void bindItem(FeatureItem<BasicSong> featureItem, BasicSong item,
                               int position) {
        SongItemViewModel viewModel = (SongItemViewModel) featureItem;
        viewModel.setItem(item);
        viewModel.dragEnabled.set(isSelected(position));
        viewModel.notifyPropertyChanged(21);
        // Marks the row sitting at the current drop target; outside a drag endPosition is -1, so
        // no row is marked.
        viewModel.selected = endPosition == position;
        viewModel.notifyPropertyChanged(21);

        String currentSongId = listener.getCurrentSongId();
        // A null current id leaves every row not-current rather than matching songs without a
        // uuid.
        viewModel.isCurrent.set(currentSongId != null
                        && currentSongId.equals(item.getUuid())
        );
        viewModel.hasArtwork.set(item.hasCover());
        // The row position is formatted into the name, so each visible row gets its own
        // shared-element transition name.
        String sourceName = context.getString(
                R.string.transition_name_album_art_source, position
        );
        viewModel.transitionName.set(sourceName);
        listener.onSongBound(item);
    }

    @Override
    public final void addListener(OrderedRealmCollection collection, OrderedRealmCollectionChangeListener changeListener) {
        ((RealmList) collection).addChangeListener(changeListener);
    }

    @Override
    public final void removeListener(OrderedRealmCollection collection, OrderedRealmCollectionChangeListener changeListener) {
        ((RealmList) collection).removeChangeListener(changeListener);
    }

    @Override
    public final boolean getDataSize() {
        return false;
    }

    @Override
    public final void onItemDismissed(int position) {
    }


    /* Drag Listener */

    @Override
    public final boolean isBindingSuspended() {
        return moved;
    }

    @Override
    public final boolean isFooterPosition(int position) {
        return isSelectable(position);
    }

    @Override
    public final boolean canDrop(int targetPosition) {
        return isSelectable(targetPosition);
    }

    @Override
    public final void moveItem(int fromPosition, int toPosition) {
        // An endPosition of -1 means no step has happened yet in this drag, so onDragBegin fires
        // once per gesture.
        if (endPosition == -1) {
            listener.onDragBegin();
        }
        moveRequested = true;
        endPosition = toPosition;
        listener.onItemMoved(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public final void startDrag(int startPosition) {
        this.startPosition = startPosition;
    }

    @Override
    public final void endDrag() {
        // Trace: start at 2, then moves 2→3 and 3→4 give endPosition 4, moved true and a callback
        // (2, 4). A drag with no moves sets endPosition to 2 and sends no callback. Moving 2→3 and
        // back 3→2 still calls back with (2, 2), with moved left false.
        if (endPosition == -1) {
            endPosition = startPosition;
        }
        if (endPosition != startPosition) {
            moved = true;
        }
        if (moveRequested) {
            listener.onItemMoveFinished(startPosition, endPosition);
        }
        // Resetting everything to -1 or false makes the next gesture's first moveItem trigger
        // onDragBegin again.
        moved = false;
        startPosition = -1;
        endPosition = -1;
        moveRequested = false;
    }
}
