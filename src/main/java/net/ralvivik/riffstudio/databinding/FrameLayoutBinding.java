/*
 * Binding for a layout whose only mapped view is its FrameLayout root. mapBindings fills a
 * one-slot array; the constructor clears the root's tag, stores the binding on the view and
 * invalidates. No variables or observed fields exist, so invalidateAll sets one bit that
 * executeBindings only clears.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

public final class FrameLayoutBinding extends LayoutBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final FrameLayout root;

    private long mDirtyFlags = -1L;

    static {
        // There is no id map, so the single slot comes from the root's tag alone.
        sViewsWithIds = null;
    }


    public FrameLayoutBinding(DataBindingComponent bindingComponent, View view) {
        // One slot, index 0, holds the root.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds));
    }
    private FrameLayoutBinding
    (DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Bit 1 is the only flag; hasPendingBindings reports true until executeBindings clears
            // it.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        // Nothing is registered, so every field change is reported as unhandled.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Any variable id is reported as set and then dropped.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
}
