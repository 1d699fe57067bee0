/*
 * Binds a HoverPlayerViewModel to the hover player's play/pause and seek controls. setState
 * registers the model as observed field 0. Property changes then arrive through onFieldChange and
 * onChangeState as dirty bits. executeBindings turns those bits into drawable ids and applies them
 * with HoverPlayerViewModel.setCompatImageResource. Clicks go through three PositionClickListener
 * instances, each carrying a source id, back into onPositionClick, which forwards them to the
 * model's listener read at click time.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.events.click.PositionClickListener;
import net.ralvivik.riffstudio.main.player.ui.HoverProgressView;
import net.ralvivik.riffstudio.player.hover.HoverPlayerFrameLayout;
import net.ralvivik.riffstudio.player.hover.HoverPlayerViewModel;

public final class HoverPlayerBindingImpl extends HoverPlayerBinding implements PositionClickListener.OnPositionClickListener {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    // The progress view has no binding tag, so it is found by its id and placed in slot 4 of the
    // mapped array.
    viewsWithIds.put(R.id.hoverProgress, 4);
  }

  /**
   * Bits: 0x1 is a new state or a property id 0 change, 0x2 is id 12, 0x4 is id 36, 0x8 is id 3,
   * and 0x10 is full invalidation; it is only read or written under this object's lock.
   */
  private long dirtyFlags;

  private final View.OnClickListener playPauseListener;

  private final View.OnClickListener seekForwardListener;

  private final View.OnClickListener seekBackwardListener;

  public HoverPlayerBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
  }

  private HoverPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Tagged slots are 0 frame, 1 seek backward, 2 play/pause icon and 3 seek forward; slot 4
    // comes from the id map.
    super(bindingComponent, root, (HoverPlayerFrameLayout) bindings[0],(HoverProgressView) bindings[4],(ImageView) bindings[2],(ImageButton) bindings[1],(ImageButton) bindings[3]);
    this.dirtyFlags = -1L;
    this.playerFrame.setTag(null);
    this.playPauseIcon.setTag(null);
    this.seekBackwardButton.setTag(null);
    this.seekForwardButton.setTag(null);
    setRootTag(root);
    // Created once, but set on the views only when executeBindings sees the invalidation bit 0x10.
    this.playPauseListener = new PositionClickListener(this, 2);
    this.seekForwardListener = new PositionClickListener(this, 3);
    this.seekBackwardListener = new PositionClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // Every mask in executeBindings includes 0x10, so a full invalidation refreshes all three
        // icons and reattaches the click listeners.
        dirtyFlags = 0x10L;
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
    // 42 is the only accepted variable id; any other id returns false.
    if (42 == variable) {
      setState((HoverPlayerViewModel) variableValue);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final void setState(HoverPlayerViewModel state) {
    // Stops observing the previous model and starts observing the new one as field 0, so its later
    // property changes reach onFieldChange.
    updateRegistration(0, state);
    this.state = state;
    synchronized(this) {
      // Bit 0x1 is in all three icon masks, so replacing the model redraws every icon.
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(42);
    super.requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId) {
    if (localFieldId != 0) {
      return false;
    }
    return onChangeState(fieldId);
  }

  // Maps a changed property id of the observed state to its dirty flag.
  private boolean onChangeState(int fieldId) {
    // Id 0 sets the same bit as replacing the model; ids not listed return false and add no dirty
    // bit.
    if (fieldId == 0) {
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        return true;
    }
    else if (fieldId == 12) {
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        return true;
    }
    else if (fieldId == 36) {
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        return true;
    }
    else if (fieldId == 3) {
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        return true;
    }
    return false;
  }

  @Override
  public final void executeBindings() {
    // Copying and clearing the flags under the lock lets changes made during this pass set fresh
    // bits for the next pass.
    long dirtyFlags = 0;
    int viewModelIconPlayPauseId = 0;
    int viewModelIconSeekBackId = 0;
    int viewModelIconSeekForwardId = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    HoverPlayerViewModel state = this.state;
    // Example: a change to id 36 sets 0x4, and 0x4 & 0x15 is nonzero while 0x4 & 0x13 and 0x4 &
    // 0x19 are zero, so only the play/pause icon is recomputed.
    if ((dirtyFlags & 0x1fL) != 0) {

        if ((dirtyFlags & 0x19L) != 0) {
            // With a null state the ids stay 0, and 0 is what reaches setCompatImageResource.
            if (state != null) {
                viewModelIconSeekForwardId = R.drawable.ic_hover_player_seek_forwards;
            }
        }

        if ((dirtyFlags & 0x15L) != 0) {
            if (state != null) {
                // The only icon that depends on model data: pause while playing, play otherwise.
                viewModelIconPlayPauseId = state.playing
                    ? R.drawable.ic_pause_circle_filled_black_96dp
                    : R.drawable.ic_play_circle_filled_black_96dp;
            }
        }

        if ((dirtyFlags & 0x13L) != 0) {
            if (state != null) {
                viewModelIconSeekBackId = R.drawable.ic_hover_player_seek_backwards;
            }
        }
    }
    if ((dirtyFlags & 0x10L) != 0) {

        // Listeners are not reattached on state changes; they read the model when clicked.
        this.playPauseIcon.setOnClickListener(playPauseListener);
        this.seekBackwardButton.setOnClickListener(seekBackwardListener);
        this.seekForwardButton.setOnClickListener(seekForwardListener);
    }
    if ((dirtyFlags & 0x15L) != 0) {

        HoverPlayerViewModel.setCompatImageResource(this.playPauseIcon, viewModelIconPlayPauseId);
    }
    if ((dirtyFlags & 0x13L) != 0) {

        HoverPlayerViewModel.setCompatImageResource(this.seekBackwardButton, viewModelIconSeekBackId);
    }
    if ((dirtyFlags & 0x19L) != 0) {

        HoverPlayerViewModel.setCompatImageResource(this.seekForwardButton, viewModelIconSeekForwardId);
    }
  }

  @Override
  public final void onPositionClick(int sourceId, View callbackArg_0) {
    // Source ids match the PositionClickListener constructors: 1 seek backward, 2 play/pause, 3 seek forward.
    switch(sourceId) {
      case 1: {
        // The state and its listener are read at click time; a null state or null listener makes
        // the click do nothing.
        HoverPlayerViewModel state = this.state;
        boolean stateNonNull = (state != null);
        if (stateNonNull) {
          HoverPlayerViewModel.Controls stateListenerClickListener = state.listener;
          boolean stateListenerNonNull = (stateListenerClickListener != null);
          if (stateListenerNonNull) {
            stateListenerClickListener.onSeekBackward();
          }
        }
        break;
      }
      case 2: {
        HoverPlayerViewModel state = this.state;
        boolean stateNonNull = (state != null);
        if (stateNonNull) {
          HoverPlayerViewModel.Controls stateListenerClickListener = state.listener;
          boolean stateListenerNonNull = (stateListenerClickListener != null);
          if (stateListenerNonNull) {
            stateListenerClickListener.onPlayPause();
          }
        }
        break;
      }
      case 3: {
        HoverPlayerViewModel state = this.state;
        boolean stateNonNull = (state != null);
        if (stateNonNull) {
          HoverPlayerViewModel.Controls stateListenerClickListener = state.listener;
          boolean stateListenerNonNull = (stateListenerClickListener != null);
          if (stateListenerNonNull) {
            stateListenerClickListener.onSeekForward();
          }
        }
        break;
      }
    }
  }
}
