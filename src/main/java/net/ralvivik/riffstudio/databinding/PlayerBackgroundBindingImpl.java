/*
 * Concrete binding for the player background. Both scroll views are found by tag, slot 0 as the
 * primary and slot 1 as the secondary, and their tags are cleared after the parent constructor
 * stores them. The roots are then tagged with this binding and a rebind is scheduled, which only
 * resets the dirty flag.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import net.ralvivik.riffstudio.main.player.ui.PlayerBackgroundScrollView;

public final class PlayerBackgroundBindingImpl extends PlayerBackgroundBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;

  private long mDirtyFlags = -1L;

  public PlayerBackgroundBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
    // Two slots, one per scroll view; with sViewsWithIds null, no lookup by id happens.
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
  }
  private PlayerBackgroundBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    super(bindingComponent, roots[0], (PlayerBackgroundScrollView) bindings[0]
        , (PlayerBackgroundScrollView) bindings[1]
        );
    this.primaryScroll.setTag(null);
    this.secondaryScroll.setTag(null);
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

  /**
   * Reports success for any id while storing nothing, since the layout declares no variables.
   */
  @Override
  public final boolean setVariable(int variableId, Object variable) {
      return true;
  }
}
