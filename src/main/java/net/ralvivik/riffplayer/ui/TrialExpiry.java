package net.ralvivik.riffplayer.ui;

import java.util.concurrent.TimeUnit;

import net.ralvivik.riffplayer.app.AppInfoProvider;
import net.ralvivik.riffstudio.shared.Preconditions;

/**
 * Tells whether the trial period, counted from the first app open, has passed.
 */
public final class TrialExpiry {

    public static boolean isTrialExpired(AppInfoProvider appInfoProvider) {
        long now = System.currentTimeMillis();
        long start = appInfoProvider.prefs.getLong("FIRST_OPEN_TIMESTAMP", -1);
        // Throws if the first open timestamp was never stored.
        Preconditions.checkState(start != -1, "first open timestamp not initialized!");
        // Strictly greater: exactly start + 1209600000 ms is still inside the trial.
        return now > start + trialPeriod;
    }

    private static long trialPeriod = TimeUnit.DAYS.toMillis(14);   // 14 day trial period.
}
