/*
 * Plain holder for DiffListAdapter rows, which bind each row's item through its binding.
 */
package net.ralvivik.riffstudio.infra.adapter.list;

import android.databinding.ViewDataBinding;

import net.ralvivik.riffstudio.infra.adapter.base.BindingAdapter;

public final class ListItemHolder extends BindingAdapter.BindingHolder {

    public ListItemHolder(ViewDataBinding binding) {
        super(binding);
    }
}
