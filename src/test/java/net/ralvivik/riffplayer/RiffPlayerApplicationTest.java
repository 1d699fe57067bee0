/*
 * Checks that each application start gives crash reporting the user identifier stored under
 * USER_IDENTIFIER in the AppInfoProvider preferences, and that turning the tracking setting off
 * stops this. The Robolectric application has already run onCreate once before the test body, so
 * every explicit onCreate call is a further start. CrashlyticsCore log lines show which starts
 * handed the identifier over.
 */
package net.ralvivik.riffplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import net.ralvivik.riffstudio.infra.app.logging.CrashlyticsTree;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class RiffPlayerApplicationTest {

    private final RiffPlayerApplication application = (RiffPlayerApplication) RuntimeEnvironment.getApplication();

    /**
     * Removes every Timber tree planted during the test, so trees from these repeated starts don't
     * log into later tests.
     */
    @After
    public void uproot() {
        Timber.uprootAll();
    }

    @Test
    public void withTrackingOnCrashReportingStartsUnderOneStoredUserIdentifier() {
        String identifier = application.getSharedPreferences("AppInfoProvider", 0).getString("USER_IDENTIFIER", null);
        assertNotNull(identifier);
        assertTrue(((CrashlyticsTree) RiffPlayerApplication.getComponent2().getLogger()).crashlyticsEnabled);

        // the next start keeps the identifier
        application.onCreate();
        // There are two entries: one from the start Robolectric made before the test, and one from
        // the explicit onCreate above.
        List<String> expected = new ArrayList<>();
        expected.add("user identifier " + identifier);
        expected.add("user identifier " + identifier);
        assertEquals(expected, userIdentifiersGiven());

        // with tracking turned off in the settings, the next start reports nothing
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putBoolean(application.getString(R.string.setting_key_tracking), false).commit();
        application.onCreate();
        // The list is unchanged, so the third start logged no identifier once tracking was off.
        assertEquals(expected, userIdentifiersGiven());
        assertFalse(((CrashlyticsTree) RiffPlayerApplication.getComponent2().getLogger()).crashlyticsEnabled);
    }

    /**
     * Keeps the CrashlyticsCore messages that begin with user identifier, in log order; all other
     * messages of that tag are dropped.
     */
    private static List<String> userIdentifiersGiven() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashlyticsCore")) {
            if (item.msg.startsWith("user identifier")) messages.add(item.msg);
        }
        return messages;
    }
}
