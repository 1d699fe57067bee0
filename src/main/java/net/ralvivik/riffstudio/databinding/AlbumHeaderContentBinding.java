/*
 * Declares the album header views as public fields and inflates that layout through the data
 * binding library, which returns a concrete subclass holding the found views. The layout binds no
 * variables, so callers use only these fields.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.constraint.motion.MotionLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public abstract class AlbumHeaderContentBinding extends ViewDataBinding {

    public final TextView caption;
    public final ImageView coverArt;
    public final ImageView disc;
    public final MotionLayout mRoot;
    public final TextView title;

    protected AlbumHeaderContentBinding(DataBindingComponent bindingComponent, View root, TextView caption, ImageView coverArt, ImageView disc, MotionLayout mRoot, TextView title) {
        // The last argument is zero because this layout has no observed fields.
        super(bindingComponent, root, 0);
        this.caption = caption;
        this.coverArt = coverArt;
        this.disc = disc;
        this.mRoot = mRoot;
        this.title = title;
    }

    /**
     * The parent only supplies layout parameters; attachToRoot is false, so the caller must add
     * the returned root view itself.
     */
    public static AlbumHeaderContentBinding inflate(LayoutInflater inflater, ViewGroup root) {
        return (AlbumHeaderContentBinding)DataBindingUtil.inflate(inflater, R.layout.view_album_header_content, root, false, DataBindingUtil.getDefaultComponent());
    }

}
