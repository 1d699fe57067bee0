/*
 * Shows a MediaItem in two text views separated by a divider. setTrack stores the item and marks
 * it dirty. executeBindings then puts the content URI in the title and the display name in the
 * subtitle, hides each view whose text is null, and hides the divider unless both texts are
 * present. The item is not observed, so edits inside it appear only after setTrack is called
 * again.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralvivik.riffstudio.shared.MediaItem;
import net.ralvivik.riffstudio.shared.ViewBindings;

public final class TrackDetailsBindingImpl extends TrackDetailsBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = null;

  private final LinearLayout rootLayout;

  private final View divider;

  private long dirtyFlags;

  public TrackDetailsBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
  }

  private TrackDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are 0 root layout, 1 title, 2 divider and 3 subtitle, all found by binding tag since
    // there is no id map.
    super(bindingComponent, root, (TextView) bindings[1],(TextView) bindings[3]);
    this.dirtyFlags = -1L;
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.divider = (View) bindings[2];
    this.divider.setTag(null);
    this.title.setTag(null);
    this.subtitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // 0x2 marks full invalidation and 0x1 a new track; both fall in the 0x3 mask, so either
        // one updates every view.
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
        return dirtyFlags != 0
        ;
    }
  }

  @Override
  public final boolean setVariable(int variable, Object variableValue) {
    boolean variableSet = true;
    if (42 == variable) {
      setTrack((MediaItem) variableValue);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final void setTrack(MediaItem track) {
    // No updateRegistration here: a MediaItem is stored but not observed, so only another setTrack
    // call refreshes the views.
    this.track = track;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(42);
    super.requestRebind();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    MediaItem track = this.track;
    String trackContentUriProperty = null;
    String trackDisplayNameProperty = null;
    boolean dividerVisible = false;
    boolean titleVisible = false;
    boolean subtitleVisible = false;
    if ((dirtyFlags & 0x3L) != 0) {

        // A null track leaves both strings null, so all three views are hidden and both texts are
        // set to null.
        if (track != null) {

            trackContentUriProperty = track.getContentUri();

            trackDisplayNameProperty = track.getDisplayName();
        }

        // Title visibility follows the content URI, and subtitle visibility follows the display
        // name.
        titleVisible = trackContentUriProperty != null;
        subtitleVisible = trackDisplayNameProperty != null;

        if ((dirtyFlags & 0x3L) != 0) {
            if (titleVisible) {
                dirtyFlags |= 0x8L;
            }
            else {
                dirtyFlags |= 0x4L;
            }
        }
    }
    // The divider is shown only when both texts are present.
    if ((dirtyFlags & 0x3L) != 0 && titleVisible) {
        // Example: content URI present and display name null gives title shown, subtitle hidden,
        // divider hidden.
        dividerVisible = subtitleVisible;
    }
    if ((dirtyFlags & 0x3L) != 0) {

        ViewBindings.setVisible(this.divider, dividerVisible);
        android.databinding.adapters.TextViewBindingAdapter.setText(title, trackContentUriProperty);
        ViewBindings.setVisible(this.title, titleVisible);
        android.databinding.adapters.TextViewBindingAdapter.setText(subtitle, trackDisplayNameProperty);
        ViewBindings.setVisible(this.subtitle, subtitleVisible);
    }
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId) {
    // Returns false for every change, since this binding registers no observed fields.
    return false;
  }
}
