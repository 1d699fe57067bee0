/*
 * Holds the pitch and speed selectors, an options button and a balancing view for a concrete
 * binding, which passes them in at construction and implements setPlayerViewModel to store the
 * model in the protected field that its bindings and click handlers read.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;

import net.ralvivik.riffstudio.main.player.PlayerViewModel;
import net.ralvivik.riffstudio.player.ui.QuickPitchSelector;
import net.ralvivik.riffstudio.player.ui.QuickSpeedSelector;

public abstract class AbstractPitchSpeedBinding extends ViewDataBinding {
  public final QuickPitchSelector pitchSelector;

  public final QuickSpeedSelector speedSelector;

  public final View balancingView;

  public final ImageButton optionsButton;

  protected PlayerViewModel playerViewModel;

  protected AbstractPitchSpeedBinding(android.databinding.DataBindingComponent bindingComponent, View root, QuickPitchSelector pitchSelector, QuickSpeedSelector speedSelector, View balancingView, ImageButton optionsButton) {
    // One observable slot is reserved in the base class for the model that a subclass registers at
    // local id 0.
    super(bindingComponent, root, 1);
    this.pitchSelector = pitchSelector;
    this.speedSelector = speedSelector;
    this.balancingView = balancingView;
    this.optionsButton = optionsButton;
  }

  public abstract void setPlayerViewModel(PlayerViewModel playerViewModel);
}
