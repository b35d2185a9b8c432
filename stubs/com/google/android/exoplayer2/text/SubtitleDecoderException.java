// Stand-in for ExoPlayer 2 (the API the code calls): a subtitle could not be decoded.
package com.google.android.exoplayer2.text;

public class SubtitleDecoderException extends Exception {

    public SubtitleDecoderException(String message) {
        super(message);
    }
}
