/*
 * Presents several PageProvider instances to the paging library as one forward-only list with
 * continuous positions. Each provider is read until it returns an empty page, and then the next
 * provider starts. offset records how many positions earlier providers filled, so a global
 * position minus offset gives the provider-local offset.
 */
package net.ralvivik.riffcommon.medialib;

import android.arch.paging.ItemKeyedDataSource;
import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public final class ConcatPageSource<T extends MediaItem> extends ItemKeyedDataSource<Integer, IndexedValue<T>> {

    private final PageProvider<T>[] pages;
    /**
     * Mutable cursor state shared across loads. loadInitial resets it, so later loads must arrive
     * in forward order.
     */
    private int pageIndex;
    private int loadedCount;
    private int offset;

    @SafeVarargs
    public ConcatPageSource(PageProvider<T>... pageProviders) {
        this.pages = pageProviders;
    }

    @Override
    @NonNull
    public final Integer getKey(@NonNull IndexedValue<T> item) {
        return item.position;
    }

    @Override
    public final void loadInitial(@NonNull LoadInitialParams<Integer> params,
            @NonNull LoadInitialCallback<IndexedValue<T>> callback) {
        pageIndex = 0;
        loadedCount = 0;
        offset = 0;
        loadRange(0, params.requestedLoadSize, callback);
    }

    @Override
    public final void loadAfter(@NonNull LoadParams<Integer> params,
            @NonNull LoadCallback<IndexedValue<T>> callback) {
        loadRange(params.key +1, params.requestedLoadSize, callback);
    }

    @Override
    public final void loadBefore(@NonNull LoadParams<Integer> params,
            @NonNull LoadCallback<IndexedValue<T>> callback) {
        // loading backwards is not supported
    }

    /**
     * Example: the first provider holds 3 items. loadInitial gets positions 0 to 2, and
     * loadedCount becomes 3. loadAfter with key 2 asks that provider for local offset 3 and gets
     * nothing, so offset becomes 3 and the second provider is asked for local offset 0.
     */
    private void loadRange(int position, int count, @NonNull LoadCallback<IndexedValue<T>> callback) {
        while (pageIndex < pages.length) {
            List<T> items = pages[pageIndex].load(position - offset, count);
            if (items.isEmpty()) {
                // page finished, continue with next page
                pageIndex++;
                offset += loadedCount;
                loadedCount = 0;
            } else {
                callback.onResult(DataSourceAdapter.indexItems(items, position));
                loadedCount += items.size();
                return;
            }
        }
        // Once every provider is exhausted, an empty result ends paging.
        callback.onResult(Collections.emptyList());
    }
}
