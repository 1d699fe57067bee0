/*
 * Puts a bundled demo audio file into the sample setlist once, when the app reports an upgrade and
 * a preference flag is still unset. addDemoSongOnFirstRun sets the flag, then hands
 * copyDemoSongAndNotify to the executor. That method copies the asset into app-private storage if
 * the file is absent, reads its metadata and posts the Song back to the calling thread's Looper.
 * There onDemoSongLoaded opens the setlist store, adds the song and closes the store in either
 * callback before running the completion Runnable.
 */
package net.ralvivik.riffstudio.demo;

import timber.log.Timber;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.media.MetadataReader;
import net.ralvivik.riffstudio.shared.AlbumArtUpdater;
import net.ralvivik.riffstudio.shared.Stopwatch;

/**
 * Copies the bundled demo song from the assets in the background,
 * reads its metadata and adds it to the sample setlist
 * through the {@link SetlistRepository}.
 */
public final class DemoSongLoader {

    /**
     * Fixed id of the setlist that receives the demo song; it is also passed to the album art
     * update.
     */
    private static final String SAMPLE_SETLIST_UUID = "67e4c2c0-c3ac-4706-a111-dad35dbc5a9e";

    /**
     * One name serves as the asset path, the private file name, the file URI suffix and the
     * substring that isDemoSongPresent looks for.
     */
    private static final String DEMO_SONG_FILENAME = "TheSpinWires-NoOnesKeepingScore.mp3";

    private final Context context;
    private final ExecutorService executor;
    private final MetadataReader mediaLoader;
    private final SetlistRepository songStore;
    private final AlbumArtUpdater analytics;

    private final Uri demoSongUri;

    public interface DemoSongReadyListener {
        void onDemoSongReady(Song song);
    }

    public DemoSongLoader(Context context,
                          ExecutorService executor,
                          MetadataReader mediaLoader,
                          AlbumArtUpdater analytics,
                          SetlistRepository songStore) {
        this.context = context;
        this.executor = executor;
        this.mediaLoader = mediaLoader;
        this.songStore = songStore;
        this.analytics = analytics;
        // Points at the same file in getFilesDir() that openFileOutput writes, so the metadata
        // read finds the copied file.
        this.demoSongUri = Uri.withAppendedPath(
                Uri.fromFile(context.getFilesDir()), DEMO_SONG_FILENAME);
    }

    /**
     * Substring test: true for any path that contains the demo file name anywhere, not only for an
     * exact match.
     */
    public static boolean isDemoSongPresent(BasicSong setlist) {
        return setlist.getFilePath()
                .contains(DEMO_SONG_FILENAME);
    }

    /**
     * Adds the demo song to the sample setlist, only once:
     * a preference records that it was already added.
     */
    public static void addDemoSongOnFirstRun(AppPreferences globalPrefs, AppInfo info) {
        if (info.upgraded) {
            // The flag is read and then written before any background work, so a second call on
            // this path finds true and does nothing, whatever the outcome of the copy.
            boolean demoSongAlreadyAdded =
                    globalPrefs.preferences.getBoolean("MAIN_DEMO_SONG_ADDED", false);
            if (!demoSongAlreadyAdded) {
                globalPrefs.preferences
                        .edit()
                        .putBoolean("MAIN_DEMO_SONG_ADDED", true)
                        .apply();
            }
            if (!demoSongAlreadyAdded) {
                // onAdded clears this array slot once the song is added; the callbacks use the
                // separate loader local, so clearing the slot does not affect them.
                final DemoSongLoader[] demoSongLoader =
                        { RiffApplication.component().demoSongLoader() };
                final DemoSongLoader loader = demoSongLoader[0];
                Runnable onAdded = () -> {
                    Timber.i("demoSongCheck - demo song added");
                    demoSongLoader[0] = null;
                };
                DemoSongLoader.DemoSongReadyListener songReady = (demoSong) ->
                        loader.onDemoSongLoaded(onAdded, demoSong);
                // The Handler built from the calling thread's Looper is where the loaded song is
                // delivered, so the setlist work runs back on that thread. A thread without a
                // Looper gets an IllegalStateException before anything is queued.
                Looper looper = Looper.myLooper();
                if (looper == null) {
                    throw new IllegalStateException("must be called from a thread with an associated Looper");
                }
                Handler handler = new Handler(looper);
                loader.executor.execute(() ->
                        loader.copyDemoSongAndNotify(handler, songReady));
            }
        }
    }

    private void onDemoSongLoaded(Runnable onAdded,
                                  Song demoSong) {
        // The store is opened here and closed in both callbacks, so the open is matched by a close
        // before onAdded runs.
        songStore.openRealm();
        songStore.addSongToSetlistWithCallbacks(SAMPLE_SETLIST_UUID,
                demoSong,
                (song) -> recordDemoSongAndRun(onAdded, song),
                () -> finishDemoSongStep(onAdded));
    }

    private void recordDemoSongAndRun(Runnable onAdded, String demoSong) {
        analytics.updateAlbumArt(demoSong, SAMPLE_SETLIST_UUID,true);
        songStore.closeRealm();
        onAdded.run();
    }

    private void finishDemoSongStep(Runnable onAdded) {
        songStore.closeRealm();
        onAdded.run();
    }

    private void copyDemoSongAndNotify(Handler handler, DemoSongReadyListener songReady) {
        // Runs on the executor thread. An existing file is reused without recopying; otherwise the
        // asset is streamed across in 1024-byte chunks until read returns -1.
        if (!context.getFileStreamPath(DEMO_SONG_FILENAME).exists()) {
            try {
                Stopwatch copySample = Stopwatch.start(4, "copyDemoSongFromAssets");
                InputStream assetSongInput = null;
                FileOutputStream fullSongOutput = null;
                try {
                    assetSongInput = context.getAssets().open(DEMO_SONG_FILENAME);
                    fullSongOutput = context.openFileOutput(DEMO_SONG_FILENAME, Context.MODE_PRIVATE);
                    byte[] buffer = new byte[1024];
                    int readAmount;
                    while ((readAmount = assetSongInput.read(buffer)) != -1) {
                        fullSongOutput.write(buffer, 0, readAmount);
                    }
                } catch (IOException e) {
                    // Wrapping keeps the original cause, while the finally block still closes both
                    // streams and logs the elapsed time.
                    throw new IOException("Couldn't copy song from assets", e);
                } finally {
                    if (assetSongInput != null) {
                        try {
                            assetSongInput.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (fullSongOutput != null) {
                        try {
                            fullSongOutput.close();
                        } catch (IOException ignored) {
                        }
                    }
                    copySample.logElapsed();
                }
            } catch (IOException e) {
                // A copy failure is reported, the partial file is removed and the song is not
                // read or handed back.
                Timber.e(ReportedException.newWithCause(e, "failed " +
                        "copying sample song from assets"));
                context.deleteFile(DEMO_SONG_FILENAME);
                return;
            }
        }
        // Metadata is read on the background thread; only the finished Song crosses to the
        // handler's thread.
        Song demoSong = mediaLoader.readMetadata(demoSongUri);
        handler.post(() -> songReady.onDemoSongReady(demoSong));
    }

}
