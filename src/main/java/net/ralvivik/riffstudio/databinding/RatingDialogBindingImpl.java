/*
 * Builds the rating dialog binding from an inflated tree. mapBindings fills two slots: the root
 * LinearLayout in slot 0, kept privately as mRoot, and the rating bar in slot 1, found through
 * sViewsWithIds. The layout has no variables or expressions, so the dirty flag only records
 * whether a pass is pending.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import net.ralvivik.riffplayer.R;

public final class RatingDialogBindingImpl extends RatingDialogBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // This slot number must match the index cast for the rating bar in the private
        // constructor.
        sViewsWithIds.put(R.id.ratingBar, 1);
    }
    // views
    private final LinearLayout mRoot;

    public RatingDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private RatingDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (net.ralvivik.riffstudio.rate.RiffRatingBar) bindings[1]
            );
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that mapBindings used to find the root.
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
        // Clearing the flag is the whole pass, since there is nothing to bind.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
