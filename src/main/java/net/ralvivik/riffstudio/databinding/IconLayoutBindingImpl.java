/*
 * Concrete binding for the two-text layout. With no id table, both text views are located only by
 * their binding tags, which are cleared once the parent has its references. Rebinding does nothing
 * but clear the dirty flag.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

public final class IconLayoutBindingImpl extends IconLayoutBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Null means no view is found by id; mapBindings relies on tags alone for both slots.
   */
  private static final SparseIntArray sViewsWithIds = null;

  private long mDirtyFlags = -1L;

  public IconLayoutBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
  }
  private IconLayoutBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    // Slot 1 becomes primaryText and slot 0 becomes secondaryText, so the tag order in the layout
    // decides which view each field refers to.
    super(bindingComponent, roots[0], (TextView) bindings[1]
        , (TextView) bindings[0]
        );
    this.primaryText.setTag(null);
    this.secondaryText.setTag(null);
    setRootTag(roots);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1L;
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
  public final void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId) {
    return false;
  }

  @Override
  public final boolean setVariable(int variableId, Object variable) {
      return true;
  }
}
