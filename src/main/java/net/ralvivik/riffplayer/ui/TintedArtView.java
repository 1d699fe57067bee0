/*
 * Image view that loads cover art from a URI through Picasso, fitted to the view's size. A
 * tintable vector placeholder is shown while the image loads and whenever the URI is null. The
 * placeholder's tint is combined in SCREEN mode.
 */
package net.ralvivik.riffplayer.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Objects;

import net.ralvivik.riffcommon.app.BaseApplication;
import net.ralvivik.riffplayer.R;

public class TintedArtView extends StackImageView {
    private VectorDrawableCompat placeholderDrawable;

    public TintedArtView(Context context) {
        this(context, null);
    }

    public TintedArtView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintedArtView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.placeholderDrawable = Objects.requireNonNull(
                VectorDrawableCompat.create(getResources(), R.drawable.no_cover_tintable,
                        getContext().getTheme()));
        placeholderDrawable.setTintMode(PorterDuff.Mode.SCREEN);
    }

    public void setArtUri(Uri artUri) {
        Picasso picasso = BaseApplication.getComponent().getPicasso();
        // Cancel any earlier request for this view first, so a slower previous load can't later
        // replace newer art or the placeholder.
        picasso.cancelRequest(this);
        if (artUri != null) {
            RequestCreator requestCreator = picasso.load(artUri)
                    .placeholder(placeholderDrawable);
            // fit() sizes the image to the view's measured bounds.
            requestCreator.fit();
            requestCreator.into(this, null);
        }
        else {
            setImageDrawable(placeholderDrawable);
        }
    }

    public void setPlaceholderTint(int tint) {
        // Mutating first lets the tint change this drawable without affecting others built from
        // the same resource.
        placeholderDrawable = (VectorDrawableCompat)placeholderDrawable.mutate();
        placeholderDrawable.setTint(tint);
        // Forces a redraw so a placeholder already on screen shows the new tint.
        invalidateDrawable(placeholderDrawable);
    }
}
