// Stand-in for ExoPlayer 2 (under the names the code imports): decodes subtitles: take an input buffer, fill and queue it, take the decoded output.
package text;

import com.google.android.exoplayer2.text.SubtitleDecoderException;

public interface SubtitleDecoder {

    String getName();

    void setPositionUs(long positionUs);

    SubtitleInputBuffer dequeueInputBuffer() throws SubtitleDecoderException;

    void queueInputBuffer(SubtitleInputBuffer inputBuffer) throws SubtitleDecoderException;

    SubtitleOutputBuffer dequeueOutputBuffer() throws SubtitleDecoderException;

    void flush();

    void release();
}
