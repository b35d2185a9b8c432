// Stand-in for ExoPlayer 2 (the API the code calls): decodes subtitles: take an input buffer, fill and queue it, take the decoded output.
package com.google.android.exoplayer2.text;

public interface SubtitleDecoder {

    String getName();

    void setPositionUs(long positionUs);

    SubtitleInputBuffer dequeueInputBuffer() throws SubtitleDecoderException;

    void queueInputBuffer(SubtitleInputBuffer inputBuffer) throws SubtitleDecoderException;

    SubtitleOutputBuffer dequeueOutputBuffer() throws SubtitleDecoderException;

    void flush();

    void release();
}
