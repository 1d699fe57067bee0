/*
 * Fills the injected fields of a setlist master fragment from five providers: the tracker goes in
 * through the base fragment injector, then four fields each receive a fresh get() from their
 * provider. Instances come only from the static create factory, since the constructor is private.
 */
package net.ralvivik.riffstudio.main.master;

import dagger.MembersInjector;
import javax.inject.Provider;

import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffstudio.BookmarkCountWatcher;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.app.BaseFragmentMembersInjector;

/**
 * The injector class for {@link SetlistMasterFragment} instances.
 */
public final class SetlistMasterFragmentMembersInjector implements MembersInjector<SetlistMasterFragment> {

    private final Provider<EventBusHelper> helper;
    private final Provider<SetlistRepository> dataSource;
    private final Provider<BookmarkCountWatcher> settings;
    private final Provider<FeatureManager> eventBus;
    private final Provider<Analytics> infraComponent;

    private SetlistMasterFragmentMembersInjector(
            Provider<Analytics> infraComponent,
            Provider<EventBusHelper> helper,
            Provider<SetlistRepository> dataSource,
            Provider<BookmarkCountWatcher> settings,
            Provider<FeatureManager> eventBus
    ) {
        // These null checks run only when the JVM has assertions enabled; otherwise a null
        // provider is stored and fails later, at get().
        assert infraComponent != null;
        this.infraComponent = infraComponent;

        assert helper != null;
        this.helper = helper;

        assert dataSource != null;
        this.dataSource = dataSource;

        assert settings != null;
        this.settings = settings;

        assert eventBus != null;
        this.eventBus = eventBus;
    }

    @Override
    public void injectMembers(SetlistMasterFragment instance) {
        // A null fragment is rejected up front with an explicit message instead of failing partway
        // through the assignments.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The base fragment's tracker goes in first, before the fragment's own fields; each later
        // line calls get() once per injection, so what it returns depends on how that provider is
        // scoped.
        BaseFragmentMembersInjector.injectTracker(instance, infraComponent);
        instance.eventBusHelper = helper.get();
        instance.setlistSource = dataSource.get();
        instance.presenter = settings.get();
        instance.eventScheduler = eventBus.get();
    }

    public static MembersInjector<SetlistMasterFragment> create(
            Provider<Analytics> infraComponent,
            Provider<EventBusHelper> helper,
            Provider<SetlistRepository> dataSource,
            Provider<BookmarkCountWatcher> settings,
            Provider<FeatureManager> eventBus
    ) {
        return new SetlistMasterFragmentMembersInjector(
                infraComponent, helper, dataSource, settings, eventBus);
    }
}
