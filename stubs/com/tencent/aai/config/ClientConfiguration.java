// Stand-in for Tencent AAI (cloud speech recognition): how many recognitions may run at once.
package com.tencent.aai.config;

public class ClientConfiguration {

    private static int maxAudioRecognizeConcurrentNumber = 2;
    private static int maxRecognizeSliceConcurrentNumber = 5;

    public static void setMaxAudioRecognizeConcurrentNumber(int number) {
        maxAudioRecognizeConcurrentNumber = number;
    }

    public static void setMaxRecognizeSliceConcurrentNumber(int number) {
        maxRecognizeSliceConcurrentNumber = number;
    }
}
