package net.ralvivik.riffstudio.data.livedata;

import android.arch.lifecycle.LiveData;
import android.support.annotation.MainThread;

import io.realm.ag;
import io.realm.am;

/**
 * A lifecycle aware RealmObject live data
 */
public final class RealmObjectLiveData<T extends am> extends LiveData<T> {
    private T object = null;
    private boolean active;

    private final ag<T> changeListener =
            new ag() {
                @Override
                public final void onChange(Object o) {
                    // Publishes the current field rather than the argument, so it reflects the
                    // object setObject last stored.
                    b((T) object);
                }
            };

    @MainThread
    public final void setObject(T object) {
        // Unregister from the old object before the swap so its changes stop arriving here.
        if (this.object != null) this.object.b(changeListener);
        this.object = object;
        // Attach only while active; otherwise a() attaches it later.
        if (this.object != null && this.active) this.object.a(changeListener);

        if (object == null) {
            if (b() != null) b(null);
        }
        else b(this.object);
    }

    @Override
    public final void a() {
        if (object != null)
            object.a(changeListener);
        active = true;
    }

    @Override
    public final void c() {
        if (object != null)
            object.b(changeListener);
        active = false;
    }
}
