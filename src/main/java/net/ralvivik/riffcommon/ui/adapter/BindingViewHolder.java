/*
 * RecyclerView holder that keeps a data binding and uses the binding's root view as its item view.
 */
package net.ralvivik.riffcommon.ui.adapter;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

public class BindingViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {
  protected final T binding;

  public BindingViewHolder(T binding) {
    super(binding.getRoot());
    this.binding = binding;
  }
}
