/*
 * Binds the item_header layout, where the root view itself is the header TextView: mapBindings
 * returns one slot and bindings[0] is passed up as headerText. Construction ends with
 * invalidateAll(), so one pass is pending from the start.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

public final class HeaderItemBindingImpl extends HeaderItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because the only mapped view is the root, found without an id.
     */
    private static final SparseIntArray sViewsWithIds = null;

    public HeaderItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private HeaderItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (TextView) bindings[0]);
        this.headerText.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    /**
     * Starts at -1, but invalidateAll() in the constructor replaces it with 0x1 before any outside
     * call can see it.
     */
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
        // Reports every variable id as set, with nothing stored.
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        // Nothing is bound. The pass only clears the flags so hasPendingBindings() reports false afterwards.
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }


}
