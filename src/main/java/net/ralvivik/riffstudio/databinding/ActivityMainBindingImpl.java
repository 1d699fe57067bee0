/*
 * Builds the main activity binding from an inflated view tree. mapBindings fills a ten-slot array
 * with the tagged root and the views listed in the id table, and the private constructor casts
 * each slot into the parent's fields and then marks the binding dirty. Because no variables or
 * observables are bound, a rebind only clears the dirty flags.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.ralvivik.riffplayer.R;

public final class ActivityMainBindingImpl
        extends ActivityMainBinding {

    /**
     * With no included layouts, mapBindings has no nested bindings to create.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = 
            null;
    /**
     * Maps a view id to its slot in the bindings array; slot 0 is not listed because the root is
     * found by its binding tag, not by id.
     */
    private static final SparseIntArray sViewsWithIds = 
            new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.splashScreen, 1);
            // The view with id actualContent lands in slot 2, which becomes the coordinatorLayout
            // field.
            sViewsWithIds.put(R.id.actualContent, 2);
                sViewsWithIds.put(R.id.fragmentInjectionPoint, 3);
                sViewsWithIds.put(R.id.toolbarContainer, 4);
                sViewsWithIds.put(R.id.toolbar, 5);
                sViewsWithIds.put(R.id.tabLayout, 6);
                sViewsWithIds.put(R.id.viewPager, 7);
                sViewsWithIds.put(R.id.bottomSheetBackgroundDimmer, 8);
                sViewsWithIds.put(R.id.bottomSheetContainer, 9);
    }
    
    /**
     * Starts with every bit set, so the binding counts as pending before its first rebind.
     */
    private long mDirtyFlags = -1L;
    
    public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 10 is the slot count and must exceed 9, the highest slot index in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10,
            sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, 
    View root, Object[] bindings) {
        super(bindingComponent, root
            , (CoordinatorLayout) bindings[2]
            , (View) bindings[8]
            , (FrameLayout) bindings[9]
            , (FrameLayout) bindings[3]
            , (FrameLayout) bindings[0]
            , (View) bindings[1]
            , (TabLayout) bindings[6]
            , (Toolbar) bindings[5]
            , (LinearLayout) bindings[4]
            , (ViewPager) bindings[7]
            );
        // Slot 0 was found through its layout tag, so that tag is cleared once mapping is done.
        this.rootLayout.setTag(null);
        // Tags the root with this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // Runs last, after every field is assigned, so the scheduled rebind sees a fully built
        // binding.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Sets one nonzero bit; only its being non-zero matters to hasPendingBindings.
            mDirtyFlags = 1L;
        }
        // requestRebind schedules executeBindings rather than running it here.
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
            // Clearing to zero is the whole rebind: there are no bound expressions to write to the
            // views, and hasPendingBindings reports false afterwards.
            mDirtyFlags = 0L;
        }
    }

    // Field change callback; this layout observes no fields.
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        // Returning false tells the base class that no rebind is needed.
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Reports every id as accepted without storing the value, since this binding has no
        // variable fields.
        boolean variableSet = true;
            return variableSet;
    }
}
