/*
 * Checks in the background whether each song's media file still exists and records the result as a
 * song option in the repository. Checks run on the given executor. Results are posted to a
 * main-looper handler, and that handler is the only place that writes to the repository. Each song
 * UUID is scheduled at most once per checker. A result is applied only while enabled is true.
 */
package net.ralvivik.riffstudio.media;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.shared.util.FileUtils;
import timber.log.Timber;

public final class MissingMediaChecker {

    public boolean enabled;
    // 472: media missing, 473: media present
    private final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message msg) {
            // Results that arrive while the checker is disabled are dropped and not retried.
            if (!enabled) return;
            if (msg.what == 472) {
                // An option value of true marks the song as missing, and false marks it as
                // present.
                repository.setSongOption((String) msg.obj, true);
            } else if (msg.what == 473) {
                repository.setSongOption((String) msg.obj, false);
            } else {
                Timber.e("Invalid message to handle");
            }
        }
    };
    private final ContentResolver contentResolver;
    public final SetlistRepository repository;
    private final ExecutorService executor;
    /**
     * UUIDs that have been scheduled; only scheduleCheck reads and adds to it.
     */
    public final Set<String> pendingUuids = new HashSet<>();

    public MissingMediaChecker(Context context,
                               SetlistRepository repository,
                               ExecutorService executor) {
        this.contentResolver = context.getContentResolver();
        this.repository = repository;
        this.executor = executor;
    }

    public void scheduleCheck(String songUuid, String mediaUriString, boolean currentOptionState) {
        // A UUID that is already in the set is ignored.
        if (pendingUuids.contains(songUuid)) return;
        executor.submit(() -> runCheck(mediaUriString, songUuid, currentOptionState));
        pendingUuids.add(songUuid);
    }

    private void runCheck(String mediaUriString, String songUuid, boolean currentOptionState) {
        final boolean canFind = FileUtils.doesFileExist(Uri.parse(mediaUriString), contentResolver);
        // currentOptionState is the stored missing flag, so it matches canFind only when the
        // stored flag is out of date. Example: file found (true) while it is stored as missing
        // (true) posts 473.
        final boolean optionChanged = canFind == currentOptionState;
        Timber.d("runCheck - ran check for songUuid=%s: %s (%s)",
                 songUuid, canFind ? "present" : "missing", optionChanged ? "updated" : "no change");
        if (optionChanged) {
            // Sends the song UUID as the message object so the handler knows which song to update.
            resultHandler.obtainMessage(canFind ? 473 : 472, songUuid).sendToTarget();
        }
    }
}
