/*
 * Joins text pieces into one styled string with a separator resource between each pair, drawing
 * the separator's third character in translucent white. The varargs form picks the entries and
 * delegates to the Iterable form, which does the joining.
 */
package net.ralvivik.riffcommon.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.ralvivik.riffplayer.R;

public final class TextSeparators {

    /** Joins the first two entries, skipping null ones. */
    public static CharSequence joinWithSeparators(Resources resources, CharSequence... strings) {
        List<CharSequence> textList = new ArrayList<>();
        // Reads indexes 0 and 1 only, so callers must pass at least two arguments.
        for (int i = 0; i < 2; i++) {
            CharSequence t = strings[i];
            if (t != null) {
                textList.add(t);
            }
        }
        return joinWithSeparators(resources, textList);
    }

    public static CharSequence joinWithSeparators(
            Resources resources, Iterable<CharSequence> strings
    ) {
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        Iterator<CharSequence> it = strings.iterator();
        // No pieces give an empty builder, and one piece is returned alone with no separator.
        if (!it.hasNext()) { return sb; }
        for (sb.append(it.next()); it.hasNext();) {
            // A fresh SpannableString per gap gives each separator its own span. The separator
            // string needs at least three characters for the span range.
            final SpannableString dot = new SpannableString(
                    resources.getString(R.string.dot_separator));
            dot.setSpan(new ForegroundColorSpan(Color.argb(64,255,255,255)), 2, 3, 17);
            sb.append(dot);
            sb.append(it.next());
        }
        return sb;
    }

}
