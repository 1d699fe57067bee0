/*
 * Wraps a MagicSelectorView over an evenly stepped range and passes the chosen value to a
 * PlayerValueListener. Subclasses supply the range, the text for value and unit, and a parameter
 * tag. Selector events drive the title's lift and scale while the selector expands, a looping
 * bounce in one interaction mode, and calls to the listener with finished set to false while the
 * value changes and true when the interaction ends. setSelectedValue brings the selector in line
 * with an outside value only while no interaction is in progress.
 */
package net.ralvivik.riffstudio.player.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.QuickSelectorBinding;
import net.ralvivik.riffstudio.main.player.PlayerValueListener;
import net.ralvivik.riffstudio.main.player.ui.MagicSelectorView;
import net.ralvivik.riffstudio.player.ui.scale.LinearScale;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

/** 
 * Implements common functionality of quick selector views. References a
 * {@link MagicSelectorView} instance.
 */
public abstract class QuickSelectorBase extends FrameLayout {

	final static Interpolator interpolator = new DecelerateInterpolator(2.0f);
	/**
	 * As the selector expands, the title rises by up to this amount, 60 dp upward.
	 */
	final static float hiddenOffset = -DisplayUtils.dpToPx(60.0f);
	final static float bounceAmplitude = DisplayUtils.dpToPx(1.0f);
	
	private final QuickSelectorBinding binding;
	
	private final LinearScale range;
	private ValueAnimator bounceAnimator;
	private PlayerValueListener adjustListener;

	
	public QuickSelectorBase(Context context, AttributeSet attrs, int defStyle,
			float base, float extent, float step) {
		super(context, attrs, defStyle);
		
		setBackgroundResource(R.drawable.quick_selector_bg);
		
		range = new LinearScale(base, extent, step);

		binding = QuickSelectorBinding.inflate(LayoutInflater.from(context), this);
		
		// One position per step, including both ends; for example a 25 to 250 range in steps of 5
		// gives ceil(45) + 1 = 46 positions.
		binding.selectorView.setValueCount((int) Math.ceil(
				(range.extent - range.base) / range.step) + 1);
		binding.selectorView.setValueRenderer(this::formatIndexLabel);
		binding.selectorView.setUnitRenderer(this::formatIndexUnit);
		binding.selectorView.setInteractionModeChangedListener(new MagicSelectorView.InteractionModeListener() {

			@Override
			public final void onInteractionModeChanged(int modeState) {
				switch (modeState) {
				case 1:
					// Removes any precise value that setSelectedValue showed, so the selector
					// returns to its stepped labels.
					binding.selectorView.setValueOverrides(null);
					break;
				case 2:
					stopBounce();
					
					// The bounce oscillates around wherever the title sits when this mode begins.
					final float base = binding.title.getTranslationY();
					final long now = System.currentTimeMillis();
					
					bounceAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(1000L);
					bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
					// The animator only provides a per-frame callback that repeats indefinitely;
					// updateBounce measures elapsed time itself instead of using the animated
					// fraction.
					bounceAnimator.addUpdateListener(animator -> updateBounce(now, base, animator));
					bounceAnimator.start();
					break;
				case 0:
					stopBounce();
					break;
				case 3:
					notifyAdjust(range.positionAt(binding.selectorView.getSelectedValueIdx()), true);
					break;
				}
			}
			
			@Override
			public final void onExpansionProgress(float progress) {
				// The lift follows a decelerating curve, while the scale grows linearly up to 1.5
				// times at full expansion.
				final float p = interpolator.getInterpolation(progress);
				binding.title.setTranslationY(p * hiddenOffset);

				binding.title.setScaleX(1.0f + progress * 0.5f);
				binding.title.setScaleY(1.0f + progress * 0.5f);
			}
		});
		binding.selectorView.setSelectedValueChangedListener(new MagicSelectorView.SelectedValueListener() {

			@Override
			public final void onValueChanged(int newIdx) {
				notifyAdjust(range.positionAt(newIdx), false);
			}
			
			@Override
			public final void onValueTapped() {
				// show a short press ripple on the background, then deliver the click
				final Drawable background = getBackground();
				if (background != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						background.setHotspot(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
					}
					// Setting the pressed state and clearing it at once shows a brief press
					// feedback on the background, centred on the view where hotspots are
					// supported.
					background.setState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled });
					background.setState(new int[0]);
				}
				QuickSelectorBase.this.callOnClick();
			}
		});
	}
	
	public abstract String formatValue(float value);
	public abstract String formatUnit(float value, int[] outOffset);
	
	private String formatIndexLabel(int idx) {
		return formatValue(range.positionAt(idx));
	}
	
	private String formatIndexUnit(int idx, int[] outOffset) {
		return formatUnit(range.positionAt(idx), outOffset);
	}
	
	public void setAdjustListener(PlayerValueListener l) {
		adjustListener = l;
	}
	
	public void setSelectedValue(float value) {
		// Outside values are ignored while the user is interacting, so they do not override the
		// user's choice.
		if (binding.selectorView.getInteractionModeState() != 0) {
			return;
		}
		
		int idx = coarseIdxFromExtentValue(value);
		float fractionalIdx = fractionalIdxFromExtentValue(value);

		if (binding.selectorView.getSelectedValueIdx() != idx) {
			binding.selectorView.setSelectedValueIdx(idx);
		}
		// When the value falls between steps, the exact value is shown as an override. For example
		// 102.5 on the 25 to 250, step 5 range gives fractional index 15.5, selects index 16, and
		// shows the override text for 102.5.
		if (Math.abs(fractionalIdx - idx) > 0.001f) {
			final float fractionalValue = range.base + range.step * fractionalIdx;
			final String precise = formatValue(fractionalValue);
			final int[] offset = new int[1];
			final String symbol = formatUnit(fractionalValue, offset);
			binding.selectorView.setValueOverrides(
					new MagicSelectorView.ValueOverride(precise, symbol, offset));
		} else {
			binding.selectorView.setValueOverrides(null);
		}
	}

	protected void setTitle(int titleRes) {
		binding.title.setText(getContext().getString(titleRes));
	}
	
	public abstract int getSelectorParamType();
	
	private void updateBounce(long now, float base, ValueAnimator animator) {
		final long t = System.currentTimeMillis();
		// Elapsed seconds since the bounce started; the cosine has a period of one second.
		final float p = (t - now) / 1000.0f;
		final float b = (float) Math.cos(p * Math.PI * 2);
		
		// At the start the cosine is 1, so the title sits 1 dp above its base; half a second later
		// it sits 1 dp below.
		binding.title.setTranslationY(base - bounceAmplitude * b);
	}
	
	private void stopBounce() {
		if (bounceAnimator != null) {
			bounceAnimator.cancel();
			bounceAnimator = null;
		}
	}

	private int coarseIdxFromExtentValue(float value) {
		if (value < range.base || value > range.extent) {
			// Values outside the range throw, so setSelectedValue throws too; for example 20 on
			// the 25 to 250 range.
			throw new IllegalArgumentException("out of range");
		}
		final float fractionalPositionSteps = (value - range.base) / range.step;
		final float floor = (float) Math.floor(fractionalPositionSteps);
		final float ceil = (float) Math.ceil(fractionalPositionSteps);
		
		// Rounds to the nearest step, and an exact half goes up: 15.5 becomes 16.
		return (fractionalPositionSteps - floor < ceil - fractionalPositionSteps) ? (int) floor : (int) ceil; 
	}

	private float fractionalIdxFromExtentValue(float value) {
		if (value < range.base || value > range.extent) {
			throw new IllegalArgumentException("out of range");
		}
		return (value - range.base) / range.step;
	}
	
	private void notifyAdjust(float value, boolean finished) {
		// Nothing is sent until a listener is set; the subclass tag identifies which parameter
		// changed.
		if (adjustListener != null) {
			adjustListener.onValueChanged(getSelectorParamType(), value, finished);
		}
	}

}
