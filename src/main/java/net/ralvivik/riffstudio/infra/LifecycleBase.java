/*
 * Gives a data-binding observable its own Lifecycle so it can serve as a LifecycleOwner. The
 * registry is driven through CREATE, START and RESUME in the constructor and this class never
 * moves it further, so observers registered on it are treated as active from the start.
 */
package net.ralvivik.riffstudio.infra;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.databinding.BaseObservable;

public abstract class LifecycleBase extends BaseObservable implements LifecycleOwner {
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public LifecycleBase() {
        // Moved straight to the resumed state on construction
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override final public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
