/*
 * Holds typed references to the player controls layout. These are two LinearLayout rows, two
 * PlayerControlsButtonPager views and two divider views, plus playback, seek, quick jump, loop and
 * bookmark buttons. A PlayerViewModel is stored under the name listener. The protected constructor
 * stores each view it receives in a final field, and the static inflate method builds and attaches
 * the layout. Data reaches the binding only through the abstract setListener.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.infra.ui.DoubleTapImageButton;
import net.ralvivik.riffstudio.infra.ui.ImageButtonWithUpsell;
import net.ralvivik.riffstudio.main.player.PlayerViewModel;
import net.ralvivik.riffstudio.main.player.ui.PlayerControlsButtonPager;

public abstract class PlayerControlsBinding extends ViewDataBinding {
  /**
   * Protected so that the concrete binding can store the value passed to setListener; its declared
   * type is the whole PlayerViewModel.
   */
  protected PlayerViewModel listener;

  /**
   * Declared as ImageButtonWithUpsell, as is abLoopButton; previousBookmarkButton is a
   * DoubleTapImageButton, and the remaining buttons are plain ImageButtons.
   */
  public final ImageButtonWithUpsell addBookmarkButton;

  public final ImageButton bookmarkLoopButton;

  public final ImageButtonWithUpsell abLoopButton;

  public final ImageButton deleteBookmarkButton;

  public final ImageButton finishEditingButton;

  public final ImageButton renameBookmarkButton;

  public final ImageButton seekToBookmarkButton;

  public final ImageButton playPauseButton;

  public final ImageButton quickJumpButton;

  public final PlayerControlsButtonPager controlsPager;

  public final LinearLayout controlsRow;

  public final View divider;

  public final ImageButton moveBookmarkBackwardButton;

  public final ImageButton moveBookmarkForwardButton;

  public final ImageButton nextBookmarkButton;

  /**
   * The layout's ConstraintLayout; a different thing from the root parameter of inflate, which is
   * the parent the layout is attached to.
   */
  public final ConstraintLayout root;

  public final DoubleTapImageButton previousBookmarkButton;

  public final PlayerControlsButtonPager secondaryPager;

  public final LinearLayout secondaryRow;

  public final View secondaryDivider;

  public final ImageButton seekBackwardButton;

  public final ImageButton seekForwardButton;

  protected PlayerControlsBinding(DataBindingComponent _bindingComponent, View _root,
      ImageButtonWithUpsell addBookmarkButton, ImageButton bookmarkLoopButton,
      ImageButtonWithUpsell abLoopButton, ImageButton deleteBookmarkButton, ImageButton finishEditingButton,
      ImageButton renameBookmarkButton, ImageButton seekToBookmarkButton, ImageButton playPauseButton,
      ImageButton quickJumpButton, PlayerControlsButtonPager controlsPager,
      LinearLayout controlsRow, View divider, ImageButton moveBookmarkBackwardButton, ImageButton moveBookmarkForwardButton,
      ImageButton nextBookmarkButton, ConstraintLayout root, DoubleTapImageButton previousBookmarkButton,
      PlayerControlsButtonPager secondaryPager, LinearLayout secondaryRow, View secondaryDivider,
      ImageButton seekBackwardButton, ImageButton seekForwardButton) {
    // Reserves one observable field slot for the binding's change tracking.
    super(_bindingComponent, _root, 1);
    this.addBookmarkButton = addBookmarkButton;
    this.bookmarkLoopButton = bookmarkLoopButton;
    this.abLoopButton = abLoopButton;
    this.deleteBookmarkButton = deleteBookmarkButton;
    this.finishEditingButton = finishEditingButton;
    this.renameBookmarkButton = renameBookmarkButton;
    this.seekToBookmarkButton = seekToBookmarkButton;
    this.playPauseButton = playPauseButton;
    this.quickJumpButton = quickJumpButton;
    this.controlsPager = controlsPager;
    this.controlsRow = controlsRow;
    this.divider = divider;
    this.moveBookmarkBackwardButton = moveBookmarkBackwardButton;
    this.moveBookmarkForwardButton = moveBookmarkForwardButton;
    this.nextBookmarkButton = nextBookmarkButton;
    this.root = root;
    this.previousBookmarkButton = previousBookmarkButton;
    this.secondaryPager = secondaryPager;
    this.secondaryRow = secondaryRow;
    this.secondaryDivider = secondaryDivider;
    this.seekBackwardButton = seekBackwardButton;
    this.seekForwardButton = seekForwardButton;
  }

  /**
   * Abstract; how the value is stored and reaches the views is decided by the concrete binding.
   */
  public abstract void setListener(PlayerViewModel listener);

  public static PlayerControlsBinding inflate(LayoutInflater inflater, ViewGroup root) {
    // Attaches to root at once with the default binding component, so the returned views are
    // already inside root and must not be added again.
    return (PlayerControlsBinding)DataBindingUtil.inflate(inflater, R.layout.layout_player_controls, root, true, DataBindingUtil.getDefaultComponent());
  }
}
