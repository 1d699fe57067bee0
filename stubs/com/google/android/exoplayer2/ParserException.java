// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.7-era API): a parsing failure.
package com.google.android.exoplayer2;

import java.io.IOException;

public class ParserException extends IOException {
    public ParserException(String message) {
        super(message);
    }
}
