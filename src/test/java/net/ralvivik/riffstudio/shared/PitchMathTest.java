/*
 * Checks PitchMath's conversion between semitone steps and frequency ratios: an octave up doubles,
 * an octave down halves, zero gives exactly 1, and a round trip returns its input.
 */
package net.ralvivik.riffstudio.shared;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PitchMathTest {
    @Test
    public void semitonesToRatioAndBack() {
        assertEquals(2f, PitchMath.semitonesToRatio(12), 1e-6);
        assertEquals(0.5f, PitchMath.semitonesToRatio(-12), 1e-6);
        assertEquals(1f, PitchMath.semitonesToRatio(0), 0);
        assertEquals(-5f, PitchMath.ratioToSemitones(PitchMath.semitonesToRatio(-5)), 1e-4);
    }
}
