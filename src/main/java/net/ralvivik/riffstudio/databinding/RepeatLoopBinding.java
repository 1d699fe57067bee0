/*
 * Shows a PlayerViewModel's repeat mode and interface mode as two icons and two subtitles, and
 * sends taps on two switches and two buttons to the model's actions. Setting the model or a
 * watched property change ORs a bit into mDirtyFlags and requests a rebind. executeBindings takes
 * and clears the bits under the lock, recomputes the values whose masks match and applies them.
 * invalidateAll sets only the rebind bit 0x20, which every mask includes, so the first pass fills
 * all views and attaches the four listeners.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.infra.ui.IconLayout;

public final class RepeatLoopBinding extends AbstractRepeatLoopBinding implements net.ralvivik.riffstudio.events.click.PositionClickListener.OnPositionClickListener {
  private final static ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Null because no view here is found by id alone; all seven slots are filled in the constructor.
   */
  private final static SparseIntArray sViewsWithIds = null;

  /**
   * All bits are set until the constructor runs invalidateAll(), so hasPendingBindings() reports pending work from the start.
   */
  private long mDirtyFlags = -1L;
  private final ConstraintLayout mboundView0;
  private final ImageView repeatIcon;
  private final ImageView loopMarksIcon;
  /**
   * Source ids passed to onPositionClick: 1 shows the previous page, 2 cycles the repeat mode, 3
   * toggles the interface mode and 4 shows the next page.
   */
  private final View.OnClickListener repeatClickListener;
  private final View.OnClickListener shuffleClickListener;
  private final View.OnClickListener prevClickListener;
  private final View.OnClickListener loopClickListener;

  public RepeatLoopBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    this (bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private RepeatLoopBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots go to the base class as shuffleSwitch 4, prevButton 6, nextButton 1 and repeatSwitch
    // 2. Slots 3 and 5 are the two icons kept here.
    super(bindingComponent, root, (IconLayout) bindings[4]
        , (ImageButton) bindings[6]
        , (ImageButton) bindings[1]
        , (IconLayout) bindings[2]
        );
    // Clearing the tags that located each view, then calling setRootTag, leaves each view's tag
    // free and ties the root to this binding.
    this.shuffleSwitch.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.repeatIcon = (ImageView) bindings[3];
    this.repeatIcon.setTag(null);
    this.loopMarksIcon = (ImageView) bindings[5];
    this.loopMarksIcon.setTag(null);
    this.prevButton.setTag(null);
    this.nextButton.setTag(null);
    this.repeatSwitch.setTag(null);
    setRootTag(root);
    // listeners
    repeatClickListener = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 1);
    shuffleClickListener = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 2);
    prevClickListener = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 3);
    loopClickListener = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 4);
    // Runs after the listeners are created, because the pass it schedules attaches them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites pending bits with 0x20 alone. Nothing is lost, because 0x20 is part of every
        // mask in executeBindings.
        mDirtyFlags = 32;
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
    switch(variableId)
    {
        // 42 is the model's id, the same one notifyPropertyChanged reports; other ids return
        // false.
        case 42 :
            setPlayerViewModel((net.ralvivik.riffstudio.main.player.PlayerViewModel) variable);
            return true;
    }
    return false;
  }

  @Override
  public void setPlayerViewModel(net.ralvivik.riffstudio.main.player.PlayerViewModel playerViewModel) {
    // Registering in slot 0 routes the model's property changes to onFieldChange. The field and
    // bit 0x1 are set before notifying and requesting a rebind, so the pass sees the new model.
    updateRegistration(0, playerViewModel);
    this.playerViewModel = playerViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(42);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, int fieldId) {
    // Only slot 0, the model, is observed. A true result from the id mapping tells the base class
    // to rebind.
    switch (localFieldId) {
      case 0 :
        return updateRegistration(fieldId);
    }
    return false;
  }
  /**
   * Property 0 sets 0x1, 11 sets 0x2, 8 sets 0x4, 14 sets 0x8 and 33 sets 0x10. Ids outside this
   * set return false and trigger no rebind.
   */
  private boolean updateRegistration(int index) {
    switch (index) {
      case 0 :
        {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
      case 11 :
        {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
      case 8 :
        {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
      case 14 :
        {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
      case 33 :
        {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Copying and zeroing under the lock keeps a change that arrives mid-pass as new bits for a
    // later pass.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    net.ralvivik.riffstudio.main.player.PlayerViewModel playerViewModel = this.playerViewModel;
    int javaLangIntegerTemp0 = 0;
    int playerViewModelInterfaceModeInt0 = 0;
    int playerViewModelRepeatModeInt2 = 0;
    java.lang.String playerViewModelResourcesGetStringArrayPlayerRepeatModeButtonSubtitlePlayerViewModelRepeatMode = null;
    java.lang.String playerViewModelResourcesGetStringPlayerExtendedControlsLoopMarksModeSubtitleAdvancedPlayerViewModelInterfaceModeInt0PlayerExtendedControlsLoopMarksModeSubtitleBasicIntegerJavaLangIntegerTemp0 = null;
    int playerViewModelRepeatMode = 0;
    int playerViewModelInterfaceMode = 0;

    // Each mask below combines the rebind bit 0x20, the model bit 0x1 and one property bit, so
    // setting the model or a full rebind recomputes all four values.
    if ((dirtyFlags & 0x3fL) != 0) {
        // 0x25 combines rebind, field 8 and the model. The repeat mode picks the icon: 0 gives once_all, 1
        // gives once_one, 3 gives repeat_all, and any other value, 2 included, gives repeat_one.
        // With no model the resource stays 0.
        if ((dirtyFlags & 0x25L) != 0 && (playerViewModel) != (null)) {
                playerViewModelRepeatMode = playerViewModel.repeatMode;
            playerViewModelRepeatModeInt2 = ((playerViewModelRepeatMode) == (0)) 
                ? R.drawable.ic_mode_once_all
                : ((playerViewModelRepeatMode) == (1)) 
                    ? R.drawable.ic_mode_once_one
                    : ((playerViewModelRepeatMode) == (3)) 
                        ? R.drawable.ic_mode_repeat_all
                        : R.drawable.ic_mode_repeat_one;
        }
        // 0x23 combines rebind, field 11 and the model. The repeat mode is used as an index into
        // player_repeat_mode_button_subtitle, so it must be within that array. The subtitle is
        // null when there is no model.
        if ((dirtyFlags & 0x23L) != 0) {
                // With no model the index falls back to 0 and the array is not read.
                playerViewModelRepeatMode = (playerViewModel) != (null)
                    ? playerViewModel.repeatMode
                    : 0;
            playerViewModelResourcesGetStringArrayPlayerRepeatModeButtonSubtitlePlayerViewModelRepeatMode = (playerViewModel) != (null)
                    ? playerViewModel.resources.getStringArray(R.array.player_repeat_mode_button_subtitle)[playerViewModelRepeatMode]
                    : null;
        }
        // Mask 0x31, property 33: interface mode 0 selects the right-switch icon and any other
        // value selects the left one. Without a model the resource stays 0.
        if ((dirtyFlags & 0x31L) != 0 && (playerViewModel) != (null)) {
                playerViewModelInterfaceMode = playerViewModel.interfaceMode;
            playerViewModelInterfaceModeInt0 = ((playerViewModelInterfaceMode) == (0)) 
                ? R.drawable.ic_switch_right
                : R.drawable.ic_switch_left;
        }
        // Mask 0x29, property 14: mode 1 picks the basic subtitle and any other value the advanced
        // one. So mode 0 shows the right-switch icon with the advanced text, and mode 1 shows the
        // left icon with the basic text.
        if ((dirtyFlags & 0x29L) != 0) {
                playerViewModelInterfaceMode = (playerViewModel) != (null)
                    ? playerViewModel.interfaceMode
                    : 0;
                // Without a model the mode is 0 and a string id is still chosen, but the subtitle
                // below stays null.
                javaLangIntegerTemp0 = (playerViewModelInterfaceMode == (1)) 
                ? R.string.player_extended_controls_loop_marks_mode_subtitle_basic
                : R.string.player_extended_controls_loop_marks_mode_subtitle_advanced;
            playerViewModelResourcesGetStringPlayerExtendedControlsLoopMarksModeSubtitleAdvancedPlayerViewModelInterfaceModeInt0PlayerExtendedControlsLoopMarksModeSubtitleBasicIntegerJavaLangIntegerTemp0 = (playerViewModel) != (null)
                    ? playerViewModel.resources.getString(javaLangIntegerTemp0)
                    : null;
        }
    }
    // Attached only on a full rebind: shuffleSwitch gets source 3, prevButton 4, nextButton 1 and
    // repeatSwitch 2.
    if ((dirtyFlags & 0x20L) != 0) {
        this.shuffleSwitch.setOnClickListener(prevClickListener);
        this.prevButton.setOnClickListener(loopClickListener);
        this.nextButton.setOnClickListener(repeatClickListener);
        this.repeatSwitch.setOnClickListener(shuffleClickListener);
    }
    // Each view is written only when the block that computed its value ran under the same mask.
    if ((dirtyFlags & 0x29L) != 0) {
        this.shuffleSwitch.setSubtitle(playerViewModelResourcesGetStringPlayerExtendedControlsLoopMarksModeSubtitleAdvancedPlayerViewModelInterfaceModeInt0PlayerExtendedControlsLoopMarksModeSubtitleBasicIntegerJavaLangIntegerTemp0);
    }
    if ((dirtyFlags & 0x25L) != 0) {
        this.repeatIcon.setImageResource(playerViewModelRepeatModeInt2);
    }
    if ((dirtyFlags & 0x31L) != 0) {
        this.loopMarksIcon.setImageResource(playerViewModelInterfaceModeInt0);
    }
    if ((dirtyFlags & 0x23L) != 0) {
        this.repeatSwitch.setSubtitle(playerViewModelResourcesGetStringArrayPlayerRepeatModeButtonSubtitlePlayerViewModelRepeatMode);
    }
  }

  @Override
  public void onPositionClick(int sourceId , View callbackView) {
    // Every case reads the model and its actions when tapped and skips the call if either is null,
    // so taps before a model is set do nothing.
    switch(sourceId) {
      case 1: {
        net.ralvivik.riffstudio.main.player.PlayerViewModel playerViewModel = this.playerViewModel;
        boolean playerViewModelJavaLangObjectNull = false;
        playerViewModelJavaLangObjectNull = (playerViewModel) != (null);
        if (playerViewModelJavaLangObjectNull) {
            net.ralvivik.riffstudio.main.player.PlayerActions playerViewModelActions = playerViewModel.actions;
            playerViewModelJavaLangObjectNull = (playerViewModelActions) != (null);
            if (playerViewModelJavaLangObjectNull) {
                playerViewModelActions.showPreviousPage();
            }
        }
        break;
      }
      case 2: {
        net.ralvivik.riffstudio.main.player.PlayerViewModel playerViewModel = this.playerViewModel;
        boolean playerViewModelJavaLangObjectNull = false;
        playerViewModelJavaLangObjectNull = (playerViewModel) != (null);
        if (playerViewModelJavaLangObjectNull) {
            net.ralvivik.riffstudio.main.player.PlayerActions playerViewModelActions = playerViewModel.actions;
            playerViewModelJavaLangObjectNull = (playerViewModelActions) != (null);
            if (playerViewModelJavaLangObjectNull) {
                playerViewModelActions.cycleRepeatMode();
            }
        }
        break;
      }
      case 3: {
        net.ralvivik.riffstudio.main.player.PlayerViewModel playerViewModel = this.playerViewModel;
        boolean playerViewModelJavaLangObjectNull = false;
        playerViewModelJavaLangObjectNull = (playerViewModel) != (null);
        if (playerViewModelJavaLangObjectNull) {
            net.ralvivik.riffstudio.main.player.PlayerActions playerViewModelActions = playerViewModel.actions;
            playerViewModelJavaLangObjectNull = (playerViewModelActions) != (null);
            if (playerViewModelJavaLangObjectNull) {
                playerViewModelActions.toggleInterfaceMode();
            }
        }
        break;
      }
      case 4: {
        net.ralvivik.riffstudio.main.player.PlayerViewModel playerViewModel = this.playerViewModel;
        boolean playerViewModelJavaLangObjectNull = false;
        playerViewModelJavaLangObjectNull = (playerViewModel) != (null);
        if (playerViewModelJavaLangObjectNull) {
            net.ralvivik.riffstudio.main.player.PlayerActions playerViewModelActions = playerViewModel.actions;
            playerViewModelJavaLangObjectNull = (playerViewModelActions) != (null);
            if (playerViewModelJavaLangObjectNull) {
                playerViewModelActions.showNextPage();
            }
        }
        break;
      }
    }
  }
}
