/*
 * Holds the four views and the model slot that a concrete binding fills in: the subclass passes
 * the resolved views in once through this constructor, and its setPlayerViewModel stores the model
 * in the protected field its bindings read.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;

import net.ralvivik.riffstudio.infra.ui.IconLayout;
import net.ralvivik.riffstudio.main.player.PlayerViewModel;

public abstract class AbstractHoverWaveformBinding extends ViewDataBinding {
  public final View balancingView;

  public final IconLayout hoverButton;

  public final ImageButton zoomOutButton;

  public final IconLayout zoomButton;

  protected PlayerViewModel playerViewModel;

  protected AbstractHoverWaveformBinding(android.databinding.DataBindingComponent bindingComponent, View root, View balancingView, IconLayout hoverButton, ImageButton zoomOutButton, IconLayout zoomButton) {
    // The 1 makes the base class reserve one observable slot, which the subclass uses for the
    // model at local id 0.
    super(bindingComponent, root, 1);
    this.balancingView = balancingView;
    this.hoverButton = hoverButton;
    this.zoomOutButton = zoomOutButton;
    this.zoomButton = zoomButton;
  }

  public abstract void setPlayerViewModel(PlayerViewModel playerViewModel);
}
