/*
 * Loads Firebase Remote Config values for a subclass that supplies its defaults resource, then
 * tells registered listeners whether a remote fetch succeeded. load applies the defaults and
 * checks Google Play Services. If the check fails it reports failure at once; otherwise it starts
 * an asynchronous fetch, and onFetchComplete activates the fetched values when it succeeds. Both
 * paths set the two public flags before notifying listeners. Add listeners before calling load,
 * because each load notifies them only once and nothing replays the result.
 */
package net.ralvivik.riffcommon.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.DateFormat;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public abstract class RemoteConfigLoader {

    /**
     * One hour, passed to fetch as the cache expiration, so values fetched within that window can
     * be reused instead of fetched again.
     */
    private static final long CACHE_EXPIRATION_SECONDS = TimeUnit.HOURS.toSeconds(1L);

    protected final FirebaseRemoteConfig remoteConfig;
    private final Context context;
    /**
     * Copy-on-write, so listeners can be added or removed while notifyListeners iterates, even
     * from inside a callback.
     */
    private final CopyOnWriteArrayList<FetchListener> listeners;

    /**
     * Every completion path sets both flags together; fetchSucceeded is meaningful only once
     * fetchCompleted is true.
     */
    public boolean fetchCompleted;
    public boolean fetchSucceeded;

    protected abstract int getDefaultsResourceId();

    public RemoteConfigLoader(Context context) {
        this.listeners = new CopyOnWriteArrayList<>();
        this.context = context;
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build());
    }

    public static boolean isNonEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    public final void load() {
        // Defaults are set before the Play Services check, so values can still be read when no
        // fetch is attempted.
        remoteConfig.setDefaults(getDefaultsResourceId());
        Timber.i("Starting RemoteConfig fetch...");
        int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        boolean canRemoteConfigWork = availability == ConnectionResult.SUCCESS;
        Timber.i("canRemoteConfigWork - result=%d", availability);
        if (!canRemoteConfigWork) {
            Timber.i("fetch - !canRemoteConfigWork - Google Play Services missing or old");
            fetchCompleted = true;
            fetchSucceeded = false;
            notifyListeners(false);
            return;
        }

        // A zero expiration in developer mode forces a fresh fetch instead of reusing cached
        // values.
        long cacheExpiration = CACHE_EXPIRATION_SECONDS;
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this::onFetchComplete);
    }

    private void onFetchComplete(@NonNull Task<Void> task) {
        boolean success;
        if (!task.isSuccessful()) {
            fetchCompleted = true;
            fetchSucceeded = false;
            success = false;
        } else {
            fetchCompleted = true;
            fetchSucceeded = true;

            String timestamp = DateFormat.getInstance().format(Long.valueOf(remoteConfig.getInfo().getFetchTimeMillis()));
            Timber.i("RemoteConfig fetch successful -- activating values now: %s", timestamp);

            // Fetched values become visible to getters only after activation, which is why success
            // is reported after this call.
            remoteConfig.activateFetched();
            success = true;
        }
        notifyListeners(success);
    }

    private void notifyListeners(boolean success) {
        for (FetchListener l : listeners) {
            l.onComplete(success);
        }
    }

    public final void addListener(@NonNull FetchListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(@NonNull FetchListener listener) {
        listeners.remove(listener);
    }

    public interface FetchListener {
        void onComplete(boolean success);
    }
}
