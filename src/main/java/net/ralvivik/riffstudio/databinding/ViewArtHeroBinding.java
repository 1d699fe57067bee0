/*
 * Exposes the single image view of the art hero layout. inflate attaches it to the given parent
 * and returns the binding, through which callers set the image.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.ralvivik.riffplayer.R;

public abstract class ViewArtHeroBinding extends ViewDataBinding {

  public final ImageView artImage;

  protected ViewArtHeroBinding(DataBindingComponent _bindingComponent, View _root, ImageView artImage) {
    // No observable fields, so the count is zero.
    super(_bindingComponent, _root, 0);
    this.artImage = artImage;
  }

  public static ViewArtHeroBinding inflate(LayoutInflater inflater,
      ViewGroup root) {
    return (ViewArtHeroBinding)DataBindingUtil.inflate(inflater, R.layout.view_art_hero, root, true, DataBindingUtil.getDefaultComponent());
  }
}
