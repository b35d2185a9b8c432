/*
 * Works out the duration text shown for a playlist item on the playing page, and turns
 * milliseconds into "mm:ss". It reads the item's stored duration, or the audio file's length when
 * none is stored, and writes the formatted result back onto the item.
 */
package app.music.playlist;

import android.text.TextUtils;

import com.quanevan.service.social.model.musicplaylist.PlaylistItem;
import com.quanevan.tyty.common.tools.IntentUtils;

import app.util.FileUtils;

public class DurationFormatter {

    /*
     * 播放页用
     */
    public static String getDurationText(PlaylistItem item) {
        // Placeholder returned when there is no list of audio parts and no audio file exists at
        // item.audioPath.
        String durationText = "-- : --";
        if ((item.audioPathList != null && item.audioPathList.size() > 0)) {
            // Items built from a list of audio parts return their stored duration as it is,
            // without formatting or checking any file.
            durationText = item.duration;
            return durationText;
        } else if (!FileUtils.exists(item.audioPath))
            return durationText;

        // With no stored duration, the length is read from the audio file and formatted. The
        // result is cached on the item, so later calls skip the media read.
        if (item.duration == null || TextUtils.isEmpty(item.duration))
            item.duration = formatDuration(IntentUtils.getMediaDurationSafe(item.audioPath));

        // 如果不是格式化的数字就再转换一下
        if (!item.duration.contains(":"))
            item.duration = formatDuration(Integer.valueOf(item.duration));

        return item.duration;
    }


    // 格式化时间 00:00
    public static String formatDuration(int milliseconds) {
        // Minutes are not wrapped at an hour. For example, 125000 ms gives 125 s, which prints as
        // "02:05", and 3725000 ms prints as "62:05".
        return String.format("%02d:%02d", milliseconds / 1000 / 60, (milliseconds / 1000) % 60);
    }
}
