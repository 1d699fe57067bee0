/*
 * Fills one song row of the detail list from a SongItemViewModel. setVariable and the observable
 * listeners only set bits in mDirtyFlags and request a rebind; executeBindings later reads and
 * clears those bits, re-registers the item's observables and writes only the views whose bits are
 * set. Title, subtitle, badge text, artwork and the container click handler are rebuilt together
 * when the item itself changes, while the current-song, transition name, artwork and drag flags
 * each have their own bit. Root clicks go through a PositionClickListener to onPositionClick,
 * which forwards the song to the item's actions.
 */
package net.ralvivik.riffstudio.databinding;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.events.click.PositionClickListener;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.main.detail.SongItemViewModel;
import net.ralvivik.riffstudio.main.detail.text.SeparatorJoiner;
import net.ralvivik.riffstudio.main.detail.ui.BookmarkCountDrawable;
import net.ralvivik.riffstudio.main.master.MasterItem;
import net.ralvivik.riffstudio.shared.PitchMath;
import net.ralvivik.riffstudio.shared.TrackTextFormatter;
import net.ralvivik.riffstudio.shared.ViewBindings;

/**
 * Binds a song item of the detail list to its row views.
 */
public final class DetailItemBinding extends DetailItemBase implements PositionClickListener.OnPositionClickListener {
  
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  
  // Song bound at the last artwork update
  private BasicSong track;
  /**
   * Created on the first item bind and then reused, with its item replaced on each rebuild.
   */
  private DetailItemBinding.ItemClickHandler clickHandler;
  
  // Dirty flags
  private long mDirtyFlags = -1;
  
  // GUI elements
  private final RelativeLayout root;
  /**
   * Badge icons whose visibility follows hasArtwork and dragEnabled respectively.
   */
  private final ImageView badgeOne;
  private final ImageView badgeTwo;
  
  // On-click listeners
  private final View.OnClickListener rootClickListener;
  
  public DetailItemBinding(DataBindingComponent bindingComponent, View view) {
    // Eight slots: root 0, container 1, artwork 2, badge icons 3 and 4, title 5, subtitle 6,
    // badges 7; sViewsWithIds is null, so every slot is found through view tags.
    this(bindingComponent, view, mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds));
  }
  
  private DetailItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    super(bindingComponent, view, (ImageView) bindings[2],
          (FrameLayout) bindings[1], (TextView) bindings[7]
          , (TextView) bindings[5], (TextView) bindings[6]
    );
    // Clears the tags mapBindings used to find each view; setRootTag then stores the binding on
    // the root.
    this.artwork.setTag(null);
    this.container.setTag(null);
    this.root = (RelativeLayout) bindings[0];
    this.root.setTag(null);
    this.badgeOne = (ImageView) bindings[3];
    this.badgeOne.setTag(null);
    this.badgeTwo = (ImageView) bindings[4];
    this.badgeTwo.setTag(null);
    this.badges.setTag(null);
    this.title.setTag(null);
    this.subtitle.setTag(null);
    setRootTag(view);
    // Initialize on click listeners
    rootClickListener = new PositionClickListener(this, 1);
    invalidateAll();
  }
  
  
  @Override
  public final void invalidateAll() {
    synchronized (this) {
      // Only 0x40 is set, but every mask tested in executeBindings includes 0x40, so a full
      // invalidation repaints every view and reinstalls the root click listener.
      mDirtyFlags = 0x40L;
    }
    requestRebind();
  }
  
  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit, including the -1 start value, means a rebind is pending.
      return mDirtyFlags != 0L;
    }
  }
  
  @Override
  public final boolean setVariable(int variableId, Object variable) {
    switch (variableId) {
      // the "item" variable
      case 42: {
        SongItemViewModel observableField = (SongItemViewModel) variable;
        // Moves the local field 4 listener from the old item to the new one, so later changes on
        // the new item reach onItemChanged.
        updateRegistration(4, observableField);
        this.item = observableField;
        synchronized (this) {
          // Every per-field mask includes 0x10, so the next pass rebuilds text, artwork and click
          // handler and re-registers all four observables.
          mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
        return true;
      }
    }
    return false;
  }
  
  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId) {
    // Local ids 0 to 3 are the item's observables registered in executeBindings and map to bits
    // 0x1, 0x2, 0x4 and 0x8; id 4 is the item itself, bit 0x10.
    switch (localFieldId) {
      case 0: return onActiveChanged(fieldId);
      case 1: return onTransitionNameChanged(fieldId);
      case 2: return onHasArtworkChanged(fieldId);
      case 3: return onDragEnabledChanged(fieldId);
      case 4: return onItemChanged(fieldId);
    }
    return false;
  }
  
  private boolean onActiveChanged(int fieldId) {
    // fieldId 0 is the observable's own change; any other id returns false.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
        return true;
      }
    }
    return false;
  }
  private boolean onTransitionNameChanged(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
        return true;
      }
    }
    return false;
  }
  private boolean onHasArtworkChanged(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
        return true;
      }
    }
    return false;
  }
  private boolean onDragEnabledChanged(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
        return true;
      }
    }
    return false;
  }
  /**
   * Field 0 means the whole item changed and sets 0x10; property 21 sets only 0x20, so a selection
   * change repaints the selected state without rebuilding text or artwork.
   */
  private boolean onItemChanged(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
        return true;
      }
    }
    // property 21 of the item affects the selected state
    if (fieldId == 21) {
      // Only the selection mask 0x78 reads this bit.
      synchronized(this) {
        mDirtyFlags |= 0x20L;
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
      // Bits are read and cleared together under the lock, so a change arriving during binding
      // sets a fresh bit and triggers another pass instead of being lost.
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0;
    }
    // Read once so every step below uses the same item.
    SongItemViewModel item = this.item;
    boolean rootSelected = false;
    boolean isCurrent = false;
    DetailItemBinding.ItemClickHandler handler = null;
    String itemTitle = null;
    CharSequence badgesText = null;
    BasicSong song = null;
    String itemSubtitle = null;
    String itemTransitionName = null;
    boolean hasArtwork = false;
    boolean dragEnabled = false;
    // 0x7f covers every bit; each view write below tests a subset of it, so a zero value skips all
    // work.
    if ((dirtyFlags & 0x7fL) != 0) {
      if ((dirtyFlags & 0x51L) != 0) {
        ObservableBoolean isCurrentObs = item != null ? item.isCurrent : null;
        // Re-registering on every pass moves the listener to the current item's observable, or
        // drops it when the item is null.
        updateRegistration(0, isCurrentObs);
        isCurrent = isCurrentObs != null ? isCurrentObs.get() : false;
      }
      // Item-derived values are computed only when the item changed or on full invalidation, and
      // only for a non-null item; otherwise the locals stay null and the views receive nulls.
      if ((dirtyFlags & 0x50L) != 0 && item != null) {
        itemSubtitle = item.getSubtitle();
        song = item.item;
        // Reuses one handler per binding rather than allocating a new one for each rebind.
        if (clickHandler == null) {
          handler = new ItemClickHandler();
          clickHandler = handler;
        } else {
          handler = clickHandler;
        }
        handler.item = item;
        if (item == null) {
          handler = null;
        }
        itemTitle = item.getTitle();
        Context context = item.context;
        BasicSong badgeSong = item.item;
        Resources res = context.getResources();
        List<SpannableString> badges = new ArrayList<>();
        // Badges are added in the order bookmark count, pitch, speed, each only when it differs
        // from its neutral value.
        int bookmarkCount = badgeSong.getBookmarkCount();
        if (bookmarkCount > 0) {
          SpannableString symbol = new SpannableString("@");
          BookmarkCountDrawable drawable = new BookmarkCountDrawable(context);
          drawable.text = String.valueOf(bookmarkCount);
          // The icon is a square at five sixths of the drawable's width: an intrinsic width of 48
          // gives 48 * 5 / 6 = 40.
          int iconSize = (int) (drawable.getIntrinsicWidth() * 5.0f / 6.0f);
          drawable.setBounds(0, 0, iconSize, iconSize);
          // The ImageSpan draws the count drawable in place of the single '@' character, aligned
          // to the text bottom.
          symbol.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
          badges.add(symbol);
        }
        // A ratio of exactly 1.0 means unchanged pitch; any other ratio is converted to semitones
        // for the indicator.
        if (badgeSong.getPitch() != 1.0f) {
          badges.add(new SpannableString(TrackTextFormatter.formatPitchIndicator(res, PitchMath.ratioToSemitones(badgeSong.getPitch()))));
        }
        if (badgeSong.getPlaybackRate() != 1.0f) {
          // The rate becomes a whole percent: 1.25 gives Math.round(125.0) = 125, and 0.333 gives
          // 33.
          badges.add(new SpannableString(TrackTextFormatter.formatSpeedIndicator(res, Math.round(badgeSong.getPlaybackRate() * 100.0f))));
        }
        // Joins whatever badges were added; with none, the list passed is empty.
        badgesText = SeparatorJoiner.join(res, badges);
      }
      
      if ((dirtyFlags & 0x52L) != 0) {
        ObservableField transitionNameObs = item != null ? item.transitionName : null;
        updateRegistration(1, transitionNameObs);
        itemTransitionName = transitionNameObs != null ? (String) transitionNameObs.get() : null;
      }
      if ((dirtyFlags & 0x54L) != 0) {
        ObservableBoolean hasArtworkObs = item != null ? item.hasArtwork : null;
        updateRegistration(2, hasArtworkObs);
        hasArtwork = hasArtworkObs != null ? hasArtworkObs.get() : false;
      }
      if ((dirtyFlags & 0x58L) != 0) {
        ObservableBoolean dragEnabledObs = item != null ? item.dragEnabled : null;
        updateRegistration(3, dragEnabledObs);
        dragEnabled = dragEnabledObs != null ? dragEnabledObs.get() : false;
      }
      // The row is selected when drag is enabled or the item's selected flag is set; dragEnabled
      // is read directly because a 0x20 change arrives without 0x8, leaving the local dragEnabled
      // false.
      if ((dirtyFlags & 0x78L) != 0 && item != null && (item.dragEnabled.get() || item.selected)) {
        rootSelected = true;
      }
    }
    if ((dirtyFlags & 0x50L) != 0) {
      // Passes the previously bound track with the new song; track is only updated at the end of
      // the pass, so this call still sees the old one.
      ViewBindings.loadArtwork((AppComponent) this.mBindingComponent, this.artwork, this.track, song);
      // When the item is null, the handler stays null, which removes the container's click
      // listener.
      this.container.setOnClickListener(handler);
      TextViewBindingAdapter.setText(this.badges, badgesText);
      TextViewBindingAdapter.setText(this.title, itemTitle);
      TextViewBindingAdapter.setText(this.subtitle, itemSubtitle);
    }
    if ((dirtyFlags & 0x52L) != 0) {
      // setTransitionName exists only from API 21, so older devices skip it.
      if (Build.VERSION.SDK_INT >= 21) {
        // Transition
        this.container.setTransitionName(itemTransitionName);
      }
    }
    if ((dirtyFlags & 0x40L) != 0) {
      // Click listener
      this.root.setOnClickListener(this.rootClickListener);
    }
    if ((dirtyFlags & 0x51L) != 0) {
      // Current song state
      this.root.setActivated(isCurrent);
      // The current song shows both as the activated state and as a bold title.
      MasterItem.setBold(this.title, isCurrent);
    }
    if ((dirtyFlags & 0x78L) != 0) {
      // Selection state
      this.root.setSelected(rootSelected);
    }
    if ((dirtyFlags & 0x54L) != 0) {
      ViewBindings.setVisible(this.badgeOne, hasArtwork);
    }
    if ((dirtyFlags & 0x58L) != 0) {
      ViewBindings.setVisible(this.badgeTwo, dragEnabled);
    }
    if ((dirtyFlags & 0x50L) != 0) {
      track = song;
    }
    
  }
  
  // On-click listener implementation
  @Override
  public final void onPositionClick(int position, View view) {
    // The position argument is unused; with no item bound the click does nothing, otherwise the
    // song goes to the item's actions.
    SongItemViewModel item = this.item;
    boolean containerNotNull = item != null;
    if (containerNotNull) {
      item.actions.onSongClick(item.item);
    }
  }
  /**
   * Container listener that forwards clicks to whichever item executeBindings last gave it.
   */
  public static final class ItemClickHandler implements View.OnClickListener {
    SongItemViewModel item;
    @Override
    public final void onClick(View view) {
      item.onClick(view);
    }
  }
}
