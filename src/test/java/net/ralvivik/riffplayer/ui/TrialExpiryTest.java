package net.ralvivik.riffplayer.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import net.ralvivik.riffplayer.app.AppInfoProvider;
import net.ralvivik.riffstudio.infra.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrialExpiryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppInfoProvider appInfo = new AppInfoProvider(app, new AppPreferences(app));

    @Test
    public void theTrialExpiresFourteenDaysAfterTheFirstOpen() {
        long fourteenDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(14);
        firstOpenAt(fourteenDaysAgo + TimeUnit.MINUTES.toMillis(1));
        assertFalse(TrialExpiry.isTrialExpired(appInfo));

        firstOpenAt(fourteenDaysAgo - TimeUnit.MINUTES.toMillis(1));
        assertTrue(TrialExpiry.isTrialExpired(appInfo));
    }

    @Test
    public void withNoFirstOpenTimeTheCheckFails() {
        appInfo.prefs.edit().remove("FIRST_OPEN_TIMESTAMP").commit();
        assertThrows(IllegalStateException.class, () -> TrialExpiry.isTrialExpired(appInfo));
    }

    private void firstOpenAt(long time) {
        appInfo.prefs.edit().putLong("FIRST_OPEN_TIMESTAMP", time).commit();
    }
}
