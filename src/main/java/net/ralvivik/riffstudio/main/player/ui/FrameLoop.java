/*
 * Calls onFrame once per display frame through the Choreographer of the thread that built it.
 * After each frame it posts itself again while running is true, and stop removes any pending
 * callback.
 */
package net.ralvivik.riffstudio.main.player.ui;

import android.view.Choreographer;

abstract public class FrameLoop implements Choreographer.FrameCallback {

    private final Choreographer choreographer = Choreographer.getInstance();
    public boolean running;

    public abstract void onFrame(long timeNanos);

    public void start() {
        running = true;
        choreographer.postFrameCallback(this);
    }

    public final void stop() {
        choreographer.removeFrameCallback(this);
        running = false;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        onFrame(frameTimeNanos);
        // running is checked after onFrame, so onFrame can call stop to end the loop.
        if (running) {
            choreographer.postFrameCallback(this);
        }
    }

}
