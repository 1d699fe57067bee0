package net.ralvivik.riffstudio.data.livedata;

import android.arch.lifecycle.LiveData;
import android.support.annotation.MainThread;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/**
 * A lifecycle aware RealmResults live data
 */
public final class RealmResultsLiveData<T> extends LiveData<RealmResults<T>> {
    private RealmResults<T> results = null;
    private boolean active;

    private final RealmChangeListener<RealmResults<T>> changeListener =
            new RealmChangeListener() {
                @Override
                public final void onChange(Object collection) {
                    if (results.isValid()) {
                        setValue(results);
                    } else {
                        // The listener removes itself and drops the results, so onActive() and onInactive() skip
                        // them afterwards.
                        results.removeChangeListener(this);
                        results = null;
                        setValue(null);
                    }
                }
            };

    @MainThread
    public final void setResults(RealmResults<T> results) {
        // Detach from the previous results before replacing them.
        if (this.results != null) this.results.removeChangeListener(changeListener);
        this.results = results;
        // Attach only while active; otherwise the next onActive() call attaches.
        if (this.results != null && this.active) this.results.addChangeListener(changeListener);
        if (results == null || !results.isValid()) {
            if (getValue() != null) setValue(null);
        } else if (results.isLoaded()) setValue(results);
    }

    @Override
    public final void onActive() {
        if (results != null) {
            if (results.isLoaded() && !results.isValid()) {
                // Results that are loaded but not valid are dropped instead of being given the
                // listener.
                results = null; // reset
                if (getValue() != null) setValue(null);
            }
            else {
                results.addChangeListener(changeListener);
                if (results.isLoaded()) setValue(results);
            }
        }
        active = true;
    }

    @Override
    public final void onInactive() {
        if (results != null) results.removeChangeListener(changeListener);
        // While this is false, setResults does not attach the listener.
        active = false;
    }
}
