package net.ralvivik.riffstudio.player;

import android.content.Context;
import android.media.AudioManager;

import timber.log.Timber;

public final class AudioFocusController implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;
    private final FocusListener listener;
    // 0 = no focus, 1 = ducked, 2 = focused
    private int focusState = AudioManager.AUDIOFOCUS_NONE;
    // Whether this listener is registered with the system after a granted request
    private boolean focusRequested;

    /**
     * Controller to handle audio focus state.
     */
    public AudioFocusController(Context context, FocusListener listener) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    /**
     * Request audio focus.
     *
     * @return whether the focus is held after this call
     */
    public final boolean requestFocus() {
        Timber.d("tryToGetAudioFocus");
        // Only full focus (2) short-circuits. A ducked state (1) still goes back to the system
        // with a new request.
        if (focusState == 2) {
            return true;
        }

        final int result = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Only a granted request marks focus as held. Any other result leaves focusState unchanged
        // and returns false.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            focusState = 2;
            focusRequested = true;
            return true;
        }

        return false;
    }

    /**
     * Relinquish audio focus.
     */
    public final void abandonFocus() {
        Timber.d("giveUpAudioFocus");
        // Abandoning happens whenever a granted request is still registered, including after a
        // duckable or transient loss. Otherwise this returns without calling the system.
        if (!focusRequested) {
            return;
        }

        // State is cleared only when the system grants the abandon. Otherwise it stays as is, so a
        // later call tries again.
        if (audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            focusState = AudioManager.AUDIOFOCUS_NONE;
            focusRequested = false;
        }
    }

    /**
     * Called on the listener to notify if the audio focus for this listener has been changed.
     * The focusChange value indicates whether the focus was gained, whether the focus was lost,
     * and whether that loss is transient, or whether the new focus holder will hold it for an
     * unknown amount of time.
     * When losing focus, listeners can use the focus change information to decide what
     * behavior to adopt when losing focus. A music player could for instance elect to lower
     * the volume of its music stream (duck) for transient focus losses, and pause otherwise.
     *
     * @param focusChange the type of focus change, one of {@link AudioManager#AUDIOFOCUS_GAIN},
     *                    {@link AudioManager#AUDIOFOCUS_LOSS}, {@link AudioManager#AUDIOFOCUS_LOSS_TRANSIENT}
     *                    and {@link AudioManager#AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK}.
     */
    @Override
    public final void onAudioFocusChange(int focusChange) {
        Timber.d("onAudioFocusChange - focusChange=" + focusChange);
        final int prevFocusState = focusState;

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                focusState = 2;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // A duckable loss maps to 1. A permanent or transient loss maps to
                // AUDIOFOCUS_NONE, which the listener sees as 0.
                focusState = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
                        ? 1
                        : AudioManager.AUDIOFOCUS_NONE;
                break;
            default:
                Timber.e("onAudioFocusChange: Ignoring unsupported focusChange: " +
                        focusChange);
        }

        // The listener fires only on a real transition. Repeated events and unsupported codes,
        // which leave the state untouched, produce no callback.
        if (prevFocusState != focusState) {
            listener.onFocusChanged(focusState);
        }
    }

    public interface FocusListener {
        /**
         * @param focusState new focus state: 0 = no focus, 1 = ducked, 2 = focused
         */
        void onFocusChanged(int focusState);
    }
}
