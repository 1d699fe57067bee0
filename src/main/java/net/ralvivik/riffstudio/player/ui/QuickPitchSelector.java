/*
 * Sets up a quick selector for a pitch shift from -12 to +12 semitones in steps of one. Each value
 * is shown as its magnitude, and a flat or sharp symbol with its own offset marks the direction.
 */
package net.ralvivik.riffstudio.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.shared.TrackTextFormatter;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

/**
 * Implements a selector for pitch in semitones.
 */
public class QuickPitchSelector extends QuickSelectorBase {
	
	// offset for the flat sign
	private static final int flatOffset = -DisplayUtils.dpToPx(7.0f);
	// offset for the sharp sign
	private static final int sharpOffset = -DisplayUtils.dpToPx(9.0f);
	
	private final String flatSymbol;
	private final String sharpSymbol;
	

	public QuickPitchSelector(Context context) {
		this(context, null);
	}
	
	public QuickPitchSelector(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public QuickPitchSelector(Context context, AttributeSet attrs, int defStyle) {
		// Gives 25 positions: ceil(24 / 1) + 1.
		super(context, attrs, defStyle, -12.0f, 12.0f, 1.0f);
		
		flatSymbol = context.getString(R.string.pitch_flat_symbol);
		sharpSymbol = context.getString(R.string.pitch_sharp_symbol);
		
		setTitle(R.string.player_pitch_text);
	}
	
	@Override
	public final String formatValue(float value) {
		// The sign is dropped here because formatUnit conveys the direction with a flat or sharp
		// symbol.
		return TrackTextFormatter.formatSemitones(Math.abs(value));
	}
	
	@Override
	public final String formatUnit(float value, int[] outOffset) {
		if (value < 0.0f) {
			outOffset[0] = flatOffset;
			return flatSymbol;
		} else if (value > 0.0f) {
			outOffset[0] = sharpOffset;
			return sharpSymbol;
		} else {
			// At zero no symbol is shown and outOffset is not written, so it keeps whatever the
			// caller put there.
			return "";
		}
	}
	
	@Override
	public int getSelectorParamType() {
		// Tag 0 is passed to the adjust listener so it can tell pitch changes from other
		// selectors.
		return 0;
	}
	
}
