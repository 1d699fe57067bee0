/*
 * Holds the title and subtitle text views of a layout with no bound variables and no observable
 * field slots; there is no inflate method here, so instances are created elsewhere.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

public abstract class TitleSubtitleBinding extends ViewDataBinding {
  public final TextView title;

  public final TextView subtitle;

  protected TitleSubtitleBinding(DataBindingComponent _bindingComponent, View _root,
      TextView title, TextView subtitle) {
    super(_bindingComponent, _root, 0);
    this.title = title;
    this.subtitle = subtitle;
  }
}
