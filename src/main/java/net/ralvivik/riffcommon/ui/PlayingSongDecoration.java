/*
 * Marks the currently playing track in a RecyclerView by drawing a PlayingIndicator over its row.
 * During onDrawOver the key is compared with the itemId of each visible track holder.
 * setPlayingKey triggers a redraw, and suspended turns drawing off.
 */
package net.ralvivik.riffcommon.ui;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.ralvivik.riffplayer.ui.adapter.TrackCountHeader;

public final class PlayingSongDecoration extends RecyclerView.ItemDecoration {

    public final PlayingIndicator indicator;
    private final RecyclerView recyclerView;
    /**
     * While true nothing is drawn. Setting it does not invalidate, so it takes effect on the next
     * redraw.
     */
    public boolean suspended;
    /**
     * Writing this field directly skips the invalidation that setPlayingKey performs.
     */
    public String playingKey;

    public PlayingSongDecoration(RecyclerView recyclerView) {
        super();
        this.recyclerView = recyclerView;
        indicator = new PlayingIndicator(recyclerView);
    }

    public final void setPlayingKey(String playingKey) {
        this.playingKey = playingKey;
        recyclerView.invalidateItemDecorations();
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent) {
        if (suspended) { return; }
        RecyclerView.ViewHolder holder = null;
        if (playingKey != null) {
            // Only attached children are scanned, so a playing track scrolled off screen gets no
            // indicator, and the first matching row wins.
            for (int i = 0, s = parent.getChildCount(); i < s; i++) {
                View item = parent.getChildAt(i);
                final RecyclerView.ViewHolder h = parent.findContainingViewHolder(item);
                if (h instanceof TrackCountHeader.TrackViewHolder) {
                    String itemId = ((TrackCountHeader.TrackViewHolder) h).itemId;
                    // Calling equals on the key means a holder with a null itemId simply does not
                    // match.
                    if (playingKey.equals(itemId)) {
                        holder = h;
                        break;
                    }
                }
            }
        }
        if (holder == null) { return; }
        indicator.drawIndicator(c, holder.itemView);
    }

}
