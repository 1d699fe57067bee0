// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): the mapping track selector.
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector extends TrackSelector {
}
