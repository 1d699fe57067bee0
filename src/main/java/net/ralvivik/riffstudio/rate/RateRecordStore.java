/*
 * Reads and updates rating-prompt counters kept in a private SharedPreferences file named
 * "RateRecordStore". Counts default to 0 and the last rating result defaults to −1 when nothing is
 * stored.
 */
package net.ralvivik.riffstudio.rate;

import android.content.Context;
import android.content.SharedPreferences;

import timber.log.Timber;

public final class RateRecordStore {

	public final SharedPreferences prefs;

	public RateRecordStore(final Context context) {
		prefs = context.getSharedPreferences("RateRecordStore", Context.MODE_PRIVATE);
	}

	public final int getAppStartCount() {
		return prefs.getInt("APP_START_COUNT", 0);
	}

	public final int getAddedSongsCount() {
		return prefs.getInt("ADDED_SONGS_COUNT", 0);
	}

	public final void addEngagementTime(final int increment) {
		final int totalEngagementTime = prefs.getInt("TOTAL_ENGAGEMENT_TIME", 0);
		final int newValue = totalEngagementTime + increment;

		Timber.d("incrementEngagementTime - incrementing TOTAL_ENGAGEMENT_TIME: %d + %d = %d",
				totalEngagementTime, increment, newValue);

		// apply() updates the in-memory value at once and writes to disk later; there is no bound
		// on the total, and a negative increment lowers it.
		prefs.edit().putInt("TOTAL_ENGAGEMENT_TIME", newValue).apply();
	}

	public final int getLastRatingResult() {
		return prefs.getInt("LAST_RATING_FLOW_COMPLETED_RESULT", -1);
	}
}
