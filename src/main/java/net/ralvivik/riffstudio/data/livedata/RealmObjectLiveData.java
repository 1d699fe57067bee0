/*
 * LiveData for one RealmObject that publishes the object again whenever Realm reports a change.
 * The change listener is attached only between onActive() and onInactive(). setObject() moves the
 * listener from the old object to the new one, and attaches it at once only while active. All
 * updates go through setValue, so setObject must be called on the main thread.
 */
package net.ralvivik.riffstudio.data.livedata;

import android.arch.lifecycle.LiveData;
import android.support.annotation.MainThread;

import io.realm.RealmChangeListener;
import io.realm.RealmObject;

/**
 * A lifecycle aware RealmObject live data
 */
public final class RealmObjectLiveData<T extends RealmObject> extends LiveData<T> {
    private T object = null;
    /**
     * True between onActive() and onInactive(). setObject reads it to decide whether to attach the
     * listener at once.
     */
    private boolean active;

    private final RealmChangeListener<T> changeListener =
            new RealmChangeListener() {
                @Override
                public final void onChange(Object o) {
                    // Publishes the held object, not the callback argument.
                    setValue(object);
                }
            };

    public final T getObject() {
        return object;
    }

    @MainThread
    public final void setObject(T object) {
        if (this.object != null) this.object.removeChangeListener(changeListener);
        this.object = object;
        // Attach only while active; otherwise onActive() attaches it later.
        if (this.object != null && this.active) this.object.addChangeListener(changeListener);

        // A non-null object is published at once, even while inactive. A null clears the value
        // only when one is set, so no needless null is dispatched.
        if (object == null) {
            if (getValue() != null) setValue(null);
        }
        else setValue(this.object);
    }

    @Override
    public final void onActive() {
        if (object != null)
            object.addChangeListener(changeListener);
        active = true;
    }

    @Override
    public final void onInactive() {
        if (object != null)
            object.removeChangeListener(changeListener);
        active = false;
    }
}
