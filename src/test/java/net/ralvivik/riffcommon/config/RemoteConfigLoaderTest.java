/*
 * Checks a remote-config loader when no fetch can be made. A subclass points the loader at the
 * app's XML defaults. The test registers a listener that records each result, calls load and
 * drains the main Looper. It then reads two values back from the defaults, checks both fetch flags
 * and checks that the listener was told exactly once.
 */
package net.ralvivik.riffcommon.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ralvivik.riffplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigLoaderTest {

    /**
     * Supplies the defaults resource, which the base loader asks for through
     * getDefaultsResourceId, so the values checked below come from that XML.
     */
    private static final class StudioDefaultsLoader extends RemoteConfigLoader {
        StudioDefaultsLoader(Context context) {
            super(context);
        }

        @Override
        protected int getDefaultsResourceId() {
            return R.xml.remote_config_defaults;
        }
    }

    /** No Play services app is installed here, as on a device without them: no fetch is made. */
    @Test
    public void withoutPlayServicesLoadServesTheDefaultsAndTellsEachListenerOnceThatTheFetchFailed() {
        StudioDefaultsLoader loader = new StudioDefaultsLoader(RuntimeEnvironment.getApplication());
        List<Boolean> results = new ArrayList<>();
        loader.addListener(results::add);

        loader.load();
        // The load's callbacks are checked only after the main Looper has run its queue; without
        // idling, any work posted there would still be pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no_tier", loader.remoteConfig.getString("world_tier", "configns:firebase"));
        assertTrue(loader.remoteConfig.getBoolean("search_file_picker_enabled", "configns:firebase"));
        assertTrue(loader.fetchCompleted);
        assertFalse(loader.fetchSucceeded);
        // The listener must have been called once only, with false, which agrees with
        // fetchSucceeded being false.
        assertEquals(Collections.singletonList(false), results);
    }
}
