/*
 * Draws dividers only below standard queue rows by reusing BaseDividerDecoration with a holder
 * check added. The constructor builds the wrapped decoration from the view's context, and each
 * draw pass delegates to it.
 */
package net.ralvivik.riffplayer.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

public final class SongDividerDecoration
        extends RecyclerView.ItemDecoration {

    //--------------------------- Internal ----------------------------------

    private final BaseDividerDecoration decoration;

    //--------------------------- Constructors ------------------------------

    public SongDividerDecoration(
            RecyclerView view) {
        final Context context = view.getContext();
        // Limits dividers to FlaggedSongViewHolder rows, so the playing SongViewHolder and other
        // holders get none, while flagged rows keep the base class's zero insets.
        this.decoration = new BaseDividerDecoration(context) {
            @Override
            protected boolean getOffsets(
                    final int[] result,
                    final RecyclerView.ViewHolder holder) {
                if (!(holder instanceof MediaRealmAdapter.FlaggedSongViewHolder)) {
                    return false;
                }
                return super.getOffsets(result, holder);
            }
        };
    }

    //--------------------------- API ---------------------------------------

    @Override
    public void onDrawOver(
            final Canvas c,
            final RecyclerView parent) {
        // Drawn in onDrawOver, so dividers paint above the row content.
        decoration.drawDividers(c, parent);
    }
}
