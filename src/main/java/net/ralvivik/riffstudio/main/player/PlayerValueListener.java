/*
 * Receives a player parameter, identified by id, after a value selector changes it.
 */
package net.ralvivik.riffstudio.main.player;

public interface PlayerValueListener {
    void onValueChanged(int paramId, float newValue, boolean needsRefresh);
}
