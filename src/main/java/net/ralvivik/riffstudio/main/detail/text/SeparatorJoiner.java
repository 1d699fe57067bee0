package net.ralvivik.riffstudio.main.detail.text;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Iterator;

import net.ralvivik.riffplayer.R;

/**
 * Utilities to join spans with a dot separator.
 */
public final class SeparatorJoiner {

/**
 * Joins spans, putting a dot separator between each of them.
 * @param res App resources
 * @param spans Collection of spannables to be joined
 * @return the joined text
 */
public static CharSequence join(Resources res, Iterable<SpannableString> spans) {
	SpannableStringBuilder result = new SpannableStringBuilder();
	Iterator<SpannableString> iter = spans.iterator();
	// An empty input returns an empty builder, and a single span is returned with no separator.
	if (iter.hasNext()) {
		result.append(iter.next());
		while (iter.hasNext()) {
			SpannableString separator = new SpannableString(res.getString(R.string.dot_separator_tiny));
			// Only character 2 of the separator gets the color, at alpha 20 of 255. The separator
			// string must be at least three characters long, or setSpan throws.
			separator.setSpan(new ForegroundColorSpan(Color.argb(20, 255, 255, 255)), 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			result.append(separator).append(iter.next());
		}
	}
	return result;
}
}
