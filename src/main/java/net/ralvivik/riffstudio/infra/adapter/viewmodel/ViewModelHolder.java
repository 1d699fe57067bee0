/*
 * Holder that pairs a row binding with one view model, set into binding variable 42 once at
 * creation so later binds only update the view model.
 */
package net.ralvivik.riffstudio.infra.adapter.viewmodel;

import android.databinding.ViewDataBinding;

import net.ralvivik.riffstudio.infra.BindableItem;
import net.ralvivik.riffstudio.infra.adapter.base.BindingAdapter;

public final class ViewModelHolder<VM extends BindableItem> extends BindingAdapter.BindingHolder {

    public final VM viewModel;

    public ViewModelHolder(ViewDataBinding binding, VM viewModel) {
        super(binding);
        this.viewModel = viewModel;
        binding.setVariable(42, viewModel);
    }
}
