/*
 * Stand-in for android.arch.paging.LivePagedListBuilder (Paging 1.0), which is not served.
 * Builds a LiveData (the real android.arch.lifecycle one) that, once observed, makes a DataSource
 * from the factory, loads its first page into a PagedList on the main thread's queue and hands
 * that list to its observers.
 */
package android.arch.paging;

import android.arch.lifecycle.LiveData;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

public final class LivePagedListBuilder<Key, Value> {

    private static final int PAGE_SIZE = 20;

    private final DataSource.Factory<Key, Value> dataSourceFactory;

    public LivePagedListBuilder(@NonNull DataSource.Factory<Key, Value> dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    @NonNull
    public LiveData<PagedList<Value>> build() {
        return new LiveData<PagedList<Value>>() {
            private boolean started;

            @Override
            protected void onActive() {
                if (!started) {
                    started = true;
                    new Handler(Looper.getMainLooper()).post(() -> setValue(new PagedList<>(
                            (ItemKeyedDataSource<Key, Value>) dataSourceFactory.create(), PAGE_SIZE)));
                }
            }
        };
    }
}
