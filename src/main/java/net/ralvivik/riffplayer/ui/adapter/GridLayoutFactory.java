package net.ralvivik.riffplayer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public final class GridLayoutFactory {

    /**
     * Creates a three-column grid layout for the given adapter in which items
     * of view type 1 take a single column and all others span the full width.
     */
    public static RecyclerView.LayoutManager createLayoutManager(
            Context context,
            final RecyclerView.Adapter<?> adapter) {
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Type 1 takes one of three spans, so three such items share a row. Every other
                // type takes all three spans and fills the row.
                return adapter.getItemViewType(position) == 1 ? 1 : 3;
            }
        });

        return layoutManager;
    }

}
