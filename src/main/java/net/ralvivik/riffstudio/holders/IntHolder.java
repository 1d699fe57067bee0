package net.ralvivik.riffstudio.holders;

// Holds a single int value
public final class IntHolder {
    /**
     * Set once in the constructor; the class has no setters and cannot be subclassed.
     */
    public final int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
