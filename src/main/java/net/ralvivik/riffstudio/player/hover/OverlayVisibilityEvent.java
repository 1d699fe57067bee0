/*
 * Immutable event flag saying whether the hover overlay is shown.
 */
package net.ralvivik.riffstudio.player.hover;

public final class OverlayVisibilityEvent {

    public final boolean visible;

    public OverlayVisibilityEvent(final boolean visible) {
        this.visible = visible;
    }

}
