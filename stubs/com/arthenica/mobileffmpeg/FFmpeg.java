// Stand-in for mobile-ffmpeg: runs an FFmpeg command. There is no FFmpeg here (its native libraries are Android-only): every command fails, with an error in the log.
package com.arthenica.mobileffmpeg;

import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    /** The exit code of a command that could not run. */
    public static final int RETURN_CODE_NOT_AVAILABLE = 1;

    private static final AtomicLong EXECUTION_ID = new AtomicLong();

    public static int execute(String command) {
        long id = EXECUTION_ID.incrementAndGet();
        Config.log(id, Level.AV_LOG_ERROR, "ffmpeg is not available: " + command);
        return RETURN_CODE_NOT_AVAILABLE;
    }

    public static int execute(String[] arguments) {
        return execute(String.join(" ", arguments));
    }
}
