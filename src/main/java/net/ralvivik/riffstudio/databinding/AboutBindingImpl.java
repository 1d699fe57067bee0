/*
 * Builds an AboutBinding from an already inflated hierarchy whose root is a ScrollView. The public
 * constructor collects the views into an array indexed by id, and the private one casts each slot
 * into the matching field, tags the root and marks everything dirty. There are no variables or
 * observable fields, so a rebind only clears the dirty flag. That flag is what lets
 * hasPendingBindings report whether a rebind is still queued.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public final class AboutBindingImpl extends AboutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is reserved for the root, so the
     * eleven ids fill slots 1 to 11.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final ScrollView root;
    /**
     * Starts nonzero so the binding counts as pending from construction; 1 is the single dirty bit
     * and 0 means up to date.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.verticalGuideline, 2);
        sViewsWithIds.put(R.id.horizontalGuideline1, 3);
        sViewsWithIds.put(R.id.horizontalGuideline2, 4);
        sViewsWithIds.put(R.id.horizontalGuideline3, 5);
        sViewsWithIds.put(R.id.icon, 6);
        sViewsWithIds.put(R.id.appName, 7);
        sViewsWithIds.put(R.id.companyName, 8);
        sViewsWithIds.put(R.id.divider, 9);
        sViewsWithIds.put(R.id.riffPlayerVersion, 10);
        sViewsWithIds.put(R.id.riffStudioDescription, 11);
    }

    public AboutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The size 12 is the root slot plus the eleven mapped ids; for example, the view with id
        // appName lands in slot 7 and becomes the appName field below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private AboutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (TextView) bindings[7],
                (TextView) bindings[8],
                (View) bindings[9],
                (ConstraintLayout) bindings[1],
                (Guideline) bindings[3],
                (Guideline) bindings[4],
                (Guideline) bindings[5],
                (FrameLayout) bindings[6],
                (TextView) bindings[10],
                (TextView) bindings[11],
                (Guideline) bindings[2]);
        // Slot 0 holds the root, which is cast to ScrollView, so the layout's root view must be a
        // ScrollView or this cast throws.
        this.root = (ScrollView) bindings[0];
        // Clears the tag the inflated root carried; setRootTag then stores this binding on the
        // view so it can be looked up from the view later.
        this.root.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        // The lock guards mDirtyFlags, which executeBindings and hasPendingBindings also read or
        // write under the same monitor.
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // No variables are held, so every id is accepted and the value is dropped.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        // With zero observable fields passed to the base class, no field change can affect this
        // binding.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Resetting to 0 ends the pending state; there are no expressions to evaluate here.
            mDirtyFlags = 0L;
        }
    }
}
