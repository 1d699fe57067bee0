/*
 * Exercises the settings screen. start, fragment and click are shared helpers that the rating test
 * also uses to open the screen and tap rows. One test taps each option once and reads the results
 * back through AppPreferences, player preferences and a running PlayerService2. addMovedSong seeds
 * a MediaStore row and a setlist song saved under another content URI; the rescan and
 * backup-restore tests then expect the song to point at the new row. The last test checks the
 * intents and pages that the about and link rows open. settle refreshes the realm and idles the
 * main looper after repository writes.
 */
package net.ralvivik.riffstudio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import com.android.providers.media.MediaProvider;
import java.io.File;
import java.nio.file.Files;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffstudio.data.BasicSetlist;
import net.ralvivik.riffstudio.data.SetlistRepository;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import net.ralvivik.riffstudio.about.AboutActivity;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.MainMenuTest;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.player.PlayerService2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Riff Studio's settings screen: each option, tapped, stores its value where the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule public final TestRule app = MainMenuTest.studioApp();

    public static PreferenceFragment start() {
        return fragment(Robolectric.buildActivity(SettingsActivity.class).setup().get());
    }

    /**
     * Idling first lets the activity's fragment transaction commit, so the PreferenceFragment is
     * found in main_container.
     */
    static PreferenceFragment fragment(SettingsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Taps the row of the preference with this key, as the list does. */
    public static Preference click(PreferenceFragment fragment, int keyId) {
        Preference preference = fragment.findPreference(fragment.getString(keyId));
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) list.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    @Test public void optionsStoreWhatTheAppReads() {
        // The service is created before any settings change, so the engine switch tapped later
        // must reach a running player.
        PlayerService2 service = Robolectric.buildService(PlayerService2.class).create().get();
        PreferenceFragment fragment = start();
        AppPreferences settings = RiffApplication.component().appPreferences();

        // Each key is tapped exactly once; the assertions below record the value the app reads
        // after that single tap.
        click(fragment, R.string.setting_key_seek_interval);
        click(fragment, R.string.setting_key_speed_selector_step);
        click(fragment, R.string.setting_key_pitch_selector_range);
        click(fragment, R.string.setting_key_keep_screen_on);
        click(fragment, R.string.setting_key_bookmark_move_interval);
        click(fragment, R.string.setting_key_auto_seek_when_editing);
        click(fragment, R.string.setting_key_upsell_auto_remove_old_bookmarks);
        Preference picker = click(fragment, R.string.setting_key_file_picker_mode);
        click(fragment, R.string.setting_key_encoding_bitrate);
        click(fragment, R.string.setting_key_encoding_quality);
        click(fragment, R.string.setting_key_tracking);
        Preference engine = click(fragment, R.string.setting_key_engine);

        assertEquals(5, settings.getPlaybackSeekInterval());
        assertEquals(10, settings.getPlaybackSpeedSelectorStep());
        assertEquals(6, settings.getPlaybackPitchSelectorRange());
        assertFalse(settings.isKeepScreenOn());
        assertEquals(60, settings.getBookmarkMoveInterval());
        assertFalse(settings.isAutoSeekWhenEditing());
        assertFalse(settings.isAutoDeleteOldestOnUpsell());
        assertFalse(settings.isFilePickingUseSearch());
        assertEquals(fragment.getString(R.string.setting_file_picker_mode_summary_browse), picker.getSummary());
        assertEquals(256, settings.getExportOutputBitrate());
        assertEquals(3, settings.getExportQuality());
        assertFalse(settings.isOtherTrackingAllowed());
        // The engine goes from Superpowered (1) to native (0), and the running player service switches.
        assertEquals(0, RiffApplication.component().playerPreferences().preferences.getInt("AUDIO_PROCESSING_ENGINE", 1));
        assertEquals(fragment.getString(R.string.settings_engine_summary_native), engine.getSummary());
        // The engine's mode is reached by reflection through the service's playback field and must
        // also be 0.
        assertEquals(0, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(service.playback, "engine"), "mode"));
    }

    /**
     * Set by addMovedSong and used by the rescan and restore tests to reopen and read the same
     * setlist.
     */
    private SetlistRepository repository;
    private String setlistUuid;

    /** A setlist holding a song whose file the media library now lists under another id, which it returns. */
    private Uri addMovedSong() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.TITLE, "Riff.mp3");
        row.put(MediaStore.Audio.Media.SIZE, 4000);
        row.put(MediaStore.Audio.Media.DURATION, 9000);
        Uri moved = application.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        repository = RiffApplication.component().setlistRepository();
        repository.openRealm();
        repository.addSetlist("Gig");
        // Each write is followed by settle, so the realm sees the new setlist before it is
        // queried, and the added song before the caller goes on.
        settle(repository);
        // The test takes the first BasicSetlist in the realm, the one just added, and keeps its id
        // for the song insert and the later reads.
        setlistUuid = repository.realm.where(BasicSetlist.class).findFirst().b();
        repository.addSongToSetlist(setlistUuid, new Song(1, "Riff", "Band", "Album", 1, "audio/mpeg", "Riff.mp3",
                Uri.parse("content://media/external/audio/media/999"), 9000, -1, -1, 4000, 9000), null);
        settle(repository);
        return moved;
    }

    @Test public void rescanRelinksMovedSongs() throws Exception {
        Uri moved = addMovedSong();
        repository.closeRealm();
        PreferenceFragment fragment = start();
        click(fragment, R.string.setting_key_rescan_media_library);
        // The rescan runs in the background and reports through a toast.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The success text is formatted with 1 and 1, matching the single song and single relink
        // this setup produces.
        assertEquals(fragment.getString(R.string.rescan_media_library_success, 1, 1), ShadowToast.getTextOfLatestToast());
        repository.openRealm();
        // The realm is reopened to read the first song of the setlist, which must now carry the
        // moved row's URI.
        assertEquals(moved.toString(), repository.getSetlist(setlistUuid).getSong(0).f());
        repository.closeRealm();
    }

    @Test public void backupIsRestoredOnTheNextStartWithItsSongsRelinked() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Uri moved = addMovedSong();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        PreferenceFragment fragment = fragment(controller.get());
        click(fragment, R.string.setting_key_data_backup);
        // The backup row writes into the public Downloads directory; exactly one .riffBkp file is
        // expected there.
        File[] backups = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().endsWith(".riffBkp"));
        // The setlist is deleted, so only the restore can bring it and its song back.
        repository.deleteSetlist(setlistUuid);
        settle(repository);
        repository.closeRealm();

        // The restore picks a file; a name without .riffBkp gets a warning in the confirmation.
        File picked = new File(application.getCacheDir(), "setlists.zip");
        Files.copy(backups[0].toPath(), picked.toPath());
        click(fragment, R.string.setting_key_data_restore);
        ShadowActivity shadowActivity = shadowOf(controller.get());
        // The pick result carries a file URI of the renamed copy. A pause, resume and idle then
        // bring up the confirmation dialog, whose message is checked through its ARG_MESSAGE
        // argument.
        shadowActivity.receiveResult(shadowActivity.getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("RESTORE_BACKUP_DIALOG_ID");
        assertTrue(dialog.getArguments().getString("ARG_MESSAGE").contains("setlists.zip does not look like a backup file"));

        // Confirmed, the file waits in the files dir, and the next start puts it in place and relinks its songs.
        Files.copy(picked.toPath(), new File(application.getFilesDir(), "restore-on-restart.riffBkp").toPath());
        RiffApplication.component().backupRestoreHelper().maybeRestorePendingBackup();
        repository.openRealm();
        assertEquals(moved.toString(), repository.getSetlist(setlistUuid).getSong(0).f());
        repository.closeRealm();
    }

    @Test public void aboutAndLinkRowsOpenTheirPages() {
        PreferenceFragment fragment = start();
        ShadowActivity shadow = shadowOf(fragment.getActivity());

        click(fragment, R.string.setting_key_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadow.getNextStartedActivity()).setup().get();
        // The version line is the about_version format filled with the expected version name.
        assertEquals(about.getString(R.string.about_version, "2.8.0"),
                ((TextView) about.findViewById(R.id.riffStudioVersion)).getText().toString());

        click(fragment, R.string.setting_key_terms_and_conditions);
        WebViewActivity terms = Robolectric.buildActivity(WebViewActivity.class, shadow.getNextStartedActivity()).setup().get();
        // The terms page is loaded as data into the WebView, and its text must contain no "#".
        String page = shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadData().data;
        assertTrue(page, page.contains("By using Riff Studio you agree"));
        assertFalse(page, page.contains("#"));

        click(fragment, R.string.setting_key_share);
        // Share starts a chooser; the ACTION_SEND intent sits inside it as EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details"));

        click(fragment, R.string.setting_key_feedback);
        Intent mail = shadow.getNextStartedActivity();
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("2.8.0"));

        click(fragment, R.string.setting_key_producthunt);
        assertTrue(shadow.getNextStartedActivity().getDataString().startsWith("https://www.producthunt.com/"));
    }

    /**
     * refresh brings the realm up to date with writes committed before it, and idling runs any
     * main-thread work those writes posted.
     */
    private static void settle(SetlistRepository repository) {
        repository.realm.refresh();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
