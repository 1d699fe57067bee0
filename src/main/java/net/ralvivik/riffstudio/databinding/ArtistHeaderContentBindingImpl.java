/*
 * Concrete binding for the artist header content layout. Construction walks the inflated tree
 * once, puts each view it finds into a fixed slot, passes the slots to the parent constructor,
 * then marks everything dirty. With no variables, a rebind only clears the dirty flag.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.motion.MotionLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ui.TintedArtView;

public final class ArtistHeaderContentBindingImpl extends ArtistHeaderContentBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps a view id to its slot in the bindings array; for example, artistArt0 lands in slot 5,
   * which the private constructor passes as the first art view.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.invisibleActionBar, 1);
    sViewsWithIds.put(R.id.topAnchor, 2);
    sViewsWithIds.put(R.id.artistArt2, 3);
    sViewsWithIds.put(R.id.artistArt1, 4);
    sViewsWithIds.put(R.id.artistArt0, 5);
    sViewsWithIds.put(R.id.title, 6);
    sViewsWithIds.put(R.id.caption, 7);
  }

  /**
   * Nonzero means a rebind is pending; invalidateAll sets it to 1 and executeBindings resets it to
   * 0, each under the instance lock.
   */
  private long mDirtyFlags = -1L;

  public ArtistHeaderContentBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Eight slots: index 0 is the root, found by its binding tag rather than by id, and indexes 1
    // through 7 come from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ArtistHeaderContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are reordered to match the parent's parameters, which run alphabetically by field
    // name.
    super(bindingComponent, root, (TintedArtView) bindings[5]
        , (TintedArtView) bindings[4]
        , (TintedArtView) bindings[3]
        , (TextView) bindings[7]
        , (Space) bindings[1]
        , (MotionLayout) bindings[0]
        , (TextView) bindings[6]
        , (Space) bindings[2]
        );
    this.motionLayout.setTag(null);
    setRootTag(root);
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
