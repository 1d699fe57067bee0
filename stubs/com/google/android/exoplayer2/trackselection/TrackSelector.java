// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): the track selector base.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
