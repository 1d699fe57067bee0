/*
 * Binds an inflated track row. mapBindings fills a 6-slot array, with the root ConstraintLayout at
 * 0 and the track, title, subtitle, selected icon and options button at 1 to 5 as sViewsWithIds
 * lists them, and the private constructor passes them on. With no variables, the only state is one
 * dirty bit that invalidateAll sets, hasPendingBindings reads and executeBindings clears.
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

public final class TrackRowBindingImpl extends TrackRowBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.track, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.subtitle, 3);
        sViewsWithIds.put(R.id.selectedIcon, 4);
        sViewsWithIds.put(R.id.optionsButton, 5);
    }

    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;
    public TrackRowBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 6 is one more than the highest slot in sViewsWithIds, which is 5, so the array must hold
        // slots 0 to 5 for the options button to fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TrackRowBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are read in reverse, 5 down to 1, because the parent takes the options button
        // first and the track last.
        super(bindingComponent, root
            , (ImageButton) bindings[5]
            , (ImageView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Called at the end of the constructor and by callers wanting a refresh. It sets bit 0x1 under
     * the lock, then schedules executeBindings through requestRebind.
     */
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
