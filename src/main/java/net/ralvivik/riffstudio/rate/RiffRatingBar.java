/*
 * Five-star rating control built from image views inside the inflated container. While
 * interactive, touches map the finger's x position to a rating from 1 to 5, refilling the stars as
 * the finger moves. The listener hears only the rating left when the finger lifts, and only if it
 * differs from the rating at the press. setInteractive(false) makes the bar display-only.
 */
package net.ralvivik.riffstudio.rate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import timber.log.Timber;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.RiffRatingBarBinding;

public class RiffRatingBar extends FrameLayout {

	public interface OnRatingChangedListener {
		void onRatingChanged(RiffRatingBar ratingBar, int starNumber);
	}

	final class StarTouchListener implements View.OnTouchListener {

		private int pressedRating;

		public StarTouchListener() {
			pressedRating = RiffRatingBar.NO_SELECTION;
		}

		@Override
		public boolean onTouch(final View v, final MotionEvent event) {
			int action = event.getAction();

			if (action == MotionEvent.ACTION_DOWN) {
				// Remembers the rating from before this gesture so ACTION_UP can tell whether it
				// changed.
				pressedRating = rating;
			}

			switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					// x is clamped to 0 through width − 1, divided by a fifth of the width,
					// truncated and increased by 1; with width 500, x = 250 gives 2.5 → 2 → 3, and
					// x = 600 gives 499 / 100 → 4 → 5.
					RiffRatingBar.this.setRating(
							(int) ((event.getX() < 0 ? 0 :
									(event.getX() >= binding.ratingBarContainer.getMeasuredWidth() ?
											binding.ratingBarContainer.getMeasuredWidth() - 1 :
											event.getX()))
									/ (binding.ratingBarContainer.getMeasuredWidth() / 5f)) + 1);
					break;
				case MotionEvent.ACTION_UP:
					// Dragging away and back to the starting rating reports nothing.
					if (pressedRating != rating && ratingListener != null) {
						ratingListener.onRatingChanged(RiffRatingBar.this, rating);
					}
					break;
			}
			return true;
		}
	}

	private static final int NO_SELECTION = -1;

	final RiffRatingBarBinding binding;
	private final StarTouchListener touchListener = new StarTouchListener();
	/**
	 * −1 means no star chosen; setRating can't return to it, and only resetStars sets it.
	 */
	private int rating = NO_SELECTION;
	private OnRatingChangedListener ratingListener;
	private final Drawable emptyStar, filledStar;
	private final ImageView[] starViews;

	public RiffRatingBar(final Context context) {
		this(context, null);
	}

	public RiffRatingBar(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RiffRatingBar(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		emptyStar = VectorDrawableCompat.create(getResources(), R.drawable.ic_star_unselected_48dp, null);
		filledStar = VectorDrawableCompat.create(getResources(), R.drawable.ic_star_selected_48dp, null);

		// binding
		final LayoutInflater inflater = LayoutInflater.from(context);
		binding = RiffRatingBarBinding.inflate(inflater, this);

		// One shared MATCH_PARENT params object is used for all five stars.
		final LayoutParams starLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		starViews = new ImageView[5];
		for (int i = 0; i < 5; i++) {
			final ImageView starImg = new ImageView(context);
			binding.ratingBarContainer.addView(starImg, starLp);
			starViews[i] = starImg;
		}

		resetStars();
		setInteractive(true);
	}

	public void setInteractive(final boolean interactive) {
		binding.ratingBarContainer.setOnTouchListener(interactive ? touchListener : null);
	}

	public void setOnRatingBarChangeListener(final OnRatingChangedListener ratingListener) {
		this.ratingListener = ratingListener;
	}

	public void setRating(final int newRating) {
		// Values outside 1 to 5 are logged and ignored, leaving the stars unchanged.
		if (newRating <= 0 || newRating > 5) {
			Timber.e("Invalid parameter - starNumber=%d", Integer.valueOf(newRating));
			return;
		}
		if (rating == newRating) {
			return;
		}

		// Stars 1 to newRating are filled and the rest emptied; for 3, indices 0 to 2 are filled
		// and 3 to 4 are empty.
		for (int i = 1; i <= newRating; i++) {
			starViews[i - 1].setImageDrawable(filledStar);
		}
		for (int i = newRating + 1; i <= 5; i++) {
			starViews[i - 1].setImageDrawable(emptyStar);
		}

		rating = newRating;
	}

	private void resetStars() {
		for (int i = 0; i < 5; i++) {
			starViews[i].setImageDrawable(emptyStar);
		}
		rating = NO_SELECTION;
	}
}
