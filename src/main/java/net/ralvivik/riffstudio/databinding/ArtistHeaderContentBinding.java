/*
 * Exposes the views of the artist header content layout: three tinted art views, a title and a
 * caption, two spacers, and the motion layout that holds them. Callers get an instance from
 * inflate and then set text and art on the public fields directly, since the binding declares no
 * variables.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.constraint.motion.MotionLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ui.TintedArtView;

public abstract class ArtistHeaderContentBinding extends ViewDataBinding {

  public final TintedArtView artistArt0;

  public final TintedArtView artistArt1;

  public final TintedArtView artistArt2;

  public final TextView caption;

  public final Space invisibleActionBar;

  public final MotionLayout motionLayout;

  public final TextView title;

  public final Space topAnchor;

  protected ArtistHeaderContentBinding(DataBindingComponent _bindingComponent, View _root, TintedArtView artistArt0,
      TintedArtView artistArt1, TintedArtView artistArt2, TextView caption,
      Space invisibleActionBar, MotionLayout motionLayout, TextView title, Space topAnchor) {
    // Passing zero means no observable fields are tracked for this layout.
    super(_bindingComponent, _root, 0);
    this.artistArt0 = artistArt0;
    this.artistArt1 = artistArt1;
    this.artistArt2 = artistArt2;
    this.caption = caption;
    this.invisibleActionBar = invisibleActionBar;
    this.motionLayout = motionLayout;
    this.title = title;
    this.topAnchor = topAnchor;
  }

  public static ArtistHeaderContentBinding inflate(LayoutInflater inflater,
      ViewGroup root) {
    // The parent is used only for layout parameters; because attach is false, the caller must add
    // the returned root view to the parent.
    return (ArtistHeaderContentBinding)DataBindingUtil.inflate(inflater, R.layout.view_artist_header_content, root, false, DataBindingUtil.getDefaultComponent());
  }
}
