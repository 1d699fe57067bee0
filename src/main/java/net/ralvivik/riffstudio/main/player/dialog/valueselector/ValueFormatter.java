/*
 * Turns a numeric value into display text for a value selector.
 */
package net.ralvivik.riffstudio.main.player.dialog.valueselector;

public interface ValueFormatter {
    String valueToString(float value);
}
