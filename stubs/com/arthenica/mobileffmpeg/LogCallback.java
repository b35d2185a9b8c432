// Stand-in for mobile-ffmpeg: receives FFmpeg's log messages.
package com.arthenica.mobileffmpeg;

public interface LogCallback {

    void apply(LogMessage message);
}
