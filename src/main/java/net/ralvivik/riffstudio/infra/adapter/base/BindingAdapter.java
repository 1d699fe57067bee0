/*
 * Base RecyclerView adapter whose view type is the layout id of a row. onCreateViewHolder inflates
 * that layout with data binding and hands the binding to a subclass's createHolder. Saved state is
 * empty by default: saveState returns null and restoreState ignores its input.
 */
package net.ralvivik.riffstudio.infra.adapter.base;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.databinding.DataBindingUtil;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.ralvivik.riffstudio.infra.adapter.SavedStateHolder;

public abstract class BindingAdapter<BH extends BindingAdapter.BindingHolder> extends RecyclerView.Adapter implements SavedStateHolder {

    /**
     * Holder whose item view is the root of the binding it keeps, so the row can be rebound
     * through that binding later.
     */
    public static class BindingHolder extends RecyclerView.ViewHolder {
        public final ViewDataBinding binding;
        public BindingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    protected final LayoutInflater inflater;
    protected final Context context;

    public BindingAdapter(Context context) {
        this.context = context;
        // The inflater is built once from the constructor's context and reused for every row.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void restoreState(Parcelable parcelable) {}

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Final so the view type always equals the layout id that onCreateViewHolder() later inflates.
     */
    @Override
    public final int getItemViewType(int position) {
        return this.getLayoutIdForPosition(position);
    }

    public abstract int getLayoutIdForPosition(int position);


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is used directly as the layout resource id; attachToParent is false because
        // RecyclerView adds the row to its parent itself.
        return createHolder(DataBindingUtil.inflate(inflater, viewType, parent, false), viewType);
    }


    public abstract BH createHolder(final ViewDataBinding viewDataBinding, final int viewType);
}
