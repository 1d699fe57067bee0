/*
 * Holds optional start and end bookmarks of a transition and reports their positions as fractions
 * of a duration.
 */
package net.ralvivik.riffstudio.player;

@SuppressWarnings("WeakerAccess")
public final class TransitionProgress {

    public final Bookmark startSegment;
    public final Bookmark endSegment;
    private final long duration;

    /**
     * Both bookmarks are null, so each progress value is 0 and the -1 duration is never divided
     * by.
     */
    public TransitionProgress() {
        this.startSegment = null;
        this.endSegment = null;
        this.duration = -1;
    }

    public TransitionProgress(Bookmark startSegment, Bookmark endSegment, long duration) {
        this.startSegment = startSegment;
        this.endSegment = endSegment;
        this.duration = duration;
    }

    public final boolean hasBoth() {
        return (this.startSegment != null && this.endSegment != null);
    }

    public final boolean hasStart() {
        return (this.startSegment != null);
    }

    public final boolean hasEnd() {
        return (this.endSegment != null);
    }

    /**
     * Example: position 30000 with duration 120000 gives 0.25f; a duration of 0 gives Infinity or
     * NaN from float division, not an exception.
     */
    public final float startProgress() {
        return (this.startSegment != null) ? (float)this.startSegment.position / duration : 0f;
    }

    public final float endProgress() {
        return (this.endSegment != null) ? (float)this.endSegment.position / duration : 0f;
    }
}
