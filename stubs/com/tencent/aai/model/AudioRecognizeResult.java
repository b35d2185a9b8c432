// Stand-in for Tencent AAI (cloud speech recognition): recognized text of one stretch of speech.
package com.tencent.aai.model;

public class AudioRecognizeResult {

    private String voiceId;
    private String text;
    private long startTime;
    private long endTime;

    public String getVoiceId() {
        return voiceId;
    }

    public String getText() {
        return text;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
