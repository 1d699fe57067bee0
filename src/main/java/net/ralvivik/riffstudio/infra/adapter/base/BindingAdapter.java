package net.ralvivik.riffstudio.infra.adapter.base;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.databinding.f;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.ralvivik.riffstudio.infra.adapter.SavedStateHolder;

/**
 * Base adapter where each row's view type is its layout id, inflated as a data binding for every
 * new holder.
 */
public abstract class BindingAdapter<BH extends BindingAdapter.BindingHolder> extends RecyclerView.a_2 implements SavedStateHolder {

    public static class BindingHolder extends RecyclerView.x {
        public final ViewDataBinding binding;
        public BindingHolder(ViewDataBinding binding) {
            super(binding.b);
            this.binding = binding;
        }
    }

    protected final LayoutInflater inflater;
    protected final Context context;

    public BindingAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * By default no state is kept: saveState returns null and restoreState ignores its argument.
     */
    @Override
    public void restoreState(Parcelable parcelable) {}

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Final so the view type always equals the layout id that a() later inflates.
     */
    @Override
    public final int c(int position) {
        return this.getLayoutIdForPosition(position);
    }

    public abstract int getLayoutIdForPosition(int position);


    /**
     * viewType goes straight to the inflater as a layout id, so every id returned for a position
     * must be a bindable layout.
     */
    @Override
    public final RecyclerView.x a(ViewGroup parent, int viewType) {
        return createHolder(f.a(inflater, viewType, parent), viewType);
    }


    public abstract BH createHolder(final ViewDataBinding viewDataBinding, final int viewType);
}
