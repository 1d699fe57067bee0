/*
 * Builds the request dialog binding from an inflated tree. sViewsWithIds puts requestText in slot
 * 1, ratingBar in slot 2 and notNow in slot 3, and the root LinearLayout fills slot 0. The
 * constructor passes slots 3, 2 and 1 because the base parameters run notNow, ratingBar,
 * requestText. The flag tracks only whether a pass is pending.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import net.ralvivik.riffplayer.R;

public final class RequestDialogBindingImpl extends RequestDialogBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.requestText, 1);
        sViewsWithIds.put(R.id.ratingBar, 2);
        // Slot numbers must match the indices cast in the private constructor.
        sViewsWithIds.put(R.id.notNow, 3);
    }
    // views
    private final LinearLayout mRoot;

    public RequestDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RequestDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.Button) bindings[3]
            , (net.ralvivik.riffstudio.rate.RiffRatingBar) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag mapBindings used to find the root.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Runs after field initializers, so the all-ones starting flags become 0x1.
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
        // Nothing to bind; clearing the flag ends the pending state.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
