package net.ralvivik.riffstudio.holders;

// holds a label, a count, a scale and a flag
public final class ItemSettings {
    public final String label;
    /**
     * No range checks here: count and scale are stored exactly as given, including negative
     * values.
     */
    public final int count;
    public final float scale;
    public final boolean enabled;

    public ItemSettings(String label, int count, float scale, boolean enabled) {
        this.label = label;
        this.count = count;
        this.scale = scale;
        this.enabled = enabled;
    }
}
