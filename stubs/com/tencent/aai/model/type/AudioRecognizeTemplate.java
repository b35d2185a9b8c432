// Stand-in for Tencent AAI (cloud speech recognition): which engine and result format a recognition uses.
package com.tencent.aai.model.type;

public class AudioRecognizeTemplate {

    private final String engineModelType;
    private final int resultTextFormat;

    public AudioRecognizeTemplate(String engineModelType, int resultTextFormat) {
        this.engineModelType = engineModelType;
        this.resultTextFormat = resultTextFormat;
    }
}
