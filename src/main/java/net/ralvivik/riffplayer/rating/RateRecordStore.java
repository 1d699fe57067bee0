/*
 * Keeps rating-flow records in a SharedPreferences file from AppPreferences: a running total of
 * engagement seconds and the last rating-flow result. prefs is public, so other code writes
 * further keys into the same file.
 */
package net.ralvivik.riffplayer.rating;

import timber.log.Timber;
import android.content.SharedPreferences;

import net.ralvivik.riffstudio.infra.AppPreferences;

// Collect and persist app feedback captured in the different phases of the rating flow.
public final class RateRecordStore {

    // SharedPreferences data
    private static final String PREFS_FILE = "RateRecordStore";
    private static final String PROP_TOTAL_ENGAGEMENT_TIME = "TOTAL_ENGAGEMENT_TIME";
    private static final String PROP_LAST_RATING_FLOW_COMPLETED_RESULT = "LAST_RATING_FLOW_COMPLETED_RESULT";

    public final SharedPreferences prefs;

    public RateRecordStore(AppPreferences appPreference) {
        prefs = appPreference.getPrefs(PREFS_FILE);
    }

    public void addEngagementTime(int seconds) {
        // Starts from 0 when nothing has been stored. For example, 120 stored plus 45 saves 165.
        // apply writes the value asynchronously.
        int oldTotal = prefs.getInt(PROP_TOTAL_ENGAGEMENT_TIME, 0);
        int newTotal = oldTotal + seconds;
        Timber.d("incrementEngagementTime - incrementing TOTAL_ENGAGEMENT_TIME: %d + %d = %d",
                oldTotal, seconds, newTotal);
        prefs.edit().putInt(PROP_TOTAL_ENGAGEMENT_TIME, newTotal).apply();
    }

    public int getLastRatingFlowResult() {
        // Returns -1 when no rating-flow result has been recorded.
        return prefs.getInt(PROP_LAST_RATING_FLOW_COMPLETED_RESULT, -1);
    }
}
