/*
 * Exposes the queue header content layout: a motion layout holding a cover art frame, a title and
 * a caption. inflate leaves the new root detached from the parent, so the caller must add it; the
 * parent is used only for layout parameters.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.constraint.motion.MotionLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public abstract class QueueHeaderContentBinding extends ViewDataBinding {

  public final TextView caption;

  public final FrameLayout coverArtFrame;

  public final MotionLayout motionLayout;

  public final TextView title;

  protected QueueHeaderContentBinding(DataBindingComponent _bindingComponent, View _root, TextView caption,
      FrameLayout coverArtFrame, MotionLayout motionLayout, TextView title) {
    // Zero observable fields are tracked.
    super(_bindingComponent, _root, 0);
    this.caption = caption;
    this.coverArtFrame = coverArtFrame;
    this.motionLayout = motionLayout;
    this.title = title;
  }

  public static QueueHeaderContentBinding inflate(LayoutInflater inflater,
      ViewGroup root) {
    return (QueueHeaderContentBinding)DataBindingUtil.inflate(inflater, R.layout.view_queue_header_content, root, false, DataBindingUtil.getDefaultComponent());
  }
}
