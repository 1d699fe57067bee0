/*
 * Concrete binding for the media queue layout. The static table gives each view with an id a slot
 * from 1 to 3, mapBindings fills a four-slot array with those views and puts the root FrameLayout
 * at slot 0, and the constructor casts the slots into the superclass fields. A dirty flag, read
 * and written only under this object's monitor, tracks whether a rebind is pending between
 * invalidateAll and executeBindings.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.ralvivik.riffplayer.R;

public final class FragmentMediaQueueBindingImpl extends FragmentMediaQueueBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS;

    // Maps each view id to its index in the bindings array
    static {
        INCLUDES = null;

        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.recyclerView, 1);
        VIEWS_WITH_IDS.put(R.id.topBoundary, 2);
        VIEWS_WITH_IDS.put(R.id.bottomBoundary, 3);
    }

    private final FrameLayout rootLayout;

    private long dirtyFlags = -1;

    public FragmentMediaQueueBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 4 slots: the three id-mapped views plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, VIEWS_WITH_IDS));
    }

    private FragmentMediaQueueBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, so bindings[3] (bottomBoundary) is
        // passed before bindings[1] (recyclerView).
        super(bindingComponent, root, (ImageView) bindings[3], (RecyclerView) bindings[1], (ImageView) bindings[2]);
        rootLayout = (FrameLayout) bindings[0];
        // Clears the root's tag before setRootTag records this binding on the root view.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set to 1 before a rebind is requested, and hasPendingBindings returns true until
            // executeBindings runs.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Only clears the flag and updates no view.
            this.dirtyFlags = 0;
        }
    }

    // This layout has no observed fields
    @Override
    public boolean onFieldChange(int localFieldId, int fieldId) {
        return false;
    }
}
