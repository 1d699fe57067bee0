/*
 * Resolves the eight views of a layout for the base class and keeps the FrameLayout root. With
 * nothing to observe, its dirty state is a single bit that invalidateAll sets and executeBindings
 * clears.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.SlowViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import net.ralvivik.riffplayer.R;

/**
 * Binding with no variables. It only exposes the seven views of the layout, and executeBindings() just clears
 * the dirty bit.
 */
public final class PlayerPagerBinding extends ActivityFeatureShowcaseBinding {
  private final static ViewDataBinding.IncludedLayouts sIncludes = null;
  private final static SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Seven views are found by id into slots 1 to 7. mapBindings gets eight slots, so slot 0 holds
    // the root.
    sViewsWithIds.put(R.id.background, 1);
    sViewsWithIds.put(R.id.main_container, 2);
    sViewsWithIds.put(R.id.viewPagerDots, 3);
    sViewsWithIds.put(R.id.viewPager, 4);
    sViewsWithIds.put(R.id.prevButton, 5);
    sViewsWithIds.put(R.id.nextButton, 6);
    sViewsWithIds.put(R.id.unlockButton, 7);
  }

  private long mDirtyFlags = -1L;
  private final FrameLayout mboundView0;

  public PlayerPagerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    this (bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private PlayerPagerBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base class takes the views in its own parameter order, so the slots are not consecutive:
    // background 1, main_container 2, nextButton 6, prevButton 5, unlockButton 7, viewPager 4 and
    // viewPagerDots 3.
    super(bindingComponent, root, (ImageView) bindings[1]
        , (ConstraintLayout) bindings[2]
        , (ImageButton) bindings[6]
        , (ImageButton) bindings[5]
        , (Button) bindings[7]
        , (SlowViewPager) bindings[4]
        , (TabLayout) bindings[3]
        );
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets the one dirty bit and requests a rebind, so hasPendingBindings stays true until the
    // first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
      // Returns true for any id and stores nothing.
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
    // No observable is registered, so field changes never cause a rebind.
    return false;
  }
}
