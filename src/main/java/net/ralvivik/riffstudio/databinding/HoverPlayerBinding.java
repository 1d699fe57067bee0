/*
 * Exposes the hover player's frame, progress view and three control views, plus a protected slot
 * holding a HoverPlayerViewModel. Subclasses fill that slot through the abstract setState, which
 * is how the layout receives data. inflate builds the layout without a parent, so the caller must
 * add the returned root view wherever the player is shown.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.main.player.ui.HoverProgressView;
import net.ralvivik.riffstudio.player.hover.HoverPlayerFrameLayout;
import net.ralvivik.riffstudio.player.hover.HoverPlayerViewModel;

public abstract class HoverPlayerBinding extends ViewDataBinding {
  protected HoverPlayerViewModel state;

  public final HoverPlayerFrameLayout playerFrame;

  public final HoverProgressView hoverProgress;

  public final ImageView playPauseIcon;

  public final ImageButton seekBackwardButton;

  public final ImageButton seekForwardButton;

  protected HoverPlayerBinding(DataBindingComponent _bindingComponent, View _root,
      HoverPlayerFrameLayout playerFrame, HoverProgressView hoverProgress, ImageView playPauseIcon,
      ImageButton seekBackwardButton, ImageButton seekForwardButton) {
    // One observable field slot, used for the state model so that its property changes can mark
    // the binding dirty.
    super(_bindingComponent, _root, 1);
    this.playerFrame = playerFrame;
    this.hoverProgress = hoverProgress;
    this.playPauseIcon = playPauseIcon;
    this.seekBackwardButton = seekBackwardButton;
    this.seekForwardButton = seekForwardButton;
  }

  public abstract void setState(HoverPlayerViewModel state);

  public static HoverPlayerBinding inflate(LayoutInflater inflater) {
    // A null parent with attach false leaves the views unattached, and the null argument means no
    // binding component is supplied.
    return (HoverPlayerBinding)DataBindingUtil.inflate(inflater, R.layout.layout_hover_player, null, false, null);
  }
}
