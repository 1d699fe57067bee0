/*
 * Draws a fixed-size bar at the RecyclerView's left padding edge, vertically centered on the item
 * at the playing adapter position. setPlayingPosition stores the old and new positions and starts
 * an animator. The animator moves offsetFraction from 1 down to 0, and each frame invalidates the
 * decorations so onDrawOver shifts the bar by that fraction of the distance between the two items.
 * When the animation ends the previous position is cleared, so later draws place the bar directly
 * on the playing item.
 */
package net.ralvivik.riffstudio.main.detail.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import net.ralvivik.riffplayer.R;

/**
 * Simple decoration that shows which item is the playing one, drawing
 * a sliding indicator on the left side of the collection.
 */
public final class PlayingIndicatorDecoration extends RecyclerView.ItemDecoration {

	// Animation
	private final ValueAnimator transitionAnimator;
	/**
	 * At 1 the bar is drawn at the previous item's position and at 0 on the playing item.
	 */
	private float offsetFraction;

	// Layout
	private final int indicatorHeight;
	private final int indicatorWidth;
	/**
	 * Added to every position given to setPlayingPosition; it holds its default of 0.
	 */
	private int positionOffset;

	// Other
	private final Paint indicatorPaint = new Paint();
	private final Rect indicatorBounds = new Rect();
	private final RecyclerView recyclerView;

	// State
	/** The previously playing position. -1 if not defined. */
	int previousPosition = -1;
	private int playingPosition = -1;


public PlayingIndicatorDecoration(@NonNull Context context, RecyclerView recyclerView) {
	this.recyclerView = recyclerView;
	// Layout
	Resources r = context.getResources();
	indicatorHeight = r.getDimensionPixelSize(R.dimen.playing_song_indicator_height);
	indicatorWidth = r.getDimensionPixelSize(R.dimen.playing_indicator_width);
	// Other
	indicatorPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
	// Animation
	transitionAnimator = ValueAnimator.ofFloat(1, 0);
	transitionAnimator.setDuration(
		r.getInteger(R.integer.playerMetadataDisplayTransitionDurationMs));
	// With a decelerate factor of 3, most of the movement happens early in the animation.
	transitionAnimator.setInterpolator(new DecelerateInterpolator(3));
	transitionAnimator.addUpdateListener(anim -> updateOffset(recyclerView, anim));
	transitionAnimator.addListener(new AnimatorListenerAdapter() {
		@Override public void onAnimationEnd(Animator animation) {
			previousPosition = -1;
		}
	});
}

private void updateOffset(RecyclerView rv, ValueAnimator animator) {
	// The animated fraction is taken after interpolation; e.g. at 0.25 the bar is still drawn 75%
	// of the way toward the previous item.
	offsetFraction = 1 - animator.getAnimatedFraction();
	// RecyclerView throws if decorations are invalidated during a layout, so frames that land
	// inside one are skipped.
	if (!rv.isComputingLayout()) {
		rv.invalidateItemDecorations();
	}
}

public void setPlayingPosition(int actualPosition) {
	// -1 hides the bar right away with no animation.
	if (actualPosition == -1) {
		// Hide indicator, and reset animation state
		previousPosition = -1;
		playingPosition = -1;
		recyclerView.invalidateItemDecorations();
	} else {
		// Start indicator moving
		previousPosition = playingPosition;
		playingPosition = actualPosition + positionOffset;
		transitionAnimator.start();
	}
}

@Override
public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView) {
	int x = recyclerView.getPaddingLeft();
	int width = indicatorWidth;
	int right = x + width;
	// Positions outside the adapter's range, including -1, draw nothing.
	if (playingPosition < 0 || playingPosition >= recyclerView.getAdapter().getItemCount()) {
		return;
	}
	int childOffset;
	int y;
	View belowView;
	View aboveView = recyclerView.getLayoutManager().findViewByPosition(playingPosition);
	// No bar is drawn when the playing item has no laid-out view, such as when it is scrolled off
	// screen.
	if (aboveView == null) {
		return;
	} else if (previousPosition < 0) {
		childOffset = 0;
	} else {
		belowView = recyclerView.getLayoutManager().findViewByPosition(previousPosition);
		if (belowView != null) {
			y = belowView.getTop();
		} else {
			// When the previous item is off screen, the bar slides in from the top edge if that
			// item was above and from the bottom edge if it was below.
			if (previousPosition < playingPosition) {
				y = 0;
			} else {
				y = recyclerView.getHeight();
			}
		}

		// E.g. previous top 100, playing top 300 and a fraction of 0.5 give an offset of -100, so
		// the bar is drawn halfway between the two.
		childOffset = (int) (offsetFraction * (y - aboveView.getTop()));
	}
	int height = aboveView.getBottom() - aboveView.getTop();
	// The bar is centered in the item, e.g. an 80px item and a 20px bar put it 30px below the
	// item's top.
	y = aboveView.getTop() + (height - indicatorHeight) / 2 + childOffset;
	int bottom = y + indicatorHeight;
	indicatorBounds.set(x, y, right, bottom);
	canvas.drawRect(indicatorBounds, indicatorPaint);
}
}
