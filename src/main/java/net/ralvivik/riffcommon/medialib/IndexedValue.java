package net.ralvivik.riffcommon.medialib;

/**
 * Pairs a value with an int position. Both fields are final and are set only by the constructor.
 */
public final class IndexedValue<T> {

    public final int position;
    public final T value;

    public IndexedValue(int position, T value) {
        this.position = position;
        this.value = value;
    }
}
