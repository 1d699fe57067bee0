/*
 * Stand-in for android.arch.paging.ItemKeyedDataSource (Paging 1.0), which is not served.
 * A source whose pages are keyed by an item: the next page is asked for with the key of the last
 * loaded item. PagedList calls loadInitial once and loadAfter as its end is read.
 */
package android.arch.paging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public abstract class ItemKeyedDataSource<Key, Value> extends DataSource<Key, Value> {

    public static class LoadInitialParams<Key> {
        @Nullable
        public final Key requestedInitialKey;
        public final int requestedLoadSize;
        public final boolean placeholdersEnabled;

        public LoadInitialParams(@Nullable Key requestedInitialKey, int requestedLoadSize,
                boolean placeholdersEnabled) {
            this.requestedInitialKey = requestedInitialKey;
            this.requestedLoadSize = requestedLoadSize;
            this.placeholdersEnabled = placeholdersEnabled;
        }
    }

    public static class LoadParams<Key> {
        @NonNull
        public final Key key;
        public final int requestedLoadSize;

        public LoadParams(@NonNull Key key, int requestedLoadSize) {
            this.key = key;
            this.requestedLoadSize = requestedLoadSize;
        }
    }

    /** Receives one page; an empty page ends the list in that direction. */
    public abstract static class LoadCallback<Value> {
        public abstract void onResult(@NonNull List<Value> data);
    }

    /** Receives the first page, with its position and the total item count when known. */
    public abstract static class LoadInitialCallback<Value> extends LoadCallback<Value> {
        public abstract void onResult(@NonNull List<Value> data, int position, int totalCount);
    }

    @NonNull
    public abstract Key getKey(@NonNull Value item);

    public abstract void loadInitial(@NonNull LoadInitialParams<Key> params,
            @NonNull LoadInitialCallback<Value> callback);

    public abstract void loadAfter(@NonNull LoadParams<Key> params,
            @NonNull LoadCallback<Value> callback);

    public abstract void loadBefore(@NonNull LoadParams<Key> params,
            @NonNull LoadCallback<Value> callback);
}
