package net.ralvivik.riffstudio.data.livedata;

import android.arch.lifecycle.LiveData;
import android.support.annotation.MainThread;

import io.realm.ag;
import io.realm.aq;

/**
 * A lifecycle aware RealmResults live data
 */
public final class RealmResultsLiveData<T> extends LiveData<aq<T>> {
    private aq<T> results = null;
    private boolean active;

    private final ag<aq<T>> changeListener =
            new ag() {
                @Override
                public final void onChange(Object collection) {
                    if (results.a()) {
                        b(results);
                    } else {
                        // The listener removes itself and drops the results, so a() and c() skip
                        // them afterwards.
                        results.b(this);
                        results = null;
                        b(null);
                    }
                }
            };

    @MainThread
    public final void setResults(aq<T> results) {
        // Detach from the previous results before replacing them.
        if (this.results != null) this.results.b(changeListener);
        this.results = results;
        // Attach only while active; otherwise the next a() call attaches.
        if (this.results != null && this.active) this.results.a(changeListener);
        if (results == null || !results.a()) {
            if (b() != null) b(null);
        } else if (results.c()) b(results);
    }

    @Override
    public final void a() {
        if (results != null) {
            if (results.c() && !results.a()) {
                // Results where c() holds but a() does not are dropped instead of being given the
                // listener.
                results = null; // reset
                if (b() != null) b(null);
            }
            else {
                results.a(changeListener);
                if (results.c()) b(results);
            }
        }
        active = true;
    }

    @Override
    public final void c() {
        if (results != null) results.b(changeListener);
        // While this is false, setResults does not attach the listener.
        active = false;
    }
}
