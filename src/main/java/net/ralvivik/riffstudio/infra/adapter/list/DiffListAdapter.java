/*
 * Shows a list of BindableItem rows, each choosing its own layout, and binds every row to the same
 * binding variable. setItems replaces the list with a full refresh. updateItems computes a
 * DiffUtil diff against the previous list and dispatches only the changed ranges.
 */
package net.ralvivik.riffstudio.infra.adapter.list;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.ralvivik.riffstudio.infra.BindableItem;
import net.ralvivik.riffstudio.infra.adapter.base.BindingAdapter;

public class DiffListAdapter extends BindingAdapter {

    private List<BindableItem> items = new ArrayList<>();

    public DiffListAdapter(Context context) {
        super(context);
    }

    public final void setItems(List<BindableItem> items) {
        // The list reference is kept as given, not copied, and becomes the old side of the next
        // updateItems diff.
        this.items = items;
        notifyDataSetChanged();
    }

    public final void updateItems(final List<BindableItem> newItems) {

        final List<BindableItem> oldItems = this.items;
        // The field is swapped before dispatch so that item counts read during the dispatched
        // notifications already match the new list.
        this.items = newItems;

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
                // isSameItem decides identity; equals then decides whether an item already judged
                // the same needs rebinding.
                return oldItems.get(oldItemPosition)
                        .isSameItem(newItems.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return oldItems.get(oldItemPosition)
                        .equals(newItems.get(newItemPosition));
            }
        }).dispatchUpdatesTo(this);
    }

    @Override
    public final int getLayoutIdForPosition(int position) {
        return items.get(position).getLayoutId();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final BindingHolder createHolder(ViewDataBinding binding, int viewType) {
        // Every layout gets the same holder type; only the inflated layout differs.
        return new ListItemHolder(binding);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        ListItemHolder listItemHolder = (ListItemHolder) holder;

        BindableItem item = items.get(index);
        // 42 is the same binding variable id that ViewModelHolder sets, and the item itself is the
        // bound value.
        listItemHolder.binding.setVariable(42, item);
        listItemHolder.binding.executePendingBindings();
    }
}
