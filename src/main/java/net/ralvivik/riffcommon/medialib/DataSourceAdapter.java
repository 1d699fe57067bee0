/*
 * Adapts a CursorBackedList to the paging library's item-keyed source, where each item's key is
 * its absolute position. Initial, forward and backward loads each turn a key into a start
 * position, load that range from the source and number the items with indexItems. ConcatPageSource
 * uses indexItems too.
 */
package net.ralvivik.riffcommon.medialib;

import android.arch.paging.ItemKeyedDataSource;
import android.support.annotation.NonNull;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataSourceAdapter<T extends MediaItem> extends ItemKeyedDataSource<Integer, IndexedValue<T>> {

    @NonNull
    public static <T extends MediaItem> DataSourceAdapter<T> of(@NonNull CursorBackedList<T> source) {
        return new DataSourceAdapter<>(source);
    }

    private final CursorBackedList<T> source;

    private DataSourceAdapter(CursorBackedList<T> source) {
        this.source = source;
    }

    @Override
    @NonNull
    public final Integer getKey(@NonNull IndexedValue<T> item) {
        return item.position;
    }

    @Override
    public final void loadInitial(@NonNull LoadInitialParams<Integer> params,
            @NonNull LoadInitialCallback<IndexedValue<T>> callback) {
        Timber.d(
                "loadInitial - params.requestedInitialKey=%s, params.requestedLoadSize=%s, params.placeholdersEnabled=%s",
                params.requestedInitialKey, params.requestedLoadSize, params.placeholdersEnabled);
        // With no requested key, paging starts at position 0. The total count is reported so that
        // placeholders can cover the whole list.
        int key = (params.requestedInitialKey != null) ? params.requestedInitialKey : 0;
        int count = source.getCount();
        callback.onResult(indexItems(source.load(key, params.requestedLoadSize), key), key, count);
    }

    @Override
    public final void loadAfter(@NonNull LoadParams<Integer> params,
            @NonNull LoadCallback<IndexedValue<T>> callback) {
        Timber.d("loadAfter - params.key=%s, params.requestedLoadSize=%s", params.key, params.requestedLoadSize);
        // The key is the position of the last loaded item, so the next page begins one after it.
        int key = params.key +1;
        callback.onResult(indexItems(source.load(key, params.requestedLoadSize), key));
    }

    @Override
    public final void loadBefore(@NonNull LoadParams<Integer> params,
            @NonNull LoadCallback<IndexedValue<T>> callback) {
        Timber.d("loadBefore - params.key=%s, params.requestedLoadSize=%s", params.key, params.requestedLoadSize);
        if (params.key <= 0) {
            callback.onResult(Collections.emptyList());
        } else {
            // Example: key 5 with load size 20 gives start max(0, -15) = 0 and count min(20, 5) =
            // 5. That loads positions 0 to 4 and never the keyed item itself.
            int key = Math.max(0, params.key - params.requestedLoadSize);
            int count = Math.min(params.requestedLoadSize, params.key - key);
            callback.onResult(indexItems(source.load(key, count), key));
        }
    }

    @NonNull
    public static <T> List<IndexedValue<T>> indexItems(@NonNull List<T> items, int offset) {
        List<IndexedValue<T>> indexedItems = new ArrayList<>(items.size());
        int idx = offset;
        for (T item : items) {
            indexedItems.add(new IndexedValue<>(idx++, item));
        }
        return indexedItems;
    }

}
