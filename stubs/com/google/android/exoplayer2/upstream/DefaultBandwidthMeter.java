// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): the bandwidth meter (it measures nothing here).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements TransferListener<Object> {
    public DefaultBandwidthMeter() {
    }
}
