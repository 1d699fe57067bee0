package net.ralvivik.riffplayer.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.ralvivik.riffstudio.shared.ViewUtils;

/**
 * Hides the top or bottom boundary view once the list shows its first or last item.
 */
final class QueueScrollListener extends RecyclerView.OnScrollListener {

    final QueueFragment fragment;

    QueueScrollListener(QueueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();

        // Check if scrolled to top
        // When no view is found, the position is -1, which counts as neither end.
        int anchorPos = layoutManager.findFirstCompletelyVisibleItemPosition();
        boolean reachedTop = anchorPos == 0;

        // Check if scrolled to bottom
        anchorPos = layoutManager.findLastCompletelyVisibleItemPosition();
        boolean reachedBottom = anchorPos == view.getAdapter().getItemCount() - 1;

        // Hide a boundary once its end of the list is reached
        ViewUtils.setVisibility(fragment.binding.topBoundary, reachedTop ? View.INVISIBLE : View.VISIBLE);
        ViewUtils.setVisibility(fragment.binding.bottomBoundary, reachedBottom ? View.INVISIBLE : View.VISIBLE);
    }
}
