/*
 * Checks which log priorities the tree accepts with logcat output off and on. It also checks that,
 * with logcat on, a warning carrying an exception reaches logcat as two entries under the tag
 * given to the tree's constructor, not under the caller's tag.
 */
package net.ralvivik.riffstudio.infra.app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class CrashlyticsTreeTest {

    @After
    public void uproot() {
        // Timber keeps planted trees in global state, so uprooting after each test stops a tree
        // from one test receiving another test's logs.
        Timber.uprootAll();
    }

    @Test
    public void debugPassesOnlyWhileLogcatIsOnAndVerboseNever() {
        CrashlyticsTree tree = new CrashlyticsTree("RiffStudio");
        assertFalse(tree.isLoggable(Log.DEBUG));
        assertTrue(tree.isLoggable(Log.INFO));

        // The flag is set directly on the field; the next two checks show DEBUG opens up while
        // VERBOSE stays closed.
        tree.logcatEnabled = true;
        assertTrue(tree.isLoggable(Log.DEBUG));
        assertFalse(tree.isLoggable(Log.VERBOSE));
    }

    @Test
    public void logcatGetsTheMessageAndTheStackTraceUnderTheTreesOwnTag() {
        CrashlyticsTree tree = new CrashlyticsTree("RiffStudio");
        tree.logcatEnabled = true;
        Timber.plant(tree);

        Timber.tag("Other").w(new IOException("disk full"), "Save failed");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RiffStudio");
        // One entry is the message and the other is the exception's stack trace, in that order.
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg.startsWith("Save failed"));
        assertTrue(logs.get(1).msg.startsWith("java.io.IOException: disk full"));
        // The tag set with Timber.tag is not used for logcat output.
        assertTrue(ShadowLog.getLogsForTag("Other").isEmpty());
    }
}
