/*
 * A Dagger MembersInjector that fills HoverPlayerService's eventBus field from an EventBusHelper
 * provider. create builds it from that provider. injectMembers rejects a null target and otherwise
 * assigns a fresh provider.get() result on every call.
 */
package net.ralvivik.riffstudio.player.hover;

import net.ralvivik.riffstudio.infra.EventBusHelper;

public final class HoverPlayerService_MembersInjector implements dagger.MembersInjector<HoverPlayerService> {

    private final javax.inject.Provider<EventBusHelper> eventBusProvider;

    private HoverPlayerService_MembersInjector(javax.inject.Provider<EventBusHelper> eventBusProvider) {
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    public static dagger.MembersInjector<HoverPlayerService> create(javax.inject.Provider<EventBusHelper> eventBusProvider) {
        return new HoverPlayerService_MembersInjector(eventBusProvider);
    }

    @Override
    public final void injectMembers(HoverPlayerService instance) {
        HoverPlayerService hoverPlayerService = instance;
        if (hoverPlayerService == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // This assignment is why eventBus is package-private rather than private.
        hoverPlayerService.eventBus = eventBusProvider.get();
    }

}
