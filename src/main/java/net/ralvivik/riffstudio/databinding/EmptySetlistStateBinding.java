/*
 * Exposes the empty-setlist placeholder layout: a container, an image and a title. Callers inflate
 * it into a parent, which receives the new views at once, and then work on the three fields; the
 * binding has no variables to set.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public abstract class EmptySetlistStateBinding extends ViewDataBinding {

  public final LinearLayout container;

  public final ImageView pickImage;

  public final TextView title;

  protected EmptySetlistStateBinding(DataBindingComponent _bindingComponent, View _root, LinearLayout container,
      ImageView pickImage, TextView title) {
    // Zero: no observable fields are watched.
    super(_bindingComponent, _root, 0);
    this.container = container;
    this.pickImage = pickImage;
    this.title = title;
  }

  public static EmptySetlistStateBinding inflate(LayoutInflater inflater,
      ViewGroup root) {
    return (EmptySetlistStateBinding)DataBindingUtil.inflate(inflater, R.layout.view_empty_setlist_state, root, true, DataBindingUtil.getDefaultComponent());
  }
}
