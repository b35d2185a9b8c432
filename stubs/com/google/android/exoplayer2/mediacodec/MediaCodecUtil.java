// Stand-in for ExoPlayer 2 (the API the code calls): the decoder lookup; only its error type is used.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {

    /** The device's decoders could not be listed. */
    public static class DecoderQueryException extends Exception {

        public DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }
}
