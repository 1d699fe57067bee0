// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): the timeline handed to listeners.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
