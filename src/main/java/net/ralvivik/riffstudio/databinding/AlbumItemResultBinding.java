/*
 * Binds an album result row by filling ItemResultBinding's view fields from the mapped layout.
 * mapBindings builds a six-slot array: the root at slot 0 and five views found by id through
 * sViewsWithIds. The constructor hands those slots to ItemResultBinding, clears the root tag and
 * stores the binding on the view. No variables or observed fields exist, so invalidateAll sets one
 * dirty bit that executeBindings only clears.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public final class AlbumItemResultBinding extends ItemResultBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 holds the root, so the id slots
     * start at 1.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.albumCover, 1);
        sViewsWithIds.put(R.id.titleContainer, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.artist, 4);
        sViewsWithIds.put(R.id.subtitle, 5);
    }


    public AlbumItemResultBinding(DataBindingComponent bindingComponent, View view) {
        // The count 6 sizes the array for the root at 0 plus the five id slots 1 through 5.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }
    private AlbumItemResultBinding
    (DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The casts follow slot numbers, not the superclass parameter order: artist is slot 4 but
        // the second view argument, and the root RelativeLayout is slot 0.
        super(bindingComponent, view
                , (ImageView) bindings[1]
                , (TextView) bindings[4]
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[5]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[2]
        );
        // The root's tag is cleared before setRootTag stores this binding on the view.
        this.root.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Bit 1 is the only flag; any nonzero value makes hasPendingBindings report true.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        // Nothing is registered, so every change is reported as unhandled.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
}
