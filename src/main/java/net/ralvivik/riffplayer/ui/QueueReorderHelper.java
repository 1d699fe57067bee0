/*
 * Handles drag-to-reorder and swipe-to-remove on the queue list through an ItemTouchHelper,
 * writing changes into the stored queue in Realm. A drag is one transaction: onItemChanged opens
 * it, each onRangeInserted step swaps two tracks in the live list, and onRangeRemoved commits or
 * cancels it. A swipe triggers an async removal by position. realm must be set by the owner before
 * a drag starts or an item is removed.
 */
package net.ralvivik.riffplayer.ui;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import io.realm.Realm;

import timber.log.Timber;

import net.ralvivik.riffcommon.ui.PlayingSongDecoration;
import net.ralvivik.riffplayer.data.queue.MediaQueues;
import net.ralvivik.riffplayer.data.queue.StoredQueue;
import net.ralvivik.riffplayer.data.queue.StoredQueueTrack;
import net.ralvivik.riffplayer.ui.adapter.MediaRealmAdapter;
import net.ralvivik.riffstudio.shared.Preconditions;
import net.ralvivik.riffstudio.shared.ui.DetailSwipeCallback;

/**
 * Handles reordering and removal of queue items.
 */
public final class QueueReorderHelper implements MediaRealmAdapter.ItemActionListener {

    /**
     * Supplies the current stored queue and its id.
     */
    public interface PlaylistSource {
        StoredQueue getQueue();
        String getQueueId();
    }

    private final PlayingSongDecoration highlight;
    private final android.support.v7.widget.helper.ItemTouchHelper touchHelper;
    private final PlaylistSource source;
    /**
     * Added to adapter positions to get positions in the stored track list.
     */
    private final int positionOffset;
    /**
     * True only while the dragged track is the playing one; onChildDrawOver uses it to draw the
     * indicator.
     */
    boolean dragging;
    public Realm realm;

    public QueueReorderHelper(RecyclerView view,
                              MediaRealmAdapter adapter,
                              PlaylistSource source,
                              PlayingSongDecoration highlight) {
        this.source = source;
        this.highlight = highlight;
        this.positionOffset = adapter.getHeaderOffset();
        DetailSwipeCallback swipeCallback = new DetailSwipeCallback(adapter) {

            @Override
            public final boolean isItemViewSwipeEnabled() {
                // Swipes are handled by ItemTouchHelper itself, while drags start only through
                // startDrag() in onItemTouch.
                return true;
            }

            @Override
            public final boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public final void onChildDrawOver(Canvas canvas, RecyclerView recyclerView,
                    RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                    boolean isCurrentlyActive) {
                // Draws the playing indicator over the dragged view, so it follows the playing
                // track while the highlight decoration is suspended.
                if (highlight != null && QueueReorderHelper.this.dragging) {
                    highlight.indicator.drawIndicator(canvas, viewHolder.itemView);
                }
            }
        };
        touchHelper = new android.support.v7.widget.helper.ItemTouchHelper(swipeCallback);
        touchHelper.attachToRecyclerView(view);

    }

    @Override
    public final void onItemClick(StoredQueueTrack track) {

    }

    @Override
    public final void onItemTouch(StoredQueueTrack track, RecyclerView.ViewHolder viewHolder) {
        // The highlight is suspended only when the touched track is the playing one; any other
        // track is still dragged.
        if (highlight != null && track.getUuid().equals(highlight.playingKey)) {
            highlight.suspended = true;
            dragging = true;
        }
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public final void onItemChanged(int position) {
        Preconditions.checkNotNull(realm);
        // Paired with commitTransaction or cancelTransaction in onRangeRemoved. The realm must be set before any
        // drag starts.
        realm.beginTransaction();
    }

    @Override
    public final void onRangeInserted(int fromAdapterPos, int toAdapterPos) {
        // With an offset of 1, adapter positions 2 and 3 become data positions 3 and 4.
        int fromDataPos = fromAdapterPos + positionOffset;
        int toDataPos = toAdapterPos + positionOffset;
        Timber.d("onItemMoveStep - fromAdapterPos=%d, toAdapterPos=%d", fromAdapterPos, toAdapterPos);
        Timber.d("onItemMoveStep - fromDataPos=%d, toDataPos=%d", fromDataPos, toDataPos);

        StoredQueue playlist = source.getQueue();
        if (playlist != null) {
            // Swaps two entries instead of moving one; for neighbouring positions this equals
            // moving the item by one.
            StoredQueueTrack pick = playlist.getTracks().get(fromDataPos);
            playlist.getTracks().set(fromDataPos, playlist.getTracks().get(toDataPos));
            playlist.getTracks().set(toDataPos, pick);
        }
    }

    @Override
    public final void onRangeRemoved(int fromAdapterPos, int toAdapterPos) {
        Preconditions.checkNotNull(realm);

        // Clears the drag flags before the transaction is resolved, whichever way it ends.
        if (highlight != null) {
            highlight.suspended = false;
            dragging = false;
        }

        String curQueueId = source.getQueueId();
        if (curQueueId == null) {
            // With no queue id, the transaction is cancelled only while one is open.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        } else if (fromAdapterPos + positionOffset != toAdapterPos + positionOffset) {
            realm.commitTransaction();
            MediaQueues.refreshArtArrayAsync(realm, curQueueId);
        } else {
            realm.cancelTransaction();
        }
    }

    @Override
    public final void onItemRemoved(final int position) {
        Preconditions.checkNotNull(realm);

        String curQueueId = source.getQueueId();
        if (curQueueId == null) {
            return;
        }
        // Removal runs asynchronously on the stored queue at the data position.
        MediaQueues.removeTrackByPosAsync(realm, curQueueId, position + positionOffset);
    }
}
