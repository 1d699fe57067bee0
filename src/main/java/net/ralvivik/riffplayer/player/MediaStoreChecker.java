/*
 * Checks off the main thread whether a track's source URI still resolves to a file, and reports
 * changes back on the main thread. scheduleCheck submits runCheck to the executor at most once per
 * track uuid until clearPending empties the set. runCheck compares the result with the flag the
 * caller passed. Only when the two differ does it post a message to mainHandler, which calls the
 * listener with the uuid and the new flag.
 */
package net.ralvivik.riffplayer.player;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import logging.core.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import net.ralvivik.riffstudio.shared.util.FileUtils;

public final class MediaStoreChecker {

    public interface StatusListener {
        void onTrackStatusChanged(String trackUuid, boolean isMissing);
    }
    
    @SuppressWarnings("CanBeFinal")
    private final ContentResolver contentResolver;
    
    private final ExecutorService executor;

    @SuppressWarnings("CanBeFinal")
    final StatusListener listener;

    /**
     * Bound to the main looper, so listener calls run on the main thread whatever threads the
     * executor uses.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            String trackUuid = (String) message.obj;
            if (message.what == MSG_MISSING) {
                listener.onTrackStatusChanged(trackUuid, true);
            } else if (message.what == MSG_PRESENT) {
                listener.onTrackStatusChanged(trackUuid, false);
            } else {
                Logger.error("Invalid message to handle");
            }
        }
    };
    
    /**
     * Uuids already submitted; entries are not removed when a check finishes, only by
     * clearPending, so a track is checked again only after that.
     */
    private final Set<String> pendingChecks = new HashSet<>();
    
    private static final int MSG_MISSING = 0x1D8;
    private static final int MSG_PRESENT = 0x1D9;
    
    public MediaStoreChecker(Context context, 
                             ExecutorService executor,
                             StatusListener listener) {
        this.contentResolver = context.getContentResolver();
        this.executor = executor;
        this.listener = listener;
    }
    
    public void scheduleCheck(String storedMediaTrackUuid,
                              String source,
                              boolean isMissing) {
        // A repeated uuid is ignored even if its source or flag differs from the first request.
        if (pendingChecks.contains(storedMediaTrackUuid)) {
            return;
        }
        executor.submit(() -> runCheck(source, storedMediaTrackUuid, isMissing));
        pendingChecks.add(storedMediaTrackUuid);
    }
    
    private void runCheck(final String source,
                          final String storedMediaTrackUuid,
                          final boolean wasMissing) {
        boolean isNowMissing = !FileUtils.doesFileExist(Uri.parse(source), contentResolver);
        Logger.debug("runCheck - ran check for storedMediaTrackUuid=%s: %s (%s)",
                storedMediaTrackUuid, isNowMissing ? "missing" : "present",
                        isNowMissing != wasMissing ? "updated" : "no change");
        // E.g. a track stored as missing whose file now exists posts MSG_PRESENT, which leads to
        // onTrackStatusChanged(uuid, false); an unchanged result is only logged.
        if (isNowMissing != wasMissing) {
            mainHandler.obtainMessage(isNowMissing ? MSG_MISSING : MSG_PRESENT, storedMediaTrackUuid)
                    .sendToTarget();
        }
    }
    
    public void clearPending() {
        pendingChecks.clear();
    }
}
