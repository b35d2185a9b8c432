// Stand-in for ExoPlayer 2 (the API the code calls): the renderer that decodes with MediaCodec; only its error type is used.
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {

    /** No decoder could be set up for a format. */
    public static class DecoderInitializationException extends Exception {

        public final String mimeType;
        public final boolean secureDecoderRequired;
        public final String decoderName;

        public DecoderInitializationException(String mimeType, boolean secureDecoderRequired, String decoderName, Throwable cause) {
            super(cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
