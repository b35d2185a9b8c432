/*
 * Pull-side contract that the muxer uses to poll each audio or video encoder.
 */
package app.recorder;

import android.media.MediaFormat;

/*
 * 音频,视频编码器.
 * 输出是OutputBuffer.
 * 在Mux中使用.
 */
public interface Encoder {
    boolean waitForFormat();
    OutputBuffer getBuffer();
    MediaFormat getOutputFormat();
    boolean isFinished();
}
