/*
 * Shows an ordered Realm collection as song rows plus an optional trailing footer row, and hands
 * row selection to a SelectionHelper. setData swaps the collection and moves the change listener
 * to it; unless binding is suspended, each Realm change set becomes RecyclerView range
 * notifications. Positions below the data size are songs, and the position equal to the data size
 * is the footer when it is shown. Subclasses supply the two layout ids, the view model, how an
 * item is bound and how the listener is added and removed.
 */
package net.ralvivik.riffstudio.infra.adapter.base;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import io.realm.OrderedRealmCollection;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;

import net.ralvivik.riffstudio.infra.FeatureItem;
import net.ralvivik.riffstudio.infra.adapter.selection.Selectable;
import net.ralvivik.riffstudio.infra.adapter.selection.SelectionHelper;
import net.ralvivik.riffstudio.infra.adapter.viewmodel.ViewModelHolder;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import timber.log.Timber;

public abstract class RealmAdapter<T, C extends OrderedRealmCollection<T>> extends BindingAdapter implements Selectable {

    /**
     * Holds the selected positions; saveState, restoreState and the selection methods all delegate
     * here.
     */
    public final SelectionHelper selection;
    protected C data;
    /**
     * One listener instance is kept so the same reference passed to addListener can later be
     * passed to removeListener.
     */
    private final OrderedRealmCollectionChangeListener<C> dataListener = (changedData, changeSet) -> handleChanges(changedData, changeSet);
    private boolean showFooter = true;

    public RealmAdapter(Context context) {
        super(context);
        this.selection = new SelectionHelper(this);
    }

    /**
     * Data can be loaded but suspended from being bound to
     * @return true to ignore partial data changes and not bind anything until returning false again
     */
    protected boolean isBindingSuspended() {
        return false;
    }

    private void handleChanges(C changedData, OrderedCollectionChangeSet changeSet) {

        // Changes arriving while suspended are dropped, not queued, so nothing is notified for
        // them.
        if (isBindingSuspended()) {
            return;
        }

        if (changeSet == null) {
            // A null change set carries no ranges, so the whole list is refreshed.
            this.notifyDataSetChanged();
        } else {
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Example: with deletion ranges starting at 2 and 5, removing the one at 5 first
            // leaves index 2 pointing at the same row, while removing 2 first would shift the
            // later rows down.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                this.notifyItemRangeRemoved(range.startIndex, range.length);
            }

            OrderedCollectionChangeSet.Range[] changes = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : changes) {
                this.notifyItemRangeChanged(range.startIndex, range.length);
            }

            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                this.notifyItemRangeInserted(range.startIndex, range.length);
            }
        }
    }

    /**
     * The footer always sits at position getDataSize(): with 3 loaded songs it is position 3, and
     * the count goes from 3 to 4 when it is shown. The notification comes before the flag changes,
     * and nothing happens when the flag is unchanged.
     */
    public final void setShowFooter(boolean showFooter) {
        if (showFooter != this.showFooter) {
            if (showFooter) {
                this.notifyItemRangeInserted(getDataSize(), 1);
            } else {
                this.notifyItemRangeRemoved(getDataSize(), 1);
            }
            this.showFooter = showFooter;
        }
    }

    private int getDataSize() {
        // Data that is null or not yet loaded counts as zero rows, so only the footer can show.
        return isDataLoaded() ? data.size() : 0;
    }

    private boolean isFooterPosition(int position) {
        return showFooter && (position == getDataSize());
    }

    @Override
    public final int getItemCount() {
        // Example: 5 songs with the footer shown give 6; no loaded data with the footer shown
        // gives 1.
        int size = getDataSize();
        // only 1 footer
        return showFooter ? (size + 1) : size;
    }

    @Override
    public final int getLayoutIdForPosition(int position) {
        if (isFooterPosition(position)) {
            return getFooterViewType();
        }

        // Every position other than the footer gets the song layout.
        return getSongViewType();
    }

    @Override
    public final BindingHolder createHolder(ViewDataBinding binding, int viewType) {

        final BindingHolder holder;

        // The song type is checked first, so if both layout ids were equal every row would get a
        // ViewModelHolder.
        if (viewType == getSongViewType()) {
            holder = new ViewModelHolder<>(binding, createViewModel());
        } else if (viewType == getFooterViewType()) {

            holder = new BindingHolder(binding);

        } else {
            // Only the two layout ids from getSongViewType and getFooterViewType are accepted.
            throw new IllegalStateException("Invalid layoutId = " + viewType);
        }

        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder oh, int position) {
        final BindingHolder holder = (BindingHolder) oh;

        // Footer holders are plain BindingHolders and get no item binding here.
        if (holder instanceof ViewModelHolder) {
            final ViewModelHolder viewModelHolder = (ViewModelHolder) holder;

            if (!isDataLoaded()) {
                Timber.e(ReportedException.newFormatted("shouldn't be binding songs with invalid data"));
                // Skipping the bind leaves whatever the reused row showed before.
                return;
            }

            final T item = data.get(position);

            if (item == null) {
                Timber.e(ReportedException.newFormatted("song shouldn't be null -_- position=%d, adapterData=%s",
                        position, data));
                return;
            }

            // The cast assumes the holder's view model came from createViewModel, which
            // createHolder ensures for song rows.
            bindItem((FeatureItem<T>) viewModelHolder.viewModel, item, position);
            // executePendingBindings applies the new values now instead of at the next frame, so
            // the row is measured with its current data.
            holder.binding.executePendingBindings();
        }
    }

    protected abstract int getSongViewType();
    protected abstract int getFooterViewType();

    /**
     * @return A new FeatureItem (ViewModel) for a song row
     */
    protected abstract FeatureItem<T> createViewModel();

    /**
     * Binds the item at the given position to the ViewModel
     */
    protected abstract void bindItem(FeatureItem<T> evm, T item, int position);


    /**
     * The listener is detached from the current collection whenever it is non-null, then attached
     * to the new one. Null data leaves no listener and zero song rows.
     */
    public final void setData(C data) {
        if (this.data != null) {
            removeListener(this.data, dataListener);
        }
        if (data != null) {
            addListener(data, dataListener);
        }
        // The field is assigned after the listener swap so the old collection can still be
        // referenced for removal.
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * On this call the listener is added again, but only when data is present.
     */
    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (data != null) {
            addListener(data, dataListener);
        }
    }

    /**
     * On this call the listener is removed, again only for non-null data.
     */
    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (data != null) {
            removeListener(data, dataListener);
        }
    }

    protected abstract void addListener(C data, OrderedRealmCollectionChangeListener<C> dataListener);

    protected abstract void removeListener(C data, OrderedRealmCollectionChangeListener<C> dataListener);

    /* Selectable */

    public final boolean isDataLoaded() {
        // Needs both non-null data and data.isLoaded(); getDataSize and binding both go through this
        // check.
        return data != null && data.isLoaded();
    }

    @Override
    public final Parcelable saveState() {
        return selection.saveState();
    }

    @Override
    public final void restoreState(Parcelable parcelable) {
        selection.restoreState(parcelable);
    }

    public final  boolean isSelected(int position) {
        return selection.isSelected(position);
    }

    @Override
    public final boolean isSelectable(int position) {
        // The footer is the only position that cannot be selected.
        return !isFooterPosition(position);
    }

    @Override
    public final int getSelectedCount() {
        // Reads the helper's current array, so the count reflects a selection put back by
        // restoreState.
        return selection.selectedPositions.size();
    }


    @Override
    public final void toggleSelection(int position) {
        selection.toggleSelection(position);
    }

    @Override
    public final void clearSelection(boolean animate) {
        selection.clearSelection(animate);
    }

}
