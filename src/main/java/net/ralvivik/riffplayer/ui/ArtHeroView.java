/*
 * Frame that shows a single art image on a black background, with high elevation, a state-list
 * animator from the art_hero resource and a starting scale of 0.95. setRaised only sets the view's
 * activated state, which a state-list animator can respond to.
 */
package net.ralvivik.riffplayer.ui;

import android.animation.AnimatorInflater;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.ViewArtHeroBinding;

public class ArtHeroView extends FrameLayout {

    private final ViewArtHeroBinding binding;

    public ArtHeroView(Context context) {
        this(context, null);
    }

    public ArtHeroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtHeroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The binding inflates its layout directly into this frame, so the art image view is a
        // child of this view and getImageView returns it.
        binding = ViewArtHeroBinding.inflate(LayoutInflater.from(context), this);
        setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, android.R.color.black));
        setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, R.animator.art_hero));
        setElevation(context.getResources().getDimension(R.dimen.riff_player_elevation_high));
        setScaleX(0.95f);
        setScaleY(0.95f);
    }

    public ImageView getImageView() {
        return binding.artImage;
    }

    /**
     * Raising goes through the activated flag, so anything else that changes activation has the
     * same effect.
     */
    public void setRaised(boolean v) {
        setActivated(v);
    }
}
