/*
 * Base for detail song rows: holds the artwork, container, badges, title and subtitle views, plus
 * the SongItemViewModel that the concrete binding stores in item.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralvivik.riffstudio.main.detail.SongItemViewModel;

public abstract class DetailItemBase extends ViewDataBinding {
  protected SongItemViewModel item;
  public final ImageView artwork;
  public final FrameLayout container;
  public final TextView badges;
  public final TextView title;
  public final TextView subtitle;
  
  protected DetailItemBase(DataBindingComponent bindingComponent, View root, ImageView artwork, FrameLayout container, TextView badges, TextView title, TextView subtitle) {
    // The 5 reserves local field ids 0 to 4, which DetailItemBinding uses for the four item
    // observables and the item itself.
    super(bindingComponent, root, 5);
    this.artwork = artwork;
    this.container = container;
    this.badges = badges;
    this.title = title;
    this.subtitle = subtitle;
  }
}
