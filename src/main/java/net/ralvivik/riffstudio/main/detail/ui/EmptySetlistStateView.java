/*
 * Shows an empty-state layout whose title and top padding depend on one of two modes, and hides
 * the whole view for mode 0. When a layout pass finds a new size, it queues a single pre-draw
 * step. That step caps the inner container at maximum dimensions and hides the pick image and the
 * title when the height is too small. The top padding set in setMode is subtracted from the height
 * checked there, so the mode also affects which parts stay visible.
 */
package net.ralvivik.riffstudio.main.detail.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.AttrRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.EmptySetlistStateBinding;

/**
 * View that suggests what to do when a setlist is empty.
 */
public class EmptySetlistStateView extends FrameLayout {

	public static final int MODE_NO_SONGS_IN_SETLIST = 1;
	public static final int MODE_NO_SONGS_IN_LIBRARY = 2;
	final EmptySetlistStateBinding binding;


public EmptySetlistStateView(@NonNull Context context) {
	this(context, null, 0);
}

public EmptySetlistStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
	this(context, attrs, 0);
}

public EmptySetlistStateView(@NonNull Context context, @Nullable AttributeSet attrs,	@AttrRes int defStyleAttr) {
	super(context, attrs, defStyleAttr);
	// Inflating with this as the parent attaches the layout's views directly to this FrameLayout;
	// title, container and pickImage are all reached through this binding.
	binding = EmptySetlistStateBinding.inflate(LayoutInflater.from(context), this);
}

@Mode private int mode;

/**
 * A mode other than the two constants leaves the title text as it was; with 0 the view is also
 * hidden.
 */
public void setMode(@Mode int newMode) {
	mode = newMode;
	// Mode 0 hides the view
	setVisibility(mode != 0 ? View.VISIBLE : View.GONE);

	if (mode == MODE_NO_SONGS_IN_LIBRARY) {
		binding.title.setText(R.string.empty_setlist_title_default);
	} else if (mode == MODE_NO_SONGS_IN_SETLIST) {
		binding.title.setText(R.string.empty_setlist_title);
	}

	// Only library mode gets a top padding; because padding is subtracted in onLayout, switching
	// mode changes the height seen there and can queue a new resize.
	int paddingTop = mode == MODE_NO_SONGS_IN_LIBRARY ? getResources().getDimensionPixelSize(R.dimen.empty_state_view_first_row_space) : 0;
	setPadding(0, paddingTop, 0, 0);
}

/**
 * Both start at 0, so the first layout with any nonzero size queues the resize step.
 */
int lastWidth, lastHeight;
@Override
protected void onLayout(boolean changed, int l, int t, int r, int b) {
	int width = getMeasuredWidth();
	// Vertical padding is subtracted so the thresholds apply to the space the content actually
	// has.
	int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

	// Comparing with the last size keeps a new listener from being added on every layout pass.
	if (lastWidth != width || lastHeight != height) {
		lastWidth = width;
		lastHeight = height;
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The listener removes itself so it runs once per size change.
				getViewTreeObserver().removeOnPreDrawListener(this);
				Resources resources = getResources();
				// We use a maximum size
				int maxWidth = resources.getDimensionPixelSize(R.dimen.empty_state_max_width);
				int maxHeight = resources.getDimensionPixelSize(R.dimen.empty_state_max_height);
				FrameLayout.LayoutParams params = (LayoutParams) binding.container.getLayoutParams();
				// Each side is capped separately, e.g. a width of 800 with a maximum of 600
				// becomes 600, while 400 stays 400.
				params.width = lastWidth > maxWidth ? maxWidth : lastWidth;
				params.height = lastHeight > maxHeight ? maxHeight : lastHeight;
				binding.container.setLayoutParams(params);
				// We hide some components based on specific thresholds, using space as the main criterion.
				binding.pickImage.setVisibility(lastHeight > resources.getDimensionPixelSize(R.dimen.empty_state_hide_pick_threshold) ? VISIBLE : GONE);
				binding.title.setVisibility(lastHeight > resources.getDimensionPixelSize(R.dimen.empty_state_hide_title_threshold) ? VISIBLE : GONE);
				// Returning true lets the current frame draw; the new layout params cause a later
				// layout with the capped size.
				return true;
			}
		});
	}
	super.onLayout(changed, l, t, r, b);
}


@IntDef({MODE_NO_SONGS_IN_SETLIST, MODE_NO_SONGS_IN_LIBRARY})
@Retention(RetentionPolicy.SOURCE)
@interface Mode{}
}
