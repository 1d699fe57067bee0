/*
 * Builds the album header binding from an inflated view tree. A static table maps each child view
 * id to a slot, and mapBindings fills a five-slot array with the root in slot 0 and the four
 * children in slots 1 to 4. The constructor then hands these to the base class in its parameter
 * order. With no variables or expressions, the dirty flag only records whether a pass is pending.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import net.ralvivik.riffplayer.R;

public final class AlbumHeaderContentBindingImpl extends AlbumHeaderContentBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must match the indices cast in the private constructor; caption is slot 4
        // and is passed first.
        sViewsWithIds.put(R.id.coverArt, 1);
        sViewsWithIds.put(R.id.disc, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.caption, 4);
    }

    public AlbumHeaderContentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AlbumHeaderContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.support.constraint.motion.MotionLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the layout tag on the root, which mapBindings used to find it.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Runs after field initializers, so it replaces the all-ones starting value of mDirtyFlags
        // with 0x1.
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
