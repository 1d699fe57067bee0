/*
 * Binds an inflated setlist layout to the fields of SetlistFragmentBinding. mapBindings fills a
 * 3-slot array with the root FrameLayout at 0, the empty-state view at 1 and the song list at 2,
 * and the private constructor passes those on. There are no variables, so the flag methods only
 * track one pending rebind, which executeBindings clears.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.main.detail.ui.EmptySetlistStateView;

public final class EmptySetlistBindingImpl extends SetlistFragmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Keys are view ids and values are the slot each view lands in. A view whose id is not listed
     * here gets no slot in the array.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.emptyState, 1);
        sViewsWithIds.put(R.id.songList, 2);
    }

    private long mDirtyFlags = -1L;
    /**
     * Kept only so its layout tag can be cleared; the parent does not expose it.
     */
    private final FrameLayout rootLayout;
    public EmptySetlistBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private EmptySetlistBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (EmptySetlistStateView) bindings[1]
            , (RecyclerView) bindings[2]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x1 and calls requestRebind. Once executeBindings runs on the
        // scheduled pass, hasPendingBindings turns false.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            return variableSet;
    }
}
