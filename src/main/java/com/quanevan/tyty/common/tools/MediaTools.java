package com.quanevan.tyty.common.tools;

/** Media helpers under the name the players use; the work is {@link AppUtils}'. */
public class MediaTools {

    /** The audio's duration in milliseconds, as AppUtils.getMediaDurationSafe reads it (1 when it can't be read). */
    public static int getAudioDuration(String url) {
        return AppUtils.getMediaDurationSafe(url);
    }
}
