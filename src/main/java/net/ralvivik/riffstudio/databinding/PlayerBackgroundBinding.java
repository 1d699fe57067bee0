/*
 * Holds the two custom scroll views of the player background layout, a primary and a secondary
 * one. inflate attaches the layout to the given parent at once; after that, callers reach both
 * scroll views through the public fields. No variables are declared, so nothing is bound from
 * data.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.main.player.ui.PlayerBackgroundScrollView;

public abstract class PlayerBackgroundBinding extends ViewDataBinding {

  public final PlayerBackgroundScrollView primaryScroll;

  public final PlayerBackgroundScrollView secondaryScroll;

  protected PlayerBackgroundBinding(DataBindingComponent _bindingComponent, View _root,
      PlayerBackgroundScrollView primaryScroll, PlayerBackgroundScrollView secondaryScroll) {
    // No observable fields, hence zero.
    super(_bindingComponent, _root, 0);
    this.primaryScroll = primaryScroll;
    this.secondaryScroll = secondaryScroll;
  }

  public static PlayerBackgroundBinding inflate(LayoutInflater inflater,
      ViewGroup root) {
    return (PlayerBackgroundBinding)DataBindingUtil.inflate(inflater, R.layout.view_player_background, root, true, DataBindingUtil.getDefaultComponent());
  }
}
