/*
 * Fills QueuesListFragmentBinding from a three-slot view array: the FrameLayout root in slot 0,
 * and the list and button found by id in slots 1 and 2. With no variables or expressions, the
 * single flag only records that a rebind was requested, and executeBindings clears it.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import net.ralvivik.riffplayer.R;

public final class QueuesListFragmentBindingImpl extends QueuesListFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    /**
     * Starts fully set, then the constructor's invalidateAll narrows it to 0x1.
     */
    private long dirtyFlags = -1L;
    // views
    private final FrameLayout mboundView0;

    public QueuesListFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root plus the two ids listed in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private QueuesListFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (FloatingActionButton) bindings[2]
                , (RecyclerView) bindings[1]
        );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root's binding tag after it has been stored.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // The single flag; any non-zero value counts as pending.
            this.dirtyFlags = 0x1;
        }
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // No expressions to apply, so a pass only resets the flag.
            this.dirtyFlags = 0;
        }
    }

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        // The list goes to slot 1 and the create button to slot 2, matching the casts in the
        // constructor.
        viewsWithIds.put(R.id.recyclerView, 1);
        viewsWithIds.put(R.id.createPlaylistButton, 2);
    }
}
