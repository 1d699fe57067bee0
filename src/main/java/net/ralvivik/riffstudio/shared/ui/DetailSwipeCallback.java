/*
 * Supports drag-to-reorder in a RecyclerView by passing ItemTouchHelper events to a
 * SelectionController. A long press starts a drag, the controller decides which rows may move and
 * where they may drop, and moves are applied as they happen. When the view is cleared the drag
 * ends. Swipe gestures are disabled, although swipe flags are still computed.
 */
package net.ralvivik.riffstudio.shared.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import net.ralvivik.riffstudio.main.detail.SelectionController;

/**
 * Swipe and Move support for {@link RecyclerView}.
 */
public class DetailSwipeCallback extends ItemTouchHelper.Callback {

    private final SelectionController detailPresenter;

    public DetailSwipeCallback(SelectionController presenter) {
        detailPresenter = presenter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    // Packs the drag and swipe flags for the idle, swipe and drag states.
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // In ItemTouchHelper, 3 is UP|DOWN, so only rows the controller reports as footer
        // positions can be dragged, and only vertically.
        final int dragFlags = detailPresenter.isFooterPosition(viewHolder.getAdapterPosition())
                ? 3
                : 0;
        // the position is read but the swipe check doesn't depend on it
        viewHolder.getAdapterPosition();
        final int swipeFlags = detailPresenter.getDataSize()
                ? 32
                : 0;
        // Uses the same packing as makeMovementFlags: idle state in bits 0–7, swipe in bits 8–15
        // and drag in bits 16–23. For example, drag 3 and swipe 32 give 8192 + 35 + 196608 =
        // 204835.
        return swipeFlags << 8 | (swipeFlags | dragFlags) << 0 | dragFlags << 16;
    }

    @Override
    public final boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        source.getAdapterPosition();
        // Only the target position decides whether a drop is allowed.
        return detailPresenter.canDrop(target.getAdapterPosition());
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        detailPresenter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move has been applied.
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        detailPresenter.onItemDismissed(viewHolder.getAdapterPosition());
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 2 is ItemTouchHelper.ACTION_STATE_DRAG, so the controller is told only when a drag
        // starts.
        if (actionState == 2) {
            detailPresenter.startDrag(viewHolder.getAdapterPosition());
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // endDrag runs each time a view is cleared after an interaction, before the default
        // cleanup.
        detailPresenter.endDrag();
        super.clearView(recyclerView, viewHolder);

    }
}
