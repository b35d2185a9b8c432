// Stand-in for mobile-ffmpeg: the level of an FFmpeg log message.
package com.arthenica.mobileffmpeg;

public enum Level {
    AV_LOG_QUIET,
    AV_LOG_PANIC,
    AV_LOG_FATAL,
    AV_LOG_ERROR,
    AV_LOG_WARNING,
    AV_LOG_INFO,
    AV_LOG_VERBOSE,
    AV_LOG_DEBUG
}
