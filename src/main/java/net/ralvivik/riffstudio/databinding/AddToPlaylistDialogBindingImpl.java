/*
 * Fills an AddToPlaylistDialogBinding from an inflated hierarchy rooted at a ConstraintLayout. The
 * title goes to slot 1 and the list to slot 2 of a three-slot array, with slot 0 holding the root.
 * The private constructor casts them into place, tags the root and queues a first rebind.
 * Rebinding only clears the single dirty flag, because nothing is bound.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public final class AddToPlaylistDialogBindingImpl extends AddToPlaylistDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final ConstraintLayout root;
    private long mDirtyFlags = -1L;

    static {
        // These slot numbers must match the indices cast in the private constructor: 1 is title
        // and 2 is recyclerView.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.recyclerView, 2);
    }

    public AddToPlaylistDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private AddToPlaylistDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (RecyclerView) bindings[2],
                (TextView) bindings[1]);
        // The cast requires the layout's root view to be a ConstraintLayout.
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // The value 1 marks the binding as pending; executeBindings resets it to 0.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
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
