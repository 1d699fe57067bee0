package net.ralvivik.riffstudio.player.hover;

import net.ralvivik.riffstudio.infra.EventBusHelper;

/**
 * Fills eventBus, which onCreate needs before it registers on the bus.
 */
public final class HoverPlayerService_MembersInjector implements a.a_2<HoverPlayerService> {

    private final javax.a.a_2<EventBusHelper> eventBusProvider;

    private HoverPlayerService_MembersInjector(javax.a.a_2<EventBusHelper> eventBusProvider) {
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    public static a.a_2<HoverPlayerService> create(javax.a.a_2<EventBusHelper> eventBusProvider) {
        return new HoverPlayerService_MembersInjector(eventBusProvider);
    }

    @Override
    public final void a(Object instance) {
        HoverPlayerService hoverPlayerService = (HoverPlayerService) instance;
        // Fails with a clear message rather than at the field write.
        if (hoverPlayerService == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        hoverPlayerService.eventBus = eventBusProvider.a();
    }

}
