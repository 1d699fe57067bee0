// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): the ExoPlayer interface, with its messages to renderers and other components.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {

    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    final class ExoPlayerMessage {
        public final ExoPlayerComponent target;
        public final int messageType;
        public final Object message;

        public ExoPlayerMessage(ExoPlayerComponent target, int messageType, Object message) {
            this.target = target;
            this.messageType = messageType;
            this.message = message;
        }
    }

    /**
     * Only this one-argument prepare; ExoPlayer also offers prepare with resetPosition and
     * resetState flags.
     */
    void prepare(MediaSource mediaSource);

    void sendMessages(ExoPlayerMessage... messages);

    void blockingSendMessages(ExoPlayerMessage... messages);
}
