/*
 * Shows a title and subtitle in a two-frame ViewSwitcher and slides the new text in horizontally
 * when the metadata changes. The constructor builds fixed in and out animations once, and
 * setMetadata fills the frame that will be visible afterwards, calling showNext only when a
 * transition applies.
 */
package net.ralvivik.riffstudio.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewSwitcher;

import java.util.Objects;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.ExpandedMetadataBinding;

public class ExpandedMetadataDisplay extends ViewSwitcher {
	
	/**
	 * One instance is shared by every view and by both animation sets.
	 */
	private static final Interpolator interpolator = new DecelerateInterpolator(1.2f);

	private final ExpandedMetadataBinding binding;
	
	private String title;
	private String subtitle;

	
	public ExpandedMetadataDisplay(Context context) {
		this(context, null);
	}
	
	public ExpandedMetadataDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		binding = ExpandedMetadataBinding.inflate(LayoutInflater.from(context), this);
		
		final Resources res = getResources();
		final int duration = res.getInteger(R.integer.playerMetadataDisplayTransitionDurationMs);
		{
			final float extent = res.getDimensionPixelSize(
					R.dimen.player_metadata_display_animation_extent);

			final AnimationSet set = new AnimationSet(true);
			set.setInterpolator(interpolator);
			
			// New text enters from extent pixels to the right and slides left into place.
			final TranslateAnimation slideIn = new TranslateAnimation(extent, 0.0f, 0.0f, 0.0f);
			slideIn.setDuration(duration);
			set.addAnimation(slideIn);
			
			final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			// Division comes before the multiplication, so for a 400 ms duration the fade starts
			// at 133 ms and lasts 266 ms, ending at 399 ms.
			fadeIn.setDuration(duration / 3 * 2);
			fadeIn.setStartOffset(duration / 3);
			set.addAnimation(fadeIn);

			setInAnimation(set);
		}
		{
			final float extent = res.getDimensionPixelSize(
					R.dimen.player_metadata_display_animation_extent);

			final AnimationSet set = new AnimationSet(true);
			set.setInterpolator(interpolator);

			// Old text leaves toward the left, so the two frames move in the same direction.
			final TranslateAnimation slideOut = new TranslateAnimation(0.0f, -extent, 0.0f, 0.0f);
			slideOut.setDuration(duration);
			set.addAnimation(slideOut);

			final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
			fadeOut.setDuration(duration / 3);
			fadeOut.setStartOffset(0L);
			set.addAnimation(fadeOut);

			setOutAnimation(set);
		}
		
	}
	
	public static void setMetadata(ExpandedMetadataDisplay view, String title, String subtitle) {
		if (!Objects.equals(title, view.title) ||
				!Objects.equals(subtitle, view.subtitle)) {
			// No animation runs when nothing was shown before or the view is not visible, so the
			// first metadata simply appears.
			final boolean doTransition = (view.title != null || view.subtitle != null)
					&& view.isShown();
			view.title = title;
			view.subtitle = subtitle;
			
			// During a transition the text goes into the frame that is not current; otherwise it
			// replaces the text in the current frame.
			if (doTransition && view.getCurrentView() == view.binding.frame2 ||
					!doTransition && view.getCurrentView() == view.binding.frame1) {
				view.binding.title1.setText(title);
				view.binding.artist1.setText(subtitle);
			} else {
				view.binding.title2.setText(title);
				view.binding.artist2.setText(subtitle);
			}
			
			if (doTransition) {
				view.showNext();
			}
		}
	}

}
