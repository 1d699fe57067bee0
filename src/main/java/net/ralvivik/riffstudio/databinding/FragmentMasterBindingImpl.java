/*
 * Binds the master layout, whose root view is the RecyclerView itself. mapBindings returns a
 * one-slot array holding that root, and the constructor passes it up and clears its tag. A dirty
 * flag guarded by this object's monitor tracks whether a rebind is pending.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

public final class FragmentMasterBindingImpl extends FragmentMasterBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        INCLUDES = null;

        // No view is looked up by id, since the only bound view is the root.
        VIEWS_WITH_IDS = null;
    }

    private long dirtyFlags = -1;

    public FragmentMasterBindingImpl(DataBindingComponent bindingComponent, View root) {
        // A single slot is enough because the array holds only the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, INCLUDES, VIEWS_WITH_IDS));
    }

    private FragmentMasterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (RecyclerView) bindings[0]);
        // Clears the tag on the root view before setRootTag records this binding on it.
        recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // The flag is set before the rebind request, so hasPendingBindings already reports true
        // when the request is made.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Only clears the flag and writes no view, so hasPendingBindings returns false
            // afterwards.
            this.dirtyFlags = 0;
        }
    }

    // This layout has no observed fields
    @Override
    public boolean onFieldChange(int localFieldId, int fieldId) {
        return false;
    }
}
