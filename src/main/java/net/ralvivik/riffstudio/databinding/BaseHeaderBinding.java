/*
 * Gives typed access to the collapsing toolbar header: a background image, the collapsing toolbar
 * layout and a toolbar. Unlike the header content bindings, inflate attaches the new views to the
 * given parent at once, so callers should not add the root again.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.ralvivik.riffplayer.R;

public abstract class BaseHeaderBinding extends ViewDataBinding {

  public final ImageView background;

  public final CollapsingToolbarLayout collapsingToolbar;

  public final Toolbar toolbar;

  protected BaseHeaderBinding(DataBindingComponent _bindingComponent, View _root, ImageView background,
      CollapsingToolbarLayout collapsingToolbar, Toolbar toolbar) {
    // Zero observable fields are tracked.
    super(_bindingComponent, _root, 0);
    this.background = background;
    this.collapsingToolbar = collapsingToolbar;
    this.toolbar = toolbar;
  }

  public static BaseHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup root) {
    return (BaseHeaderBinding)DataBindingUtil.inflate(inflater, R.layout.view_base_header, root, true, DataBindingUtil.getDefaultComponent());
  }
}
