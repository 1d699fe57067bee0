/*
 * Binds the search layout to ActivityPickerBinding. mapBindings fills six slots: five by the ids
 * listed in the table and slot 0 by the root's binding tag. The constructor hands slots 1 to 5 to
 * the parent, keeps the root LinearLayout privately and then marks everything dirty. There are no
 * bound expressions, so rebinding only clears the flags.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import net.ralvivik.riffplayer.R;

public final class SearchBindingImpl
        extends ActivityPickerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = 
            null;
    /**
     * The highest slot here is 5, so the count of 6 given to mapBindings covers slots 0 to 5.
     */
    private static final SparseIntArray sViewsWithIds = 
            new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fakeToolbar, 1);
            sViewsWithIds.put(R.id.back, 2);
            sViewsWithIds.put(R.id.searchInput, 3);
            sViewsWithIds.put(R.id.clearButton, 4);
        sViewsWithIds.put(R.id.resultsList, 5);
    }
    
    private long mDirtyFlags = -1L;
    private final LinearLayout searchRoot;
    
    public SearchBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6,
            sIncludes, sViewsWithIds));
    }
    private SearchBindingImpl(DataBindingComponent bindingComponent, 
    View root, Object[] bindings) {
        // Each cast must match the view stored in its slot; the two ImageButton slots, 2 and 4,
        // could be swapped without a compile error yet would bind the wrong buttons.
        super(bindingComponent, root
            , (ImageButton) bindings[2]
            , (ImageButton) bindings[4]
            , (FrameLayout) bindings[1]
            , (RecyclerView) bindings[5]
            , (EditText) bindings[3]
            );
        // Slot 0 is the root, found by tag; the parent has no field for it, so it is kept here.
        searchRoot = (LinearLayout) bindings[0];
        // Only the root's tag is cleared, since the other five views were matched by id, not by
        // tag.
        searchRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // There is nothing to write to the views; only the pending state resets.
            mDirtyFlags = 0L;
        }
    }

    // Field change callback; this layout observes no fields.
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Accepts any variable id without storing it.
        boolean variableSet = true;
            return variableSet;
    }
}
