/*
 * Holds the title and subtitle views of a track details layout, plus a protected MediaItem slot
 * that subclasses fill through setTrack. With zero observable field slots, the item is read only
 * when setTrack triggers a rebind.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import net.ralvivik.riffstudio.shared.MediaItem;

public abstract class TrackDetailsBinding extends ViewDataBinding {
  protected MediaItem track;

  public final TextView title;

  public final TextView subtitle;

  protected TrackDetailsBinding(DataBindingComponent _bindingComponent, View _root,
      TextView title, TextView subtitle) {
    super(_bindingComponent, _root, 0);
    this.title = title;
    this.subtitle = subtitle;
  }

  public abstract void setTrack(MediaItem track);
}
