package net.ralvivik.riffstudio.holders;

// Holds a single boolean value
public final class BooleanHolder {
    /**
     * Fixed once constructed; the flag cannot be changed in place.
     */
    public final boolean flag;

    public BooleanHolder(boolean flag) {
        this.flag = flag;
    }
}
