/*
 * Builds the action-mode header binding from an inflated tree. sViewsWithIds places dismissButton,
 * divider, title and optionsButton in slots 1 to 4, and the root ConstraintLayout fills slot 0 and
 * is kept as mRoot. The constructor passes slots 1, 2, 4, 3 because the base parameters run
 * dismissButton, divider, optionsButton, title. The flag only tracks whether a pass is pending.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import net.ralvivik.riffplayer.R;

public final class TrackMetadataActionModeBindingImpl extends TrackMetadataActionModeBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dismissButton, 1);
        sViewsWithIds.put(R.id.divider, 2);
        sViewsWithIds.put(R.id.title, 3);
        // Here title is slot 3 and optionsButton slot 4, the reverse of their order in the base
        // constructor.
        sViewsWithIds.put(R.id.optionsButton, 4);
    }
    // views
    private final ConstraintLayout mRoot;

    public TrackMetadataActionModeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root and the four views reached by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TrackMetadataActionModeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mRoot = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clears the layout tag mapBindings used to find the root.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Runs after field initializers, replacing the all-ones starting flags with 0x1.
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
    public final boolean setVariable(int variableId, Object variable) {
        // This layout has no variables; the argument is ignored and the result is true for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        // Clearing the flag is the whole pass; hasPendingBindings then returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
