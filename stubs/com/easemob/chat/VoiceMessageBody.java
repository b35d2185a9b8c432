// Stand-in for the Easemob IM SDK 2.x: a voice message's content: the recording and its length in seconds.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {

    private final int length;

    public VoiceMessageBody(File voiceFile, int length) {
        this.localUrl = voiceFile.getAbsolutePath();
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
