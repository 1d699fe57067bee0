package net.ralvivik.riffstudio.data.livedata;

import android.arch.lifecycle.LiveData;
import android.support.annotation.MainThread;

import io.realm.RealmChangeListener;
import io.realm.RealmList;

/**
 * A lifecycle aware RealmList live data.
 */
public final class RealmListLiveData<T> extends LiveData<RealmList<T>> {

    private RealmList<T> list = null;
    /**
     * Set in onActive() and cleared in onInactive(). setList registers the listener only while it is true.
     */
    private boolean active;

    private final RealmChangeListener<RealmList<T>> changeListener =
            new RealmChangeListener() {
                @Override
                public final void onChange(Object collection) {
                    // Otherwise the listener removes itself and drops the list, so later onActive() and
                    // onInactive() calls skip it.
                    if (list.isValid()) {
                        setValue(list);
                    } else {
                        list.removeChangeListener(this);
                        list = null;
                        if (getValue() != null) setValue(null);
                    }
                }
            };

    public final RealmList<T> getList() {
        return list;
    }

    @MainThread
    public final void setList(RealmList<T> list) {
        // Detach from the previous list first so it stops calling into this object.
        if (this.list != null) this.list.removeChangeListener(changeListener);
        this.list = list;
        // While inactive, the listener is attached later by onActive().
        if (this.list != null && this.active) this.list.addChangeListener(changeListener);
        if (list == null || !list.isValid()) {
            if (getValue() != null) setValue(null);
        } else if (list.isLoaded()) setValue(list);
    }

    @Override
    public final void onActive() {
        if (list != null) {
            if (list.isLoaded() && !list.isValid()) {
                // A list that is loaded but not valid is dropped instead of being given the
                // listener.
                list = null; // reset
                if (getValue() != null) setValue(null);
            }
            else {
                list.addChangeListener(changeListener);
                if (list.isLoaded()) setValue(list);
            }
        }
        active = true;
    }

    @Override
    public final void onInactive() {
        if (list != null) list.removeChangeListener(changeListener);
        active = false;
    }
}
