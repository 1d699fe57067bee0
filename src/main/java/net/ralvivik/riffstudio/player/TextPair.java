/*
 * Immutable holder for two strings, read through public final fields.
 */
package net.ralvivik.riffstudio.player;

public final class TextPair {
    public final String first;
    public final String second;

    public TextPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
