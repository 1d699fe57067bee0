/*
 * Base for selectable rows: holds the cover, container, options button, selected icon, subtitle
 * and title views that a subclass passes in, cast from its bindings array.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class SelectableItemBase extends ViewDataBinding {
  public final ImageView albumCover;
  public final ConstraintLayout container;
  public final ImageButton optionsButton;
  public final ImageView selectedIcon;
  public final TextView subtitle;
  public final TextView title;
  
  protected SelectableItemBase(DataBindingComponent bindingComponent, View root, ImageView albumCover, ConstraintLayout container, ImageButton optionsButton, ImageView selectedIcon, TextView subtitle, TextView title) {
    // The 0 means no observed fields, so subclasses register no local field ids.
    super(bindingComponent, root, 0);
    this.albumCover = albumCover;
    this.container = container;
    this.optionsButton = optionsButton;
    this.selectedIcon = selectedIcon;
    this.subtitle = subtitle;
    this.title = title;
  }
}
