/*
 * Concrete binding for the base header layout, built from an array of top-level views rather than
 * a single root. The first root becomes the binding root. The collapsing toolbar is found in slot
 * 0 by its tag, and the background and toolbar come from their ids in slots 1 and 2. Rebinding
 * only clears the dirty flag, since no variables exist.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import net.ralvivik.riffplayer.R;

public final class BaseHeaderBindingImpl extends BaseHeaderBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.background, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
  }

  private long mDirtyFlags = -1L;

  public BaseHeaderBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
    // Three slots in all; mapBindings scans the views in roots to fill them.
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds));
  }
  private BaseHeaderBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    super(bindingComponent, roots[0], (ImageView) bindings[1]
        , (CollapsingToolbarLayout) bindings[0]
        , (Toolbar) bindings[2]
        );
    // The toolbar layout was located by its tag, so that tag is cleared once the parent holds the
    // reference.
    this.collapsingToolbar.setTag(null);
    // Tags each root view with this binding.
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
