package net.ralvivik.riffplayer.player;

import android.arch.lifecycle.DefaultLifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;

import org.greenrobot.eventbus.Subscribe;

import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.player.PlaybackState;

/**
 * Forwards PlaybackState changes to a listener only between start and stop of the owner's
 * lifecycle.
 */
public class PlayerStateObserver implements DefaultLifecycleObserver {

    private final EventBusHelper stateNotifier;
    private StateChangeListener listener;
    private PlaybackState lastStatus;

    public interface StateChangeListener {
        void onStateChanged(PlaybackState previous, PlaybackState current);
    }

    public static void observe(LifecycleOwner owner,
                 EventBusHelper stateNotifier, StateChangeListener listener) {

        // No reference is returned. The owner's lifecycle keeps the instance registered.
        new PlayerStateObserver(owner, stateNotifier, listener);
    }

    private PlayerStateObserver(LifecycleOwner owner, EventBusHelper stateNotifier, StateChangeListener listener) {
        this.stateNotifier = stateNotifier;
        this.listener = listener;
        owner.getLifecycle().a(this);
    }

    @Override
    public final void b() {
        c.a.a_2.b("onStart");
        stateNotifier.register(this);
    }

    @Override
    public final void c() {
        c.a.a_2.b("onStop");
        stateNotifier.unregister(this);
    }

    @Override
    public final void d() {
        listener = null;
    }

    @Subscribe(sticky = true)
    public void onEvent(PlaybackState status) {
        c.a.a_2.b("onEvent - status=" + status);
        // Compared by reference: a sticky event delivered again on re-register is skipped, while a
        // new but equal state is still reported.
        if (lastStatus != status) {
            if (listener != null)
                listener.onStateChanged(lastStatus, status);

            lastStatus = status;
        }
    }
}
