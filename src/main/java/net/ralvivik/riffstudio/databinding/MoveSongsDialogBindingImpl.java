/*
 * Builds a MoveSongsDialogBinding from the inflated move-songs layout. It keeps no private root
 * field: the root FrameLayout from slot 0 is passed up as the public dialogRoot, and the Spinner
 * from slot 1 as targetSetlistSpinner. The constructor then tags the root and queues a rebind that
 * only clears the dirty flag.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import net.ralvivik.riffplayer.R;

public final class MoveSongsDialogBindingImpl extends MoveSongsDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.target_setlist_spinner, 1);
    }

    public MoveSongsDialogBindingImpl(DataBindingComponent bindingComponent, View root_) {
        this(bindingComponent, root_, mapBindings(bindingComponent, root_, 2, sIncludes, sViewsWithIds));
    }

    private MoveSongsDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 serves as both the binding root and dialogRoot, so it must be a FrameLayout.
        super(bindingComponent, root, (FrameLayout) bindings[0], (Spinner) bindings[1]);
        // dialogRoot was already assigned by the super call above, so it can be used here.
        this.dialogRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Stays nonzero from construction until executeBindings runs.
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
}
