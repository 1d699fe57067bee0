/*
 * Builds the master-detail binding from a view tree that contains one included layout. mapBindings
 * fills ten slots and creates the breadcrumbs header binding in slot 4 from the include inside
 * slot 2. Dirty bits in mDirtyFlags record either a full invalidation or a change reported by the
 * header. Invalidation, pending checks and rebinds are all forwarded to the header binding, so the
 * two stay in step.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import net.ralvivik.riffplayer.R;

public final class MasterDetailBindingImpl
        extends MasterDetailBinding {

    /**
     * Ten slots, matching the count passed to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = 
            new ViewDataBinding.IncludedLayouts(10);
    private static final SparseIntArray sViewsWithIds;
    static {
        // The view in slot 2, fragmentContainer, holds an include tagged
        // layout_breadcrumbs_header; its binding is built from R.layout.layout_breadcrumbs_header
        // and stored in slot 4.
        sIncludes.setIncludes(2, 
            new String[] {"layout_breadcrumbs_header"},
            new int[] {4},
            new int[] {R.layout.layout_breadcrumbs_header});
        sViewsWithIds = new SparseIntArray();
        // Slots 0 to 2 are missing from this table because those views are found by binding tags;
        // they are exactly the views whose tags the constructor clears.
        sViewsWithIds.put(R.id.masterDetailContainer, 3);
            sViewsWithIds.put(R.id.splashScreen, 5);
            sViewsWithIds.put(R.id.actualContent, 6);
            sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.bottomSheetBackgroundDimmer, 8);
        sViewsWithIds.put(R.id.bottomSheetContainer, 9);
    }
    
    /**
     * Bit 0 marks a header change and bit 1 a full invalidation; -1 sets both, so the binding
     * starts out pending.
     */
    private long mDirtyFlags = -1L;
    /**
     * The slot 1 ConstraintLayout is held privately because the parent class exposes no field for
     * it.
     */
    private final ConstraintLayout masterDetailRoot;
    
    public MasterDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10,
            sIncludes, sViewsWithIds));
    }
    private MasterDetailBindingImpl(DataBindingComponent bindingComponent, 
    View root, Object[] bindings) {
        super(bindingComponent, root
            , (CoordinatorLayout) bindings[6]
            , (View) bindings[8]
            , (FrameLayout) bindings[9]
            , (ButtonBarBinding) bindings[4]
            , (View) bindings[3]
            , (FrameLayout) bindings[0]
            , (View) bindings[5]
            , (Toolbar) bindings[7]
            , (FrameLayout) bindings[2]
            );
        this.masterDetailRoot = (ConstraintLayout) bindings[1];
        this.masterDetailRoot.setTag(null);
        this.rootLayout.setTag(null);
        this.fragmentContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Sets only bit 1, the full-invalidation bit, and discards any pending header bit.
            mDirtyFlags = 2L;
        }
        // The header is invalidated as well, so a full rebind also covers the included layout.
        breadcrumbsHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work when the header has its own unbound changes, even if this binding's
        // flags are zero.
        if (breadcrumbsHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    // Field change callback; local field 0 is the included breadcrumbs header.
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is the header binding, counted by the parent constructor's field count
            // of 1.
            case 0 :
                // For example, a change with fieldId 0 sets bit 0 and returns true, so the base
                // class requests a rebind; any other fieldId returns false.
                return markDirtyFlag(fieldId);
        }
        return false;
    }

    /**
     * Records only fieldId 0 and leaves the flags untouched for every other id.
     */
    private boolean markDirtyFlag(int fieldIdRead) {
        switch (fieldIdRead) {
            case 0: {
                synchronized (this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // The flags are cleared without being read, because no expression here depends on
            // them.
            mDirtyFlags = 0L;
        }
        // Runs the header's pending bindings in the same pass, so the included layout is not left
        // stale after this rebind.
        executeBindingsOn(breadcrumbsHeader);
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Accepts any id and stores nothing.
        return true;
    }
}
