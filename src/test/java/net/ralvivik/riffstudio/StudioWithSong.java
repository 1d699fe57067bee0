package net.ralvivik.riffstudio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.time.Duration;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.BasicSetlist;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.player.PlayerService2;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEqualizer;

/** Starts Riff Studio on a setlist, the one last played, holding one song: a WAV in the media library. */
public final class StudioWithSong {

    public final MainActivity activity;
    public final PlayerService2 player;
    public final RecyclerView songList;

    public StudioWithSong(Application application, File wav, int durationMs) {
        MainMenuTest.configureRealm();
        // the player's frame ticker posts itself every frame: frames come on the clock's 10 ms steps
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(10));
        shadowOf(application).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Intent playerIntent = new Intent(application, PlayerService2.class);
        player = Robolectric.buildService(PlayerService2.class, playerIntent).create().get();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                playerIntent, new ComponentName(application, PlayerService2.class), player.onBind(playerIntent));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, wav.getPath());
        Uri uri = application.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

        SetlistRepository repository = new SetlistRepository();
        repository.openRealm();
        repository.addSetlist("Gig");
        repository.realm.refresh();
        String setlistUuid = repository.realm.where(BasicSetlist.class).equalTo("name", "Gig").findFirst().b();
        repository.addSongToSetlist(setlistUuid, new Song("Blue Train", "The Quartet", "Practice",
                "audio/x-wav", wav.getName(), uri, durationMs), null);
        repository.realm.refresh();
        repository.closeRealm();
        new AppPreferences(application, new AppInfo(application)).updateLastLoadedItem(setlistUuid, null);

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        songList = find(activity.findViewById(R.id.setlistContainer), RecyclerView.class);
    }

    /** Robolectric's equalizer answers a band level in 4 bytes where the platform reads 2: here a flat band. */
    @Implements(Equalizer.class)
    public static class FlatEqualizer extends ShadowEqualizer {
        @Override
        @Implementation
        protected int native_getParameter(int psize, byte[] param, int vsize, byte[] value) {
            if (ByteBuffer.wrap(param).order(ByteOrder.nativeOrder()).getInt(0) != Equalizer.PARAM_BAND_LEVEL) {
                return super.native_getParameter(psize, param, vsize, value);
            }
            value[0] = value[1] = 0;
            return 2;
        }
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
