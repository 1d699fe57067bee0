/*
 * Concrete album binding. A static table gives each view that has an id a slot in a five-entry
 * array, which mapBindings fills from the inflated tree. The private constructor casts those slots
 * into the parent's fields. The layout has no variables, so executeBindings only clears the dirty
 * flag and setVariable stores nothing.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ui.AlbumHeaderView;
import net.ralvivik.riffplayer.ui.PlayNowButton;

public final class AlbumFragmentBindingImpl extends AlbumFragmentBinding {

    //**********************************************************************//

    private static final IncludedLayouts includes = null;

    /**
     * Slot 0 is reserved for the root view, so the ids start at 1.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.albumHeader, 1);
        viewsWithIds.put(R.id.recyclerView, 2);
        viewsWithIds.put(R.id.playNowButton, 3);
        viewsWithIds.put(R.id.actionBarContainer, 4);
    }

    //**********************************************************************//

    private long dirtyFlags = -1L;

    //**********************************************************************//

    public AlbumFragmentBindingImpl(DataBindingComponent bindingComponent, View root_) {
        // There are five slots: the root plus the four ids listed above.
        this(bindingComponent, root_, mapBindings(bindingComponent, root_, 5, includes, viewsWithIds));
    }

    private AlbumFragmentBindingImpl(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        // Slot 4, the actionBarContainer view, becomes the root FrameLayout field, and slot 0, the
        // root view, becomes coordinator.
        super(bindingComponent, root_, (FrameLayout) bindings[4], (AlbumHeaderView) bindings[1], (PlayNowButton) bindings[3], (RecyclerView) bindings[2], (CoordinatorLayout) bindings[0]);
        // set bindingData
        coordinator.setTag(null);

        // Ties the root view back to this binding so the binding can be found from the view.
        setRootTag(root_);
        // Marks everything dirty and requests the first binding pass.
        invalidateAll();
    }

    //**********************************************************************//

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
            if(dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // There is nothing to bind, so this only resets the flags.
            dirtyFlags = 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        // No observable fields exist, so no field change ever needs a rebind.
        return false;
    }

    //**********************************************************************//

} // ..class
