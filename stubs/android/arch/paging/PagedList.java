/*
 * Stand-in for android.arch.paging.PagedList (Paging 1.0), which is not served.
 * A list of the items an ItemKeyedDataSource has loaded so far, without placeholders: the first
 * page is loaded when the list is made, and each further page when an item near the end is asked
 * for (loadAround), on the main thread's queue. Observers (PagedListAdapter) hear of the
 * appended items.
 */
package android.arch.paging;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PagedList<T> extends AbstractList<T> {

    /** Told of items appended to a list. */
    abstract static class Callback {
        abstract void onInserted(int position, int count);
    }

    private final ItemKeyedDataSource<Object, T> dataSource;
    private final int pageSize;
    private final ArrayList<T> items = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private boolean loading;
    private boolean endReached;

    @SuppressWarnings("unchecked")
    PagedList(ItemKeyedDataSource<?, T> dataSource, int pageSize) {
        this.dataSource = (ItemKeyedDataSource<Object, T>) dataSource;
        this.pageSize = pageSize;
        this.dataSource.loadInitial(
                new ItemKeyedDataSource.LoadInitialParams<>(null, pageSize * 3, false),
                new ItemKeyedDataSource.LoadInitialCallback<T>() {
                    @Override
                    public void onResult(@NonNull List<T> data, int position, int totalCount) {
                        append(data);
                    }

                    @Override
                    public void onResult(@NonNull List<T> data) {
                        append(data);
                    }
                });
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Asks for the next page once index is within a page of the end of what is loaded. */
    public void loadAround(int index) {
        if (loading || endReached || items.isEmpty() || index < items.size() - pageSize) {
            return;
        }
        loading = true;
        mainThread.post(this::loadAfter);
    }

    private void loadAfter() {
        T last = items.get(items.size() - 1);
        dataSource.loadAfter(new ItemKeyedDataSource.LoadParams<>(dataSource.getKey(last), pageSize),
                new ItemKeyedDataSource.LoadCallback<T>() {
                    @Override
                    public void onResult(@NonNull List<T> data) {
                        loading = false;
                        append(data);
                    }
                });
    }

    private void append(List<T> data) {
        if (data.isEmpty()) {
            endReached = true;
            return;
        }
        int position = items.size();
        items.addAll(data);
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onInserted(position, data.size());
        }
    }

    /** The items loaded so far, fixed: later pages don't change it. */
    List<T> snapshot() {
        return Collections.unmodifiableList(new ArrayList<>(items));
    }

    void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }
}
