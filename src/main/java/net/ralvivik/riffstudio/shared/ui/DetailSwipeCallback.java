package net.ralvivik.riffstudio.shared.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.a.a_2;

import net.ralvivik.riffstudio.main.detail.SelectionController;

/**
 * Swipe and Move support for {@link RecyclerView}.
 */
public class DetailSwipeCallback extends a_2.a_3 {

    private final SelectionController detailPresenter;

    public DetailSwipeCallback(SelectionController presenter) {
        detailPresenter = presenter;
    }

    @Override
    public boolean a() {
        // Fixed answers that do not depend on the item.
        return true;
    }

    @Override
    public boolean b() {
        return false;
    }

    // Packs the drag and swipe flags for the idle, swipe and drag states.
    @Override
    public final int a(RecyclerView.x viewHolder) {
        final int dragFlags = detailPresenter.canDrag(viewHolder.e())
                ? 3
                : 0;
        // the position is read but the swipe check doesn't depend on it
        viewHolder.e();
        final int swipeFlags = detailPresenter.canSwipe()
                ? 32
                : 0;
        return swipeFlags << 8 | (swipeFlags | dragFlags) << 0 | dragFlags << 16;
    }

    @Override
    public final boolean a(RecyclerView.x source, RecyclerView.x target) {
        // Only the target position decides whether a drop is allowed.
        source.e();
        return detailPresenter.canDropOn(target.e());
    }

    @Override
    public final boolean b(RecyclerView.x viewHolder, RecyclerView.x target) {
        detailPresenter.moveItem(viewHolder.e(), target.e());
        // Always reports the move as done once the presenter has reordered.
        return true;
    }

    @Override
    public final void b(RecyclerView.x viewHolder) {
        detailPresenter.onItemSwiped(viewHolder.e());
    }

    @Override
    public final void a(RecyclerView.x viewHolder, int actionState) {
        // Action state 2 notifies the presenter before the superclass handles the change.
        if (actionState == 2) {
            detailPresenter.onDragStarted(viewHolder.e());
        }
        super.a(viewHolder, actionState);
    }

    @Override
    public final void c(RecyclerView recyclerView, RecyclerView.x viewHolder) {
        // The presenter hears of the release before the superclass finishes clearing the view.
        detailPresenter.onItemReleased();
        super.c(recyclerView, viewHolder);
    }
}
