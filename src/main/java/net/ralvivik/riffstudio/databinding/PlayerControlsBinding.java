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

/**
 * Binding for the player's buttons, pagers and rows; it has one observed field, the listener view
 * model.
 */
public abstract class PlayerControlsBinding extends ViewDataBinding {
  /**
   * Named listener but typed as the player view model; it is set through setListener.
   */
  protected PlayerViewModel listener;

  public final ImageButtonWithUpsell nextButton;

  public final ImageButton shuffleButton;

  public final ImageButtonWithUpsell repeatButton;

  public final ImageButton playPauseButton;

  public final ImageButton stopButton;

  public final ImageButton rewindButton;

  public final ImageButton fastForwardButton;

  public final ImageButton previousButton;

  public final ImageButton equalizerButton;

  public final PlayerControlsButtonPager controlsPager;

  public final LinearLayout controlsRow;

  public final View divider;

  public final ImageButton favoriteButton;

  public final ImageButton queueButton;

  public final ImageButton moreButton;

  /**
   * This ConstraintLayout view is separate from the ViewGroup parameter of inflate that has the
   * same name.
   */
  public final ConstraintLayout root;

  public final DoubleTapImageButton doubleTapButton;

  public final PlayerControlsButtonPager secondaryPager;

  public final LinearLayout secondaryRow;

  public final View secondaryDivider;

  public final ImageButton volumeButton;

  public final ImageButton lyricsButton;

  protected PlayerControlsBinding(DataBindingComponent _bindingComponent, View _root,
      ImageButtonWithUpsell nextButton, ImageButton shuffleButton,
      ImageButtonWithUpsell repeatButton, ImageButton playPauseButton, ImageButton stopButton,
      ImageButton rewindButton, ImageButton fastForwardButton, ImageButton previousButton,
      ImageButton equalizerButton, PlayerControlsButtonPager controlsPager,
      LinearLayout controlsRow, View divider, ImageButton favoriteButton, ImageButton queueButton,
      ImageButton moreButton, ConstraintLayout root, DoubleTapImageButton doubleTapButton,
      PlayerControlsButtonPager secondaryPager, LinearLayout secondaryRow, View secondaryDivider,
      ImageButton volumeButton, ImageButton lyricsButton) {
    // 1 is the count of observed fields, here the listener.
    super(_bindingComponent, _root, 1);
    this.nextButton = nextButton;
    this.shuffleButton = shuffleButton;
    this.repeatButton = repeatButton;
    this.playPauseButton = playPauseButton;
    this.stopButton = stopButton;
    this.rewindButton = rewindButton;
    this.fastForwardButton = fastForwardButton;
    this.previousButton = previousButton;
    this.equalizerButton = equalizerButton;
    this.controlsPager = controlsPager;
    this.controlsRow = controlsRow;
    this.divider = divider;
    this.favoriteButton = favoriteButton;
    this.queueButton = queueButton;
    this.moreButton = moreButton;
    this.root = root;
    this.doubleTapButton = doubleTapButton;
    this.secondaryPager = secondaryPager;
    this.secondaryRow = secondaryRow;
    this.secondaryDivider = secondaryDivider;
    this.volumeButton = volumeButton;
    this.lyricsButton = lyricsButton;
  }

  public abstract void setListener(PlayerViewModel listener);

  /**
   * attachToParent is true, so the inflated views are added to root immediately; the default
   * binding component is used.
   */
  public static PlayerControlsBinding inflate(LayoutInflater inflater, ViewGroup root) {
    return (PlayerControlsBinding)DataBindingUtil.inflate(inflater, R.layout.layout_player_controls, root, true, DataBindingUtil.getDefaultComponent());
  }
}
