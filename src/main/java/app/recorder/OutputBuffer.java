/*
 * One encoded sample with its BufferInfo; subclasses override release to free it.
 */
package app.recorder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class OutputBuffer {
    public ByteBuffer data;
    public MediaCodec.BufferInfo info;

    public void release(){
        throw new NullPointerException();
    }
}
