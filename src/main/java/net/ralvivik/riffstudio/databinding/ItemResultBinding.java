/*
 * Base for result rows: holds six views that a subclass casts from its bindings array. inflate
 * builds a binding for the item_result layout through the default DataBindingComponent and returns
 * it as this type.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public abstract class ItemResultBinding extends ViewDataBinding {

  public final ImageView albumCover;
  public final TextView artist;
  public final RelativeLayout root;
  public final TextView subtitle;
  public final TextView title;
  public final LinearLayout titleContainer;

  /**
   * The view passed to the superclass and the RelativeLayout root_ are separate parameters; the
   * field root holds root_.
   */
  protected ItemResultBinding(DataBindingComponent bindingComponent, View root, ImageView albumCover,
      TextView artist, RelativeLayout root_, TextView subtitle, TextView title,
      LinearLayout titleContainer) {
    super(bindingComponent, root, 
        0);
    this.albumCover = albumCover;
    this.artist = artist;
    this.root = root_;
    this.subtitle = subtitle;
    this.title = title;
    this.titleContainer = titleContainer;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned binding's
   * view itself; the cast throws if the layout is bound to an unrelated class.
   */
  public static ItemResultBinding inflate(LayoutInflater inflater) {return (ItemResultBinding)DataBindingUtil.inflate(inflater, R.layout.item_result, null, false, DataBindingUtil.getDefaultComponent());}
}
