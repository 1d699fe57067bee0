/*
 * Timber tree that writes to Crashlytics, to logcat under a fixed tag, or to both. Two public
 * flags choose the outputs, and both start false. The isLoggable threshold drops from INFO to
 * DEBUG while logcat output is on.
 */
package net.ralvivik.riffstudio.infra.app.logging;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * A logging tree that can forward messages to Crashlytics and to logcat.
 */
public final class CrashlyticsTree extends Timber.Tree {

    private final String tag;

    public boolean crashlyticsEnabled;
    public boolean logcatEnabled;

    public CrashlyticsTree(final String tag) {
        this.tag = tag;
    }

    @Override
    public boolean isLoggable(final int priority) {
        // VERBOSE never passes; DEBUG passes only while logcat output is on.
        return logcatEnabled ? priority >= Log.DEBUG : priority >= Log.INFO;
    }

    @Override
    public void log(final int priority, final String explicitTag, final String message, final Throwable t) {
        if (crashlyticsEnabled) {
            Crashlytics.log(message);
            if (t != null) {
                Crashlytics.logException(t);
            }
        }
        if (logcatEnabled) {
            // The tag given to the constructor is used; explicitTag is ignored.
            Log.println(priority, tag, message);
            if (t != null) {
                Log.println(priority, tag, Log.getStackTraceString(t));
            }
        }
    }

    public String a(final Throwable t, final String message) {
        if (t == null) return message;
        // Example: message "save failed" with an IOException gives "save failed :: Reported
        // non-fatal -- java.io.IOException..."; a null message drops the prefix, and a null
        // throwable returns the message unchanged.
        return message == null ? "Reported non-fatal -- " + t.toString()
            : (message + " :: Reported non-fatal -- " + t.toString());
    }

}
