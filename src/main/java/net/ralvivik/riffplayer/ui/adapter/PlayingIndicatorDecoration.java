/*
 * Draws a small colored bar, vertically centered, at the left padding edge of each visible queue
 * row whose adapter item carries the playing song's uuid. It runs over the children after they
 * render and matches a row by reading the adapter's item list at the holder's adapter position. It
 * stops after the second match. A null playingSongId turns the indicator off, and any change shows
 * only on the next draw pass.
 */
package net.ralvivik.riffplayer.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.data.queue.BasicStoredQueue;
import net.ralvivik.riffstudio.shared.Preconditions;

public final class PlayingIndicatorDecoration
        extends RecyclerView.ItemDecoration {

    //--------------------------- Members -----------------------------------

    public String playingSongId;
    /**
     * Its adapter is the one read during drawing and must be a QueueListAdapter; the parent passed
     * to onDrawOver supplies the children.
     */
    public final RecyclerView recyclerView;

    //--------------------------- Internal ----------------------------------

    private final Rect indicatorBounds;
    private final Paint indicatorPaint;

    private final int indicatorHeight;
    private final int indicatorWidth;

    //--------------------------- Constructors ------------------------------

    public PlayingIndicatorDecoration(RecyclerView recyclerView) {
        this.indicatorBounds = new Rect();
        this.indicatorPaint = new Paint();

        this.recyclerView = recyclerView;

        final Context context = recyclerView.getContext();
        final Resources resources = context.getResources();

        this.indicatorHeight =
                resources.getDimensionPixelSize(R.dimen.playing_song_indicator_height);
        this.indicatorWidth =
                resources.getDimensionPixelSize(R.dimen.playing_indicator_width);

        // Bar color is the app's primary color, resolved once at construction.
        indicatorPaint.setColor(
                ContextCompat.getColor(context, R.color.colorPrimary));

    }

    //--------------------------- API ---------------------------------------

    @Override
    public void onDrawOver(final Canvas c,
                  final RecyclerView parent) {
        if (playingSongId == null) {
            return;
        }
        final int childCount = parent.getChildCount();
        int drawCount = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            Preconditions.checkNotNull(playingSongId);
            final RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            // Cast on each iteration; any other adapter type throws ClassCastException.
            final QueueListAdapter adapter =
                    (QueueListAdapter) recyclerView.getAdapter();
            final String songId = playingSongId;
            int position;
            Object item;
            // The holder shows the playing song when its adapter item carries the playing id
            final boolean isPlayingItem =
                    (holder instanceof QueueListAdapter.QueueViewHolder
                            || holder instanceof QueueListAdapter.FavoritesViewHolder)
                    && (position = holder.getAdapterPosition()) != -1
                    && position >= 0
                    && position < adapter.items.size()
                    && (item = adapter.items.get(position)) instanceof BasicStoredQueue
                    && ((BasicStoredQueue) item).getUuid().equals(songId);
            // Only queue and favorites holders qualify, and a holder with no adapter position (-1)
            // or one outside the item list is skipped before the list is indexed.
            if (!isPlayingItem) continue;
            drawCount++;
            // Draw small rect on left
            final int left = parent.getPaddingLeft();
            final int right = left + indicatorWidth;
            final int childHeight = child.getBottom() - child.getTop();
            // A row 72 tall with a bar 24 tall gives childTop at top plus 24, leaving 24 above and
            // below; odd differences round down.
            final int childTop =
                    child.getTop() + ((childHeight - indicatorHeight) / 2);
            final int top = childTop;
            final int bottom = top + indicatorHeight;
            indicatorBounds.set(left, top, right, bottom);
            c.drawRect(indicatorBounds, indicatorPaint);
            if (drawCount == 2) return; // don't iterate further than necessary
        }
    }

}
