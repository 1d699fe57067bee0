/*
 * Starts PlayerService2 with a start command, plays the second of two songs in the default
 * setlist, and checks the service's outward surfaces against the player state. The first test
 * follows the foreground notification, the media session, notification button taps, audio focus
 * changes and the becoming-noisy broadcast. Each of these is checked through playbackState, where
 * 1 means playing and 2 means paused, matching the session states checked alongside. The second
 * test destroys that service and starts a fresh one. The fresh service must reload the same song
 * and setlist, paused. The songs field carries the added song ids from playSecondSong into the
 * assertions.
 */
package net.ralvivik.riffstudio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static net.ralvivik.riffstudio.main.player.StudioPlayer.advance;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.List;

import net.ralvivik.riffplayer.ShadowDeviceEqualizer;
import net.ralvivik.riffstudio.main.player.StudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

/** The player service: notification, media session, media buttons, audio focus, unplug, restart. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceEqualizer.class)
public class PlayerService2Test {

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Set by playSecondSong; the restart test reads it after the first service is destroyed.
     */
    private List<String> songs;

    /** Started the way PlayerFragment starts it (a start before the bind). */
    private ServiceController<PlayerService2> start() {
        // Creates the service and then delivers a start command with flags 0 and start id 1,
        // before anything binds.
        return Robolectric.buildService(PlayerService2.class, new Intent(application, PlayerService2.class))
                .create().startCommand(0, 1);
    }

    /** Two 10 s songs in the default setlist; the service plays the second one. */
    private ServiceController<PlayerService2> playSecondSong() throws Exception {
        songs = StudioPlayer.addSongs("One", "Two");
        ServiceController<PlayerService2> controller = start();
        // The true argument makes the loaded song play; the caller checks this through
        // playbackState after the one-second advance.
        controller.get().playback.loadItem(StudioPlayer.DEFAULT_SETLIST, songs.get(1), true);
        advance(1000);
        return controller;
    }

    @Test
    public void notificationMediaSessionAndHeadsetFollowAndDrivePlayback() throws Exception {
        PlayerService2 service = playSecondSong().get();
        PlayerController playback = service.playback;
        assertEquals(1, playback.playbackState);

        // a foreground notification on the media channel: song, skip backward, pause, skip forward
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("media-channel"));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("media-channel", notification.getChannelId());
        assertEquals("Two", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Artist Two", notification.extras.getString(Notification.EXTRA_TEXT));
        // Three actions in order: skip backward at index 0, play/pause at index 1, and skip
        // forward at index 2.
        assertEquals(3, notification.actions.length);
        assertEquals("Pause", notification.actions[1].title.toString());

        // the media session shows the state (Robolectric's controller doesn't read a session's metadata)
        MediaSessionCompat session = service.sessionHolder.mediaSession;
        PlaybackStateCompat state = session.getController().getPlaybackState();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state.getState());
        assertEquals(1.0f, state.getPlaybackSpeed(), 0.001f);

        // the notification's buttons reach the session: skips seek by the seek interval, pause and
        // play drive the player
        long position = playback.getPosition();
        // The tap goes from the notification action into the media session. Forward then adds 3000
        // ms, and backward takes it away again, each within 60 ms.
        StudioPlayer.tap(service, session, notification.actions[2]);
        assertEquals(position + 3000, playback.getPosition(), 60);
        StudioPlayer.tap(service, session, notification.actions[0]);
        assertEquals(position, playback.getPosition(), 60);
        StudioPlayer.tap(service, session, notification.actions[1]);
        advance(100);
        assertEquals(2, playback.playbackState);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.getController().getPlaybackState().getState());
        // Pausing reposts the notification under id 8192, so the shadow's latest notification for
        // that id shows the Play label.
        Notification paused = shadowOf(notifications).getNotification(8192);
        assertEquals("Play", paused.actions[1].title.toString());

        // play asks for audio focus; a transient loss pauses, the gain plays on
        StudioPlayer.tap(service, session, paused.actions[1]);
        advance(100);
        assertEquals(1, playback.playbackState);
        AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        advance(100);
        assertEquals(2, playback.playbackState);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        advance(100);
        assertEquals(1, playback.playbackState);

        // unplugging the headphones pauses
        application.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        advance(100);
        assertEquals(2, playback.playbackState);
    }

    @Test
    public void theLastPlayedSongIsLoadedAgainAfterARestart() throws Exception {
        // Destroying while the second song plays leaves the last-played item in whatever store the
        // next service reads on start.
        playSecondSong().destroy();

        PlayerService2 restarted = start().get();
        // The restored service needs half a second of advanced time before the current item and
        // playlist are checked. It comes back paused (2), not playing.
        advance(500);
        assertEquals(songs.get(1), restarted.playback.getCurrentItem().getId());
        assertEquals(StudioPlayer.DEFAULT_SETLIST, restarted.playback.getCurrentPlaylist().getUuid());
        assertEquals(2, restarted.playback.playbackState);
    }
}
