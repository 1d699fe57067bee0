/*
 * Exposes the quick selector layout: a selector view and a title text view. inflate attaches the
 * layout to the given parent and returns the binding; callers then configure the selector and set
 * the title through the public fields.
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
import net.ralvivik.riffstudio.main.player.ui.MagicSelectorView;

public abstract class QuickSelectorBinding extends ViewDataBinding {

  public final MagicSelectorView selectorView;

  public final TextView title;

  protected QuickSelectorBinding(DataBindingComponent _bindingComponent, View _root, MagicSelectorView selectorView,
      TextView title) {
    // Zero observable fields are watched.
    super(_bindingComponent, _root, 0);
    this.selectorView = selectorView;
    this.title = title;
  }

  public static QuickSelectorBinding inflate(LayoutInflater inflater,
      ViewGroup root) {
    return (QuickSelectorBinding)DataBindingUtil.inflate(inflater, R.layout.view_quick_selector, root, true, DataBindingUtil.getDefaultComponent());
  }
}
