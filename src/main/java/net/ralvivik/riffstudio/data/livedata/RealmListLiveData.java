package net.ralvivik.riffstudio.data.livedata;

import android.arch.lifecycle.LiveData;
import android.support.annotation.MainThread;

import io.realm.ag;
import io.realm.ai;

/**
 * A lifecycle aware RealmList live data.
 */
public final class RealmListLiveData<T> extends LiveData<ai<T>> {

    private ai<T> list = null;
    /**
     * Set in a() and cleared in c(). setList registers the listener only while it is true.
     */
    private boolean active;

    private final ag<ai<T>> changeListener =
            new ag() {
                @Override
                public final void onChange(Object collection) {
                    // Otherwise the listener removes itself and drops the list, so later a() and
                    // c() calls skip it.
                    if (list.a()) {
                        b(list);
                    } else {
                        list.b(this);
                        list = null;
                        if (b() != null) b(null);
                    }
                }
            };

    @MainThread
    public final void setList(ai<T> list) {
        // Detach from the previous list first so it stops calling into this object.
        if (this.list != null) this.list.b(changeListener);
        this.list = list;
        // While inactive, the listener is attached later by a().
        if (this.list != null && this.active) this.list.a(changeListener);
        if (list == null || !list.a()) {
            if (b() != null) b(null);
        } else if (list.c()) b(list);
    }

    @Override
    public final void a() {
        if (list != null) {
            if (list.c() && !list.a()) {
                // A list where c() holds but a() does not is dropped instead of being given the
                // listener.
                list = null; // reset
                if (b() != null) b(null);
            }
            else {
                list.a(changeListener);
                if (list.c()) b(list);
            }
        }
        active = true;
    }

    @Override
    public final void c() {
        if (list != null) list.b(changeListener);
        active = false;
    }
}
