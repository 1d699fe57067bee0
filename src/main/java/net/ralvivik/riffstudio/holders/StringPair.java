/*
 * Immutable pair of strings assigned once; the constructor accepts null for either.
 */
package net.ralvivik.riffstudio.holders;

// container for two strings
public final class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
