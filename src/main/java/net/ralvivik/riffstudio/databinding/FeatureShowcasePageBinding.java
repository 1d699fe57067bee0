/*
 * Holds typed references to the four views of the feature showcase page layout: a spacer, a title,
 * a subtitle and a phone frame. The static inflate method builds the layout through
 * DataBindingUtil and returns it cast to this type. The protected constructor only stores the
 * views it is given.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.profeatures.PhoneFrameView;

public abstract class FeatureShowcasePageBinding extends ViewDataBinding {
  public final Space spacer;

  public final TextView title;

  public final PhoneFrameView phoneFrame;

  public final TextView subtitle;

  protected FeatureShowcasePageBinding(DataBindingComponent _bindingComponent, View _root,
      Space spacer, TextView title, PhoneFrameView phoneFrame, TextView subtitle) {
    // Zero observable field slots, so nothing in this layout can mark the binding dirty on its
    // own.
    super(_bindingComponent, _root, 0);
    this.spacer = spacer;
    this.title = title;
    this.phoneFrame = phoneFrame;
    this.subtitle = subtitle;
  }

  public static FeatureShowcasePageBinding inflate(LayoutInflater inflater, ViewGroup root) {
    // Passing true attaches the inflated views to root at once, so the caller must not add the
    // returned root view to root again.
    return (FeatureShowcasePageBinding)DataBindingUtil.inflate(inflater, R.layout.layout_feature_showcase_page, root, true, DataBindingUtil.getDefaultComponent());
  }
}
