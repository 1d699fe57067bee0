/*
 * Binds the about screen's layout. It maps the inflated view tree into a nine-slot array, passes
 * the header, the guidelines and the title, version and description views to the superclass
 * fields, and keeps the root ScrollView in a private field. The layout has no variables or
 * expressions, so the dirty-flag cycle only records whether a rebind was requested. The
 * constructor marks the binding dirty through invalidateAll, and executeBindings just clears the
 * flag.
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

public final class AboutFragmentBindingImpl extends AboutActivityBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    /**
     * Starts with every bit set, but the constructor's call to invalidateAll replaces that with
     * the single bit 0x1.
     */
    private long dirtyFlags = -1L;

    private final ScrollView mboundView0;

    public AboutFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots: slot 0 is the root, and slots 1 to 8 come from the id table in the static
        // block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }

    private AboutFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (ConstraintLayout) bindings[1]
                , (Guideline) bindings[3]
                , (Guideline) bindings[4]
                , (Guideline) bindings[5]
                , (TextView) bindings[8]
                , (FrameLayout) bindings[6]
                , (TextView) bindings[7]
                , (Guideline) bindings[2]
        );
        this.mboundView0 = (ScrollView) bindings[0];
        // Clears the tag that was used to find the root during mapping, now that the view is held
        // in a field.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // The only flag this binding uses; any non-zero value makes hasPendingBindings report
            // true.
            this.dirtyFlags = 0x1;
        }
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // With no expressions there is nothing to apply, so a pass only resets the flag.
            this.dirtyFlags = 0;
        }
    }

    static {
        includes = null;
        // Maps each view id to its slot in the array built by mapBindings; these views carry ids
        // but no expressions.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.header, 1);
        viewsWithIds.put(R.id.verticalGuideline, 2);
        viewsWithIds.put(R.id.horizontalGuideline1, 3);
        viewsWithIds.put(R.id.horizontalGuideline2, 4);
        viewsWithIds.put(R.id.horizontalGuideline3, 5);
        viewsWithIds.put(R.id.riffStudioTitle, 6);
        viewsWithIds.put(R.id.riffStudioVersion, 7);
        viewsWithIds.put(R.id.riffStudioDescription, 8);
    }
}
