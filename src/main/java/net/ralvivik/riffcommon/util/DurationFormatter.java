/*
 * Formats a duration as localized hours and minutes, rounding up to whole minutes and using full
 * or abbreviated plural strings.
 */
package net.ralvivik.riffcommon.util;

import android.content.res.Resources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.ralvivik.riffplayer.R;

public final class DurationFormatter {

    public static String formatDuration(Resources res, long durationMillis, boolean abbreviated) {
        // Rounds up: 90,000 ms gives 2 minutes, and 3,600,000 ms gives 60, which becomes 1 hour
        // and 0 minutes.
        int minutes = (int) Math.ceil(durationMillis / 60_000f);
        int hours = minutes / 60;
        minutes %= 60;
        List<String> strings = new ArrayList<>();
        int hSingPlur = !abbreviated ? R.plurals.generic_hours
                : R.plurals.generic_hours_abbreviated;
        int mSingPlur = !abbreviated ? R.plurals.generic_minutes
                : R.plurals.generic_minutes_abbreviated;
        if (hours > 0) {
            strings.add(res.getQuantityString(hSingPlur, hours, hours));
        }
        // Zero minutes are dropped after whole hours, so exactly one hour prints only the hours
        // part, while a zero duration still prints 0 minutes.
        if (minutes != 0 || hours == 0) {
            strings.add(res.getQuantityString(mSingPlur, minutes, minutes));
        }
        return TextUtils.join(" ", strings);
    }

}
