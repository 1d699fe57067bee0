/*
 * Wraps a layout of two text views, a primary and a secondary line of text. inflate attaches them
 * to the given parent and returns the binding so callers can set both texts.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public abstract class IconLayoutBinding extends ViewDataBinding {

  public final TextView primaryText;

  public final TextView secondaryText;

  protected IconLayoutBinding(DataBindingComponent _bindingComponent, View _root, TextView primaryText,
      TextView secondaryText) {
    // Zero observable fields are watched.
    super(_bindingComponent, _root, 0);
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  public static IconLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup root) {
    return (IconLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.view_icon_layout, root, true, DataBindingUtil.getDefaultComponent());
  }
}
