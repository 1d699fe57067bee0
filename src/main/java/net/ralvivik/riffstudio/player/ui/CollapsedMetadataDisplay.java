/*
 * Shows a title and subtitle in a two-frame ViewSwitcher and animates vertically between the old
 * and new text when the metadata changes. setMetadata writes the new strings into whichever frame
 * will be visible afterwards and then calls showNext only when a transition is wanted. The forward
 * flag sets the slide direction, and it takes effect only when the in and out animations are
 * rebuilt.
 */
package net.ralvivik.riffstudio.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewSwitcher;

import java.util.Objects;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.CollapsedMetadataBinding;

public class CollapsedMetadataDisplay extends ViewSwitcher {

	private final CollapsedMetadataBinding binding;
	
	private String title;
	private String subtitle;
	
	/**
	 * Read only while the animations are built, so assigning it alone does not change the running
	 * transitions.
	 */
	private boolean forward;

	
	public CollapsedMetadataDisplay(Context context) {
		this(context, null);
	}
	
	public CollapsedMetadataDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		binding = CollapsedMetadataBinding.inflate(LayoutInflater.from(context), this);

		// Built while forward is still false, so until the direction is set the incoming text
		// slides down from above and the outgoing text slides down out of view.
		setInAnimation(buildInAnimation());
		setOutAnimation(buildOutAnimation());
	}
	
	private Animation buildInAnimation() {
		Resources res = getResources();
		final int duration = res.getInteger(R.integer.playerCollapsedMetadataDisplayTransitionDurationMs);
		final float extent = res.getDimensionPixelSize(
				R.dimen.player_metadata_collapsed_display_animation_extent);

		final AnimationSet set = new AnimationSet(true);
		set.setInterpolator(new DecelerateInterpolator(2.0f));

		// With forward set, the incoming frame starts extent pixels below its resting place and
		// rises; otherwise it starts above and drops.
		final TranslateAnimation slideIn = new TranslateAnimation(
				0.0f, 0.0f,
				(forward ? extent : -extent), 0.0f);
		slideIn.setDuration(duration);
		set.addAnimation(slideIn);

		final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		// The fade covers the middle of the slide: for a 300 ms duration the text fades in from 50
		// ms to 250 ms, so it is fully opaque before the slide settles.
		fadeIn.setDuration(duration * 2 / 3);
		fadeIn.setStartOffset(duration / 6);
		set.addAnimation(fadeIn);
		
		return set;
	}
	
	private Animation buildOutAnimation() {
		Resources res = getResources();
		final int duration = res.getInteger(R.integer.playerCollapsedMetadataDisplayTransitionDurationMs);
		final float extent = res.getDimensionPixelSize(
				R.dimen.player_metadata_collapsed_display_animation_extent);

		final AnimationSet set = new AnimationSet(true);
		set.setInterpolator(new DecelerateInterpolator(2.0f));

		final TranslateAnimation slideOut = new TranslateAnimation(
				0.0f, 0.0f, 0.0f, (forward ? -extent : extent));
		slideOut.setDuration(duration);
		set.addAnimation(slideOut);

		final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		// The outgoing text is already invisible after the first third of the slide, for example
		// 100 ms of 300 ms.
		fadeOut.setDuration(duration / 3);
		set.addAnimation(fadeOut);
		
		return set;
	}
	
	/**
	 * Both animations are rebuilt because the translation direction is fixed when each animation
	 * is created.
	 */
	public void setCollapsedMetadataDirectionForward(boolean forward) {
		this.forward = forward;
		setInAnimation(buildInAnimation());
		setOutAnimation(buildOutAnimation());
	}
	
	public static void setMetadata(CollapsedMetadataDisplay view, String title, String subtitle) {
		if (!Objects.equals(title, view.title) ||
				!Objects.equals(subtitle, view.subtitle)) {
			// A transition is skipped on the first fill, when both stored strings are still null,
			// and while the view is not on screen; the text is then swapped in place.
			final boolean doTransition = (view.title != null || view.subtitle != null)
					&& view.isShown();
			view.title = title;
			view.subtitle = subtitle;
			
			// With a transition, the text goes into the frame that is not current, so showNext
			// brings it in; without one, it goes into the frame that is current.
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
