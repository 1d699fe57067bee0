/*
 * Binds a layout made of a single FrameLayout root, with nothing to bind. The constructor maps one
 * slot, clears the root's tag, registers itself on the root and calls invalidateAll(), after which
 * executeBindings() only resets the dirty flag.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

public final class FrameBindingImpl extends FrameBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no view apart from the root needs an id lookup; mapBindings needs just one
     * slot.
     */
    private static final SparseIntArray sViewsWithIds = null;

    // views
    private final FrameLayout frameLayout;

    public FrameBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private FrameBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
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
        // Accepts any variable id and stores nothing.
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        // No observed fields exist, so no change ever schedules a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

}
