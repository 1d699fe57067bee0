/*
 * Forwards PlaybackState changes from the event bus to a listener while a lifecycle owner is
 * started. observe() attaches a new instance to the owner's lifecycle, which then holds the only
 * reference to it. The instance registers on start, unregisters on stop and drops the listener on
 * destroy. Because the subscription is sticky, each start redelivers the last posted state.
 */
package net.ralvivik.riffplayer.player;

import android.arch.lifecycle.DefaultLifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.player.PlaybackState;

public class PlayerStateObserver implements DefaultLifecycleObserver {

    private final EventBusHelper stateNotifier;
    private StateChangeListener listener;
    private PlaybackState lastStatus;

    public interface StateChangeListener {
        void onStateChanged(PlaybackState previous, PlaybackState current);
    }

    public static void observe(LifecycleOwner owner,
                 EventBusHelper stateNotifier, StateChangeListener listener) {

        new PlayerStateObserver(owner, stateNotifier, listener);
    }

    private PlayerStateObserver(LifecycleOwner owner, EventBusHelper stateNotifier, StateChangeListener listener) {
        this.stateNotifier = stateNotifier;
        this.listener = listener;
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        Timber.d("onStart");
        stateNotifier.register(this);
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        Timber.d("onStop");
        stateNotifier.unregister(this);
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        listener = null;
    }

    @Subscribe(sticky = true)
    public void onEvent(PlaybackState status) {
        Timber.d("onEvent - status=" + status);
        // Comparison is by reference, so the same instance redelivered after a restart is not
        // reported again; the first call passes null as the previous state.
        if (lastStatus != status) {
            if (listener != null)
                listener.onStateChanged(lastStatus, status);

            lastStatus = status;
        }
    }
}
