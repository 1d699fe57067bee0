/*
 * Same shape as the collapsed metadata binding, except the two frames are linear layouts rather
 * than frame layouts; each set holds an artist and a title text view. inflate attaches the views
 * to the given parent, and callers write directly into the six public fields.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public abstract class ExpandedMetadataBinding extends ViewDataBinding {

  public final LinearLayout frame1;

  public final TextView artist1;

  public final TextView title1;

  public final LinearLayout frame2;

  public final TextView artist2;

  public final TextView title2;

  protected ExpandedMetadataBinding(DataBindingComponent _bindingComponent, View _root, LinearLayout frame1,
      TextView artist1, TextView title1, LinearLayout frame2, TextView artist2, TextView title2) {
    // No observable fields are tracked, so the count is zero.
    super(_bindingComponent, _root, 0);
    this.frame1 = frame1;
    this.artist1 = artist1;
    this.title1 = title1;
    this.frame2 = frame2;
    this.artist2 = artist2;
    this.title2 = title2;
  }

  public static ExpandedMetadataBinding inflate(LayoutInflater inflater,
      ViewGroup root) {
    return (ExpandedMetadataBinding)DataBindingUtil.inflate(inflater, R.layout.view_expanded_metadata_display, root, true, DataBindingUtil.getDefaultComponent());
  }
}
