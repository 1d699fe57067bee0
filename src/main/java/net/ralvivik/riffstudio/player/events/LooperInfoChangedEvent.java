/*
 * Fieldless event; on receipt, HoverPlayerService re-reads the player's loop window.
 */
package net.ralvivik.riffstudio.player.events;

public final class LooperInfoChangedEvent {

    public LooperInfoChangedEvent() {}

}
