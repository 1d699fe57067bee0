/*
 * Shows the current item's pitch and speed on two quick selectors and sends taps on the selectors
 * and the options button to the model's actions. Setting the model or a watched property change
 * ORs a bit into mDirtyFlags and requests a rebind. executeBindings takes and clears the bits
 * under the lock and recomputes only the selector values whose masks match. The rebind bit 0x8,
 * set by invalidateAll, is in both masks and also attaches the three listeners.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.player.ui.QuickPitchSelector;
import net.ralvivik.riffstudio.player.ui.QuickSpeedSelector;

public final class PitchSpeedBinding extends AbstractPitchSpeedBinding implements net.ralvivik.riffstudio.events.click.PositionClickListener.OnPositionClickListener {
  private final static ViewDataBinding.IncludedLayouts sIncludes = null;
  private final static SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The balancing view is found by id into slot 4. The selectors and the options button fill
    // slots 1 to 3 and the root fills slot 0.
    sViewsWithIds.put(R.id.fakeBalancingView, 4);
  }

  /**
   * All bits are set until the constructor runs invalidateAll(), so hasPendingBindings() reports pending work from the start.
   */
  private long mDirtyFlags = -1L;
  private final ConstraintLayout mboundView0;
  /**
   * Source ids passed to onPositionClick: 1 shows the pitch dialog, 2 the speed dialog and 3 the
   * next page.
   */
  private final View.OnClickListener speedClickListener;
  private final View.OnClickListener resetClickListener;
  private final View.OnClickListener pitchClickListener;

  public PitchSpeedBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    this (bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private PitchSpeedBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots go to the base class as pitchSelector 1, speedSelector 2, balancingView 4 and
    // optionsButton 3.
    super(bindingComponent, root, (QuickPitchSelector) bindings[1]
        , (QuickSpeedSelector) bindings[2]
        , (View) bindings[4]
        , (ImageButton) bindings[3]
        );
    this.pitchSelector.setTag(null);
    this.speedSelector.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.optionsButton.setTag(null);
    setRootTag(root);
    // listeners
    speedClickListener = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 1);
    resetClickListener = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 2);
    pitchClickListener = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 3);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the flags with just 0x8. Other pending bits need not survive, because 0x8 is in
        // both value masks.
        mDirtyFlags = 8L;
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
        // Only the model's id is handled; every other id returns false.
        case 42 :
            setPlayerViewModel((net.ralvivik.riffstudio.main.player.PlayerViewModel) variable);
            return true;
    }
    return false;
  }

  @Override
  public void setPlayerViewModel(net.ralvivik.riffstudio.main.player.PlayerViewModel playerViewModel) {
    // Registers the model in slot 0 so its property changes reach onFieldChange. Then it marks bit
    // 0x1, notifies id 42 and asks for a rebind.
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
    switch (localFieldId) {
      case 0 :
        return updateRegistration(fieldId);
    }
    return false;
  }
  /**
   * Property 0 sets 0x1, 29 sets 0x2 and 15 sets 0x4. Other ids return false and trigger no
   * rebind.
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
      case 29 :
        {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
      case 15 :
        {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Copying and zeroing under the lock means a change during this pass sets new bits for a later
    // pass rather than being lost.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    float javaLangFloatPlayerViewModelObservableGetSpeedComponentF0 = 0.0f;
    net.ralvivik.riffstudio.main.player.PlayerViewModel playerViewModel = this.playerViewModel;
    float javaLangFloatPlayerViewModelObservableGetPitchComponentF0 = 0.0f;

    if ((dirtyFlags & 0xfL) != 0) {
        // Mask 0xd (rebind, property 15, model) gives the speed as a percentage. No model gives 0,
        // a model without an item gives 100, and otherwise the playback rate is multiplied by 100
        // and rounded, so 0.5 gives 50 and 0.875 gives 87.5, rounded to 88.
        if ((dirtyFlags & 0xdL) != 0) {
                javaLangFloatPlayerViewModelObservableGetSpeedComponentF0 = (playerViewModel) != (null)
                    ? playerViewModel.hasItem() ? java.lang.Math.round((playerViewModel.getItem().getPlaybackRate() * 100.0f)) : 100.0f
                    : 0.0f;
        }
        // Mask 0xb (rebind, property 29, model) takes PitchMath.ratioToSemitones of the item's
        // pitch. Without a model or an item the value is 0.
        if ((dirtyFlags & 0xbL) != 0) {
                javaLangFloatPlayerViewModelObservableGetPitchComponentF0 = (playerViewModel) != (null)
                    ? playerViewModel.hasItem() ? net.ralvivik.riffstudio.shared.PitchMath.ratioToSemitones(playerViewModel.getItem().getPitch()) : 0.0f
                    : 0.0f;
        }
    }
    // Attached only on a full rebind: pitchSelector gets source 1, speedSelector 2 and
    // optionsButton 3.
    if ((dirtyFlags & 0x8L) != 0) {
        this.pitchSelector.setOnClickListener(speedClickListener);
        this.speedSelector.setOnClickListener(resetClickListener);
        this.optionsButton.setOnClickListener(pitchClickListener);
    }
    if ((dirtyFlags & 0xbL) != 0) {
        this.pitchSelector.setSelectedValue(javaLangFloatPlayerViewModelObservableGetPitchComponentF0);
    }
    if ((dirtyFlags & 0xdL) != 0) {
        this.speedSelector.setSelectedValue(javaLangFloatPlayerViewModelObservableGetSpeedComponentF0);
    }
  }

  @Override
  public void onPositionClick(int sourceId , View callbackView) {
    // Each case reads the model and its actions at tap time and skips the call if either is null.
    switch(sourceId) {
      case 1: {
        net.ralvivik.riffstudio.main.player.PlayerViewModel playerViewModel = this.playerViewModel;
        boolean playerViewModelJavaLangObjectNull = false;
        playerViewModelJavaLangObjectNull = (playerViewModel) != (null);
        if (playerViewModelJavaLangObjectNull) {
            net.ralvivik.riffstudio.main.player.PlayerActions playerViewModelActions = playerViewModel.actions;
            playerViewModelJavaLangObjectNull = (playerViewModelActions) != (null);
            if (playerViewModelJavaLangObjectNull) {
                playerViewModelActions.showPitchDialog();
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
                playerViewModelActions.showSpeedDialog();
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
                playerViewModelActions.showNextPage();
            }
        }
        break;
      }
    }
  }
}
