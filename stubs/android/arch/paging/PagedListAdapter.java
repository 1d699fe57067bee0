/*
 * Stand-in for android.arch.paging.PagedListAdapter (Paging 1.0), which is not served.
 * A RecyclerView adapter over the current PagedList: a new list is diffed against the old one with
 * the given ItemCallback, pages appended later are announced as inserted rows, and reading an item
 * asks the list to load around it.
 */
package android.arch.paging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final DiffUtil.ItemCallback<T> diffCallback;
    private PagedList<T> currentList;
    private final PagedList.Callback insertedCallback = new PagedList.Callback() {
        @Override
        void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }
    };

    protected PagedListAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        this.diffCallback = diffCallback;
    }

    public void submitList(@Nullable PagedList<T> pagedList) {
        if (pagedList == currentList) {
            return;
        }
        PagedList<T> previous = currentList;
        if (previous != null) {
            previous.removeCallback(insertedCallback);
        }
        currentList = pagedList;
        if (previous == null) {
            notifyItemRangeInserted(0, pagedList.size());
        } else if (pagedList == null) {
            notifyItemRangeRemoved(0, previous.size());
        } else {
            List<T> oldItems = previous.snapshot();
            List<T> newItems = pagedList.snapshot();
            // This stub computes the diff and dispatches it immediately on the calling thread,
            // unlike the library's PagedListAdapter, which computes it on a background executor
            // and applies the updates later on the main thread.
            DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldItems.size();
                }

                @Override
                public int getNewListSize() {
                    return newItems.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return diffCallback.areItemsTheSame(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return diffCallback.areContentsTheSame(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
                }
            }).dispatchUpdatesTo(this);
        }
        if (pagedList != null) {
            pagedList.addCallback(insertedCallback);
        }
        onCurrentListChanged(pagedList);
    }

    @Nullable
    protected T getItem(int position) {
        currentList.loadAround(position);
        return currentList.get(position);
    }

    @Override
    public int getItemCount() {
        return currentList != null ? currentList.size() : 0;
    }

    public void onCurrentListChanged(@Nullable PagedList<T> currentList) {
    }
}
