/*
 * A RecyclerView view holder that wraps a data-binding object, uses its root as the item view and
 * leaves binding of a media item to subclasses. An optional bit mask given at construction lets
 * subclasses test per-holder options through hasFlag, and the static inflate helper builds a
 * binding from a layout resource.
 */
package net.ralvivik.riffplayer.ui.adapter;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.ralvivik.riffcommon.medialib.MediaItem;

public abstract class BindingViewHolder<
        M extends MediaItem,
        B extends ViewDataBinding>
        extends RecyclerView.ViewHolder {

    //--------------------------- Members -----------------------------------

    public final B binding;

    //--------------------------- Internal ----------------------------------

    private final int flags;

    //--------------------------- Constructors ------------------------------

    public BindingViewHolder(B binding) {
        this(binding, 0);
    }

    public BindingViewHolder(B binding, int flags) {
        super(binding.getRoot());
        this.binding = binding;
        this.flags = flags;
    }

    //--------------------------- API ---------------------------------------

    protected final boolean hasFlag(int flag) {
        // A flag counts as set when any of its bits is in the mask; with flags 0b0101,
        // hasFlag(0b0100) is true and hasFlag(0b0010) is false.
        return 0 != (flag & this.flags);
    }

    public abstract void bind(M item);

    protected static <B extends ViewDataBinding> B inflate(
            ViewGroup parent, int layout) {
        // attachToParent is false because RecyclerView adds the item view to the parent itself.
        return android.databinding.DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), layout, parent, false);

    }

    public final void setClickListener(View.OnClickListener listener) {
        binding.getRoot().setOnClickListener(listener);

    }
}
