/*
 * Converts between semitone offsets and frequency ratios; 12 semitones is a ratio of 2, and +7
 * gives about 1.498.
 */
package net.ralvivik.riffstudio.shared;

public final class PitchMath {
  public static float semitonesToRatio(float semitones) {
    return (float) Math.pow(2, semitones / 12.0);
  }

  public static float ratioToSemitones(float ratio) {
    return (float) (12 * Math.log(ratio) / Math.log(2));
  }
}
