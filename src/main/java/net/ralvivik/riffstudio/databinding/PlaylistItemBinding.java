/*
 * Fills one master list row from a MasterItem. setVariable and the item's two observables set bits
 * in mDirtyFlags; executeBindings reads and clears those bits, then updates the name, artwork quad
 * and subtitle, the playing state and the selection indicator. A click on the row container goes
 * through a PositionClickListener to onPositionClick, which passes the item's uuid to the item's
 * callbacks.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.realm.RealmList;

import net.ralvivik.riffstudio.events.click.PositionClickListener;
import net.ralvivik.riffstudio.main.master.MasterItem;
import net.ralvivik.riffstudio.main.master.SetlistSelectionListener;
import net.ralvivik.riffstudio.main.master.ui.ImageQuadView;
import net.ralvivik.riffstudio.shared.ViewBindings;

/**
 * Binds a master list item to its row views.
 */
public final class PlaylistItemBinding extends PlaylistItemBase implements PositionClickListener.OnPositionClickListener {
  
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  
  // GUI elements
  private final RelativeLayout container;
  private final ImageView selectedIcon;
  
  // On-click listeners
  private final View.OnClickListener itemClickListener;
  
  // Dirty flags
  private long mDirtyFlags = -1;
  
  public PlaylistItemBinding(DataBindingComponent bindingComponent, View view) {
    // Five slots, found through view tags because sViewsWithIds is null: container 0, artwork 1,
    // selected icon 2, title 3, subtitle 4.
    this(bindingComponent, view, mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
  }
  
  private PlaylistItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    super(bindingComponent, view, (ImageQuadView) bindings[1]
          , (TextView) bindings[3], (TextView) bindings[4]
    );
    this.artwork.setTag(null);
    this.container = (RelativeLayout) bindings[0];
    this.container.setTag(null);
    this.selectedIcon = (ImageView) bindings[2];
    this.selectedIcon.setTag(null);
    this.title.setTag(null);
    this.subtitle.setTag(null);
    setRootTag(view);
    // Initialize on click listeners
    itemClickListener = new PositionClickListener(this, 1);
    invalidateAll();
  }
  
  @Override
  public final void invalidateAll() {
    // Bits are 0x1 playing, 0x2 selected, 0x4 item and 0x8 full invalidation; every mask in
    // executeBindings includes 0x8, so this repaints everything.
    synchronized (this) { mDirtyFlags = 0x8L; }
    requestRebind();
  }
  
  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0L;
    }
  }
  
  @Override
  public final boolean setVariable(int variableId, Object variable) {
    switch (variableId) {
      // the "item" variable
      case 42: {
        MasterItem item = (MasterItem) variable;
        // Local field 2 tracks the item itself; its own change sets 0x4 through onItemChanged.
        updateRegistration(2, item);
        this.item = item;
        // notify change
        synchronized (this) { mDirtyFlags |= 0x4L; }
        notifyPropertyChanged(42);
        super.requestRebind();
        return true;
      }
    }
    return false;
  }
  
  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId) {
    switch (localFieldId) {
      // Local ids 0 and 1 are the item observables registered in executeBindings; fieldId 0 is
      // their own change, and other ids return false.
      case 0: return onPlayingChanged(fieldId);
      case 1: return onSelectedChanged(fieldId);
      case 2: return onItemChanged(fieldId);
    }
    return false;
  }
  
  private boolean onPlayingChanged(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
        return true;
      }
    }
    return false;
  }
  private boolean onSelectedChanged(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
        return true;
      }
    }
    return false;
  }
  private boolean onItemChanged(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
        return true;
      }
    }
    return false;
  }
  
  @Override
  public final void executeBindings() {
    long dirtyFlags;
    // Collect the dirty flags -----------------------
    synchronized(this) {
      // Bits are read and cleared together under the lock, so a change during binding triggers
      // another pass.
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0;
    }
    MasterItem item = this.item;
    boolean isPlaying = false;
    String itemSubtitle = null;
    String itemTitle = null;
    Uri[] itemArtworkUris = null;
    boolean isSelected = false;
    if ((dirtyFlags & 0xfL) != 0) {
      if ((dirtyFlags & 0xdL) != 0) {
        // The playing flag is read from the item's subtitle observable and registered as local
        // field 0, so its changes set 0x1.
        ObservableBoolean isPlayingObs = item != null ? item.subtitle : null;
        updateRegistration(0, isPlayingObs);
        isPlaying = isPlayingObs != null ? isPlayingObs.get() : false;
      }
      // Name, artwork and subtitle are recomputed only when the item changed or on full
      // invalidation, and only for a non-null item.
      if ((dirtyFlags & 0xcL) != 0 && item != null) {
        itemTitle = item.item.getName();
        RealmList artworkList = item.item.getArtworkUris();
        // Each stored artwork string is parsed into a Uri in list order; an empty list gives an
        // empty array.
        itemArtworkUris = new Uri[artworkList.size()];
        int size = artworkList.size();
        for (int index = 0; index < size; index++) {
          itemArtworkUris[index] = Uri.parse((String) artworkList.get(index));
        }
        itemSubtitle = item.getSubtitle();
      }
      if ((dirtyFlags & 0xeL) != 0) {
        // The selection flag comes from the item's title observable, registered as local field 1.
        ObservableBoolean isSelectedObs = item != null ? item.title : null;
        updateRegistration(1, isSelectedObs);
        isSelected = isSelectedObs != null ? isSelectedObs.get() : false;
      }
    }
    
    if ((dirtyFlags & 0xcL) != 0) {
      // With a null item, the quad gets null and both texts are cleared.
      this.artwork.setImageUris(itemArtworkUris);
      TextViewBindingAdapter.setText(this.title, itemTitle);
      TextViewBindingAdapter.setText(this.subtitle, itemSubtitle);
    }
    if ((dirtyFlags & 0x8L) != 0) {
      // Click listener
      this.container.setOnClickListener(itemClickListener);
    }
    if ((dirtyFlags & 0xdL) != 0) {
      // Playing state
      this.container.setActivated(isPlaying);
      // Playing shows both as the activated state and as a bold title.
      MasterItem.setBold(this.title, isPlaying);
    }
    if ((dirtyFlags & 0xeL) != 0) {
      // Selection indicator
      this.container.setSelected(isSelected);
      // Selection drives both the container's selected state and the icon's visibility.
      ViewBindings.setVisible(this.selectedIcon, isSelected);
    }
  }
  
  // On-click listener implementation
  @Override
  public final void onPositionClick(int position, View view) {
    // The position is unused; with no item bound the click does nothing, otherwise the item's uuid
    // goes to callbacks.onQueryChanged.
    MasterItem item = this.item;
    boolean containerNotNull = item != null;
    if (containerNotNull) {
      SetlistSelectionListener callbacks = item.callbacks;
      String itemId = item.item.getUuid();
      item.item.getName();
      callbacks.onQueryChanged(itemId);
    }
  }
}
