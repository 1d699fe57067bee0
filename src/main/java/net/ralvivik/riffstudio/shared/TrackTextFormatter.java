/*
 * Turns song fields, pitch, speed and millisecond times into display strings, with resource
 * fallbacks and labels. TimeFormatter builds mm:ss text either fresh or in a reused buffer. Its
 * cached minute and second let callers skip reformatting.
 */
package net.ralvivik.riffstudio.shared;

import android.content.res.Resources;
import android.text.TextUtils;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.BasicSong;

public final class TrackTextFormatter {
  public static String formatTitleAndArtist(Resources res, BasicSong song) {
    return formatTitle(res, song) + " - " + formatArtist(res, song);
  }

  public static String formatTitle(Resources res, BasicSong song) {
    // A null or empty value falls back to the unknown-title string.
    return TextUtils.isEmpty(song.c()) ? res.getString(R.string.unknown_title) : song.c();
  }

  public static String formatArtist(Resources res, BasicSong song) {
    return TextUtils.isEmpty(song.d()) ? res.getString(R.string.unknown_artist) : song.d();
  }

  /**
   * n() passes through ratioToSemitones and prints as a raw float, while m() is scaled by 100 and
   * rounded; for example, 1.25 gives 125.
   */
  public static String formatExportFilename(Resources res, BasicSong song) {
    return res.getString(R.string.export_filename_pitch) + " " +
        PitchMath.ratioToSemitones(song.n()) + ", " +
        res.getString(R.string.export_filename_speed) + " " +
        Math.round(song.m() * 100);
  }

  public static String formatPitchIndicator(Resources res, float pitch) {
    // Negative values use the flat string with their magnitude and positive ones the sharp string;
    // exactly zero means original pitch.
    if (pitch < 0) {
      return res.getString(
          R.string.pitch_indicator_flat,
          formatSemitones(Math.abs(pitch)));
    } else if (pitch > 0) {
      return res.getString(
          R.string.pitch_indicator_sharp,
          formatSemitones(pitch));
    } else {
      return res.getString(R.string.pitch_indicator_original);
    }
  }

  public static String formatSemitones(float pitch) {
    // Shows two decimals unless whole to the hundredth: 1.5 gives "1.50", while 2.004 rounds to
    // 200 and gives "2".
    return (Math.round(pitch * 100) % 100 != 0)
        ? String.format("%.2f", pitch)
        : String.format("%d", Math.round(pitch));
  }

  public static String formatSpeedIndicator(Resources res, int playbackRate) {
    return res.getString(R.string.speed_indicator_percentage, playbackRate);
  }

  public static final class TimeFormatter {
    private final StringBuilder buffer = new StringBuilder(9);
    /**
     * For non-negative times, -1 never matches, so the first hasChanged() returns true.
     */
    private long cachedSeconds = -1;
    private long cachedMinutes = -1;

    public static String formatMinutesSeconds(long millis) {
      return formatMinutesSeconds(new StringBuilder(9), millis / 60000, secondsPart(millis)).toString();
    }

    public final boolean hasChanged(long millis) {
      return cachedSeconds != secondsPart(millis) ||
          cachedMinutes != (millis / 60000);
    }

    /**
     * Overwrites the shared buffer on each call; the returned string is a separate copy.
     */
    public final String formatCached(long millis) {
      cachedMinutes = millis / 60000;
      cachedSeconds = secondsPart(millis);
      return formatMinutesSeconds(buffer, cachedMinutes, cachedSeconds).toString();
    }

    public static String formatWithMillis(long millis) {
      StringBuilder builder = new StringBuilder(13);
      formatMinutesSeconds(builder, millis / 60_000, secondsPart(millis));
      // For example, 75042 ms gives "01:15.042".
      appendMillis(builder, millis % 1_000);
      return builder.toString();
    }

    public static long secondsPart(long millis) {
      // Seconds within the minute; for example, 125000 ms gives 5.
      return millis / 1000 % 60;
    }

    public static StringBuilder formatMinutesSeconds(StringBuilder buffer, long minutes, long seconds) {
      buffer.setLength(0);
      // Pads to two digits but does not cap, so 125 minutes prints as "125".
      if (minutes < 10) {
        buffer.append("0");
      }
      buffer.append(minutes);
      buffer.append(":");
      if (seconds < 10) {
        buffer.append("0");
      }
      buffer.append(seconds);
      return buffer;
    }

    private static StringBuilder appendMillis(StringBuilder buffer, long millis) {
      buffer.append(".");
      buffer.append(String.format("%03d", millis % 1_000));
      return buffer;
    }
  }
}
