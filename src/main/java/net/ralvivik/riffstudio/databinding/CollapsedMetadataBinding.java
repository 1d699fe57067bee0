/*
 * Holds two parallel sets of track metadata views for the collapsed metadata display. Each set is
 * a frame with an artist and a title text view. The sets have the same shape and differ only in
 * their 1 and 2 suffix. inflate attaches the views to the given parent.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public abstract class CollapsedMetadataBinding extends ViewDataBinding {

  public final FrameLayout frame1;

  public final TextView artist1;

  public final TextView title1;

  public final FrameLayout frame2;

  public final TextView artist2;

  public final TextView title2;

  protected CollapsedMetadataBinding(DataBindingComponent _bindingComponent, View _root, FrameLayout frame1,
      TextView artist1, TextView title1, FrameLayout frame2, TextView artist2, TextView title2) {
    // No observable fields are watched, hence zero.
    super(_bindingComponent, _root, 0);
    this.frame1 = frame1;
    this.artist1 = artist1;
    this.title1 = title1;
    this.frame2 = frame2;
    this.artist2 = artist2;
    this.title2 = title2;
  }

  public static CollapsedMetadataBinding inflate(LayoutInflater inflater,
      ViewGroup root) {
    return (CollapsedMetadataBinding)DataBindingUtil.inflate(inflater, R.layout.view_collapsed_metadata_display, root, true, DataBindingUtil.getDefaultComponent());
  }
}
