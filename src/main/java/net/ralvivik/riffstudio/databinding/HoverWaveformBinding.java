/*
 * Keeps two icons and two subtitles in step with a PlayerViewModel and sends taps to the model's
 * actions. setPlayerViewModel and property changes reported through onFieldChange set bits in
 * mDirtyFlags and request a rebind. executeBindings then takes and clears those bits under the
 * lock and recomputes only the values whose bits are set. invalidateAll sets the rebind bit 0x20,
 * which every mask includes, so the first pass fills every view and attaches the three click
 * listeners.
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

public final class HoverWaveformBinding extends AbstractHoverWaveformBinding implements net.ralvivik.riffstudio.events.click.PositionClickListener.OnPositionClickListener {
  private final static ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Only the balancing view is looked up by its id, into slot 6 of the bindings array.
   */
  private final static SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.fakeBalancingView, 6);
  }

  /**
   * All bits are set until the constructor runs invalidateAll(), so hasPendingBindings() reports pending work from the start.
   */
  private long mDirtyFlags = -1L;
  private final ConstraintLayout mboundView0;
  private final ImageView zoomInIcon;
  private final ImageView hoverIcon;
  /**
   * Each listener is built with this binding and a source id that onPositionClick switches on: 1
   * shows the previous page, 2 cycles the zoom level and 3 toggles the hover player.
   */
  private final View.OnClickListener zoomInClickListener;
  private final View.OnClickListener hoverClickListener;
  private final View.OnClickListener zoomOutClickListener;

  public HoverWaveformBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    this (bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private HoverWaveformBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base class receives slot 6 as balancingView, 4 as hoverButton, 1 as zoomOutButton and 2
    // as zoomButton.
    super(bindingComponent, root, (View) bindings[6]
        , (IconLayout) bindings[4]
        , (ImageButton) bindings[1]
        , (IconLayout) bindings[2]
        );
    this.hoverButton.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.zoomInIcon = (ImageView) bindings[3];
    this.zoomInIcon.setTag(null);
    this.hoverIcon = (ImageView) bindings[5];
    this.hoverIcon.setTag(null);
    this.zoomOutButton.setTag(null);
    this.zoomButton.setTag(null);
    setRootTag(root);
    // listeners
    zoomInClickListener = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 1);
    hoverClickListener = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 2);
    zoomOutClickListener = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 3);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites rather than ORs, so pending bits are dropped. Nothing is lost, because 0x20
        // is in every mask and forces every value to be recomputed.
        mDirtyFlags = 32;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True from construction until the first executeBindings, and again after any setter or
        // watched property change until the next pass.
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
        // 42 is the id that notifyPropertyChanged reports when the model is set; any other id
        // returns false.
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
    // Only slot 0, the model, is watched. The property id is turned into a dirty bit, and a true
    // result tells the base class to rebind.
    switch (localFieldId) {
      case 0 :
        return updateRegistration(fieldId);
    }
    return false;
  }
  /**
   * Property 0 sets 0x1, 6 sets 0x2, 41 sets 0x4, 32 sets 0x8 and 13 sets 0x10. Any other id
   * returns false, so that change causes no rebind.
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
      case 6 :
        {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
      case 41 :
        {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
      case 32 :
        {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
      case 13 :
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
    // The flags are copied and zeroed inside the lock, so a change arriving during this pass sets
    // fresh bits and schedules another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    int playerViewModelHoverPlayerShownInt0 = 0;
    int javaLangIntegerTemp0 = 0;
    java.lang.String playerViewModelResourcesGetStringPlayerExtendedControlsWaveformZoomSubtitlePlayerViewModelZoomLevelIntegerTemp1 = null;
    boolean playerViewModelHoverPlayerShown = false;
    int playerViewModelZoomLevelInt0 = 0;
    net.ralvivik.riffstudio.main.player.PlayerViewModel playerViewModel = this.playerViewModel;
    int javaLangIntegerTemp1 = 0;
    int playerViewModelZoomLevel = 0;
    boolean playerViewModelZoomLevelInt0IntegerTemp1 = false;


    // Each mask combines 0x20, 0x1 and one property bit. With no model every local stays 0 or null
    // and is still applied below, giving the icons resource 0 and null subtitles.
    if ((dirtyFlags & 0x3fL) != 0) {
        // Mask 0x31, property 13: hoverPlayerShown picks the enabled or disabled hover icon.
        if ((dirtyFlags & 0x31L) != 0 && (playerViewModel) != (null)) {
                playerViewModelHoverPlayerShown = playerViewModel.hoverPlayerShown;
            playerViewModelHoverPlayerShownInt0 = playerViewModelHoverPlayerShown 
                ? R.drawable.ic_hover_player_enabled
                : R.drawable.ic_hover_player_disabled;
        }
        // Mask 0x29, property 32: the same flag picks the string resource id for hoverButton's
        // subtitle.
        if ((dirtyFlags & 0x29L) != 0 && (playerViewModel) != (null)) {
                playerViewModelHoverPlayerShown = playerViewModel.hoverPlayerShown;
                javaLangIntegerTemp0 = playerViewModelHoverPlayerShown 
                ? R.string.player_extended_controls_hover_player_subtitle_enabled
                : R.string.player_extended_controls_hover_player_subtitle_disabled;
        }
        // Mask 0x25, property 41: only zoom level 3 gives the zoom-out icon, and every other level
        // gives zoom-in.
        if ((dirtyFlags & 0x25L) != 0 && (playerViewModel) != (null)) {
                playerViewModelZoomLevel = playerViewModel.zoomLevel;
                playerViewModelZoomLevelInt0IntegerTemp1 = ((playerViewModelZoomLevel) == (3));
            playerViewModelZoomLevelInt0 = playerViewModelZoomLevelInt0IntegerTemp1 
                ? R.drawable.ic_waveform_zoom_out
                : R.drawable.ic_waveform_zoom_in;
        }
        // Mask 0x23, property 6. Level 1 gives a factor of 1 and level 3 gives 4. Level 0 gives
        // 0.5, which the int cast truncates to 0.
        if ((dirtyFlags & 0x23L) != 0 && (playerViewModel) != (null)) {
                playerViewModelZoomLevel = playerViewModel.zoomLevel;
            // zoom factor shown in the subtitle: 2^(level - 1)
            javaLangIntegerTemp1 = ((int) java.lang.Math.pow((2.0d), (double) (playerViewModelZoomLevel - 1)));
            playerViewModelResourcesGetStringPlayerExtendedControlsWaveformZoomSubtitlePlayerViewModelZoomLevelIntegerTemp1 = playerViewModel.resources.getString(R.string.player_extended_controls_waveform_zoom_subtitle, java.lang.Integer.valueOf(javaLangIntegerTemp1));
        }
    }
    // Listeners never change, so they are attached only on a full rebind: hoverButton gets source
    // 3, zoomOutButton source 1 and zoomButton source 2.
    if ((dirtyFlags & 0x20L) != 0) {
        this.hoverButton.setOnClickListener(zoomOutClickListener);
        this.zoomOutButton.setOnClickListener(zoomInClickListener);
        this.zoomButton.setOnClickListener(hoverClickListener);
    }
    if ((dirtyFlags & 0x29L) != 0) {
        this.hoverButton.setSubtitle(javaLangIntegerTemp0);
    }
    if ((dirtyFlags & 0x25L) != 0) {
        this.zoomInIcon.setImageResource(playerViewModelZoomLevelInt0);
    }
    if ((dirtyFlags & 0x31L) != 0) {
        this.hoverIcon.setImageResource(playerViewModelHoverPlayerShownInt0);
    }
    if ((dirtyFlags & 0x23L) != 0) {
        this.zoomButton.setSubtitle(playerViewModelResourcesGetStringPlayerExtendedControlsWaveformZoomSubtitlePlayerViewModelZoomLevelIntegerTemp1);
    }
  }

  @Override
  public void onPositionClick(int sourceId , View callbackView) {
    // Each case reads the model and its actions at tap time and does nothing if either is null, so
    // taps before setPlayerViewModel are ignored.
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
                playerViewModelActions.cycleZoomLevel();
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
                playerViewModelActions.toggleHoverPlayer();
            }
        }
        break;
      }
    }
  }
}
