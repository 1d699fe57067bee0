/*
 * Sets up a quick selector for playback speed from 25 to 250 percent in steps of 5. Each value is
 * shown as a whole number, followed by a percent symbol at a fixed offset.
 */
package net.ralvivik.riffstudio.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

/**
 * Implements a selector for speed in percent.
 */
public class QuickSpeedSelector extends QuickSelectorBase {
	
	// offset for the percent sign
	private static final int offset = -DisplayUtils.dpToPx(6.5f);
	
	private final String speedSymbol;
	

	public QuickSpeedSelector(Context context) {
		this(context, null);
	}
	
	public QuickSpeedSelector(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public QuickSpeedSelector(Context context, AttributeSet attrs, int defStyle) {
		// Gives 46 positions: (250 - 25) / 5 = 45 steps plus one.
		super(context, attrs, defStyle, 25.0f, 250.0f, 5.0f);
		
		speedSymbol = context.getString(R.string.speed_percentage_symbol);

		setTitle(R.string.player_speed_text);
	}
	
	@Override
	public final String formatValue(float value) {
		// Precise values that fall between steps are rounded for display, so an override of 102.5
		// shows as 103.
		return String.valueOf(Math.round(value));
	}
	
	@Override
	public final String formatUnit(float value, int[] outOffset) {
		// The symbol and its offset are the same for every value, including the precise values
		// shown between steps.
		outOffset[0] = offset;
		return speedSymbol;
	}
	
	@Override
	public int getSelectorParamType() {
		// Tag 1 lets the adjust listener tell speed changes from pitch changes, which use 0.
		return 1;
	}

}
