// Stand-in for mobile-ffmpeg: where FFmpeg's log goes.
package com.arthenica.mobileffmpeg;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static LogCallback logCallback;

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    static void log(long executionId, Level level, String text) {
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.apply(new LogMessage(executionId, level, text));
        }
    }
}
