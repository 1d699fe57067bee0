/*
 * Maps an integer tick to a float position by adding step times tick to base: base 10, step 2 and
 * tick 3 give 16.
 */
package net.ralvivik.riffstudio.player.ui.scale;

public final class LinearScale {
    public final float base;
    public final float extent;
    public final float step;

    public LinearScale(float base, float extent, float step) {
        this.base = base;
        this.extent = extent;
        this.step = step;
    }

    public float positionAt(int tick) {
        return base + (step * tick);
    }
}
