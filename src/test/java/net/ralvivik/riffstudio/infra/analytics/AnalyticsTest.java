/*
 * Checks that an event name passes only when the whole name matches the whitelist regex, and that
 * nothing passes before a regex is set.
 */
package net.ralvivik.riffstudio.infra.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void onlyEventsWholeMatchingTheWhitelistPass() {
        Analytics analytics = new Analytics(RuntimeEnvironment.getApplication());
        assertFalse(analytics.isWhitelisted("gpe_app_uiHidden"));

        analytics.setWhitelistRegex("gpe_.*");
        assertTrue(analytics.isWhitelisted("gpe_app_uiHidden"));
        // "x_gpe_app" contains "gpe_" but does not start with it, so a substring search would
        // accept it while a whole-name match rejects it.
        assertFalse(analytics.isWhitelisted("x_gpe_app"));
    }
}
