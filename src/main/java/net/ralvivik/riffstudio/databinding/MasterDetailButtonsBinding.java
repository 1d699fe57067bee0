/*
 * Binds a layout of three views, a LinearLayout root and two buttons, and passes them to the base
 * class. The layout has no variables, so executeBindings only clears the single dirty bit.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import net.ralvivik.riffplayer.R;

public final class MasterDetailButtonsBinding extends ButtonBarBinding {
  private final static ViewDataBinding.IncludedLayouts sIncludes = null;
  private final static SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The master and detail buttons are found by id into slots 1 and 2, and slot 0 holds the root
    // container.
    sViewsWithIds.put(R.id.buttonMaster, 1);
    sViewsWithIds.put(R.id.buttonDetail, 2);
  }

  /**
   * Starts with every bit set, so hasPendingBindings is true until the first pass.
   */
  private long mDirtyFlags = -1L;

  public MasterDetailButtonsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    this (bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private MasterDetailButtonsBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, (LinearLayout) bindings[0]
        , (Button) bindings[2]
        , (ImageButton) bindings[1]
        );
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x1 is the only flag here, and executeBindings() just clears it.
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
      // Returns true for any id but stores nothing.
      return true;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean onFieldChange(int fieldId, int localFieldId) {
    // No observable is registered, so no field change ever causes a rebind.
    return false;
  }
}
