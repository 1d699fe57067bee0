// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): the default track selector (the stand-in plays the one audio track).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends MappingTrackSelector {
    public DefaultTrackSelector() {
    }
}
