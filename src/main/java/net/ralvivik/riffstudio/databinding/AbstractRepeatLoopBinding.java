/*
 * Holds two IconLayout switches and two image buttons for a concrete binding, which passes them in
 * at construction and implements setPlayerViewModel to keep the model in the protected field it
 * reads when binding and handling clicks.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;

import net.ralvivik.riffstudio.infra.ui.IconLayout;
import net.ralvivik.riffstudio.main.player.PlayerViewModel;

public abstract class AbstractRepeatLoopBinding extends ViewDataBinding {
  public final IconLayout shuffleSwitch;

  public final ImageButton prevButton;

  public final ImageButton nextButton;

  public final IconLayout repeatSwitch;

  protected PlayerViewModel playerViewModel;

  protected AbstractRepeatLoopBinding(android.databinding.DataBindingComponent bindingComponent, View root, IconLayout shuffleSwitch, ImageButton prevButton, ImageButton nextButton, IconLayout repeatSwitch) {
    // Reserves the base class's single observable slot for the model.
    super(bindingComponent, root, 1);
    this.shuffleSwitch = shuffleSwitch;
    this.prevButton = prevButton;
    this.nextButton = nextButton;
    this.repeatSwitch = repeatSwitch;
  }

  public abstract void setPlayerViewModel(PlayerViewModel playerViewModel);
}
