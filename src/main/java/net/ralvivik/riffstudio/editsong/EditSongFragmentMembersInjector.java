/*
 * Fills EditSongFragment's injected fields: the analytics tracker through
 * BaseFragmentMembersInjector, plus bus and songRepository. Each value is taken from its provider
 * on every injectMembers call. Instances come only from create, which passes the three providers
 * to the private constructor.
 */
package net.ralvivik.riffstudio.editsong;

import dagger.MembersInjector;
import javax.inject.Provider;

import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.app.BaseFragmentMembersInjector;

public final class EditSongFragmentMembersInjector implements MembersInjector<EditSongFragment> {
    private final Provider<Analytics> analyticsProvider;
    private final Provider<EventBusHelper> busProvider;
    private final Provider<SetlistRepository> repositoryProvider;

    @Override
    public final void injectMembers(EditSongFragment instance) {
        // A null target fails fast with a NullPointerException before any provider is queried.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseFragmentMembersInjector.injectTracker(instance, analyticsProvider);
        instance.bus = busProvider.get();
        instance.songRepository = repositoryProvider.get();
    }

    private EditSongFragmentMembersInjector(Provider<Analytics> analyticsProvider, Provider<EventBusHelper> busProvider, Provider<SetlistRepository> repositoryProvider) {
        // These null checks run only when the JVM has assertions enabled; otherwise a null
        // provider is stored and fails later at get().
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
        assert busProvider != null;
        this.busProvider = busProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    public static MembersInjector<EditSongFragment> create(Provider<Analytics> analyticsProvider, Provider<EventBusHelper> busProvider, Provider<SetlistRepository> repositoryProvider) {
        return new EditSongFragmentMembersInjector(analyticsProvider, busProvider, repositoryProvider);
    }
}
