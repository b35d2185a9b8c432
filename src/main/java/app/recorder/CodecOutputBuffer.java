/*
 * Ties an encoded buffer to its codec slot, so release hands the slot back to the codec for reuse.
 */
package app.recorder;

import android.media.MediaCodec;

public class CodecOutputBuffer extends OutputBuffer {
    private MediaCodec codec;
    private int index;

    public CodecOutputBuffer(MediaCodec codec, int index){
        this.codec = codec;
        this.index = index;
    }

    @Override
    public void release() {
        if(codec != null) {
            codec.releaseOutputBuffer(index, false);
        }
    }
}
