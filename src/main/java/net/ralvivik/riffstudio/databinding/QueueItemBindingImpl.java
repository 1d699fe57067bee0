/*
 * Turns an inflated queue row into a QueueItemBinding: mapBindings collects eight slots, slot 0
 * the root ConstraintLayout and slots 1 to 7 the views listed by id. The constructor reorders
 * those slots into the base constructor's parameter order, tags the root with this binding and
 * calls invalidateAll(). Binding passes carry no data and only reset the dirty flag.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

/**
 * Binding for the item_queue_item layout.
 */
public final class QueueItemBindingImpl extends QueueItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Example: selectedIcon is slot 7, so bindings has 8 entries and bindings[7] is passed as
        // the selectedIcon argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.albumCover, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.subtitle, 3);
        sViewsWithIds.put(R.id.optionsButton, 4);
        sViewsWithIds.put(R.id.dragHandle, 5);
        sViewsWithIds.put(R.id.missingIcon, 6);
        sViewsWithIds.put(R.id.selectedIcon, 7);
    }

    // views
    private final ConstraintLayout rootLayout;

    public QueueItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private QueueItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the base parameters (cover, drag handle, missing icon, options,
        // selected icon, subtitle, title), so the slots go 1, 5, 6, 4, 7, 3, 2.
        super(bindingComponent, root, (ImageView) bindings[1], (ImageButton) bindings[5], (ImageView) bindings[6], (ImageButton) bindings[4], (ImageView) bindings[7], (TextView) bindings[3], (TextView) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    private long dirtyFlags = -1L;

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        // Every variable id is accepted without effect.
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        // With no observed fields, this never asks for a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

}
