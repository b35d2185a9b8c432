/*
 * Turns Tencent SDK bitrate items, quality names and VideoInfo records into BitrateOption objects
 * for the player's quality choices. Options from Tencent items keep the SDK index, while the
 * others set index to -1 and carry a URL instead.
 */
package app.player3;

import com.tencent.rtmp.TXBitrateItem;

import java.util.ArrayList;
import java.util.HashMap;

public class BitrateFactory {


    /**
     * code and label come from defaultQuality, not the item; any value other than 0, 1 or 2 leaves
     * both null, and url is never set here.
     */
    public static BitrateOption fromTencentItem(TXBitrateItem item, int defaultQuality) {
        BitrateOption option = new BitrateOption();

        option.bitrate = item.bitrate;
        option.index = item.index;

        // 0, 1, 2: quality levels from low to high
        switch (defaultQuality) {
            case 0:
                option.code = "SD";
                option.label = "标清";
                break;
            case 1:
                option.code = "HD";
                option.label = "高清";
                break;
            case 2:
                option.code = "FHD";
                option.label = "超清";
                break;
        }

        return option;
    }

    public static BitrateOption fromQualityName(VideoInfo info, String qualityName) {
        BitrateOption option = new BitrateOption();

        option.bitrate = info.getBitrate();

        // qualityName must be non-null since equals is called on it; an unmatched name such as
        // "8K" leaves code and label null while bitrate, url and index are still set.
        if (qualityName.equals("FLU")) {
            option.code = "FLU";
            option.label = "流畅";
        }
        else if (qualityName.equals("SD")) {
            option.code = "SD";
            option.label = "标清";
        }
        else if (qualityName.equals("HD")) {
            option.code = "HD";
            option.label = "高清";
        }
        else if (qualityName.equals("FHD")) {
            option.code = "FHD";
            option.label = "全高清";
        }
        else if (qualityName.equals("2K")) {
            option.code = "2K";
            option.label = "2K";
        }
        else if (qualityName.equals("4K")) {
            option.code = "4K";
            option.label = "4K";
        }

        option.url = info.url;
        option.index = -1;

        return option;
    }

    public static BitrateOption fromVideoInfo(VideoInfo videoInfo) {
        BitrateOption option = new BitrateOption();

        option.bitrate = videoInfo.getBitrate();
        option.code = videoInfo.code;
        option.label = videoInfo.label;
        option.url = videoInfo.url;
        option.index = -1;

        return option;
    }

    public static ArrayList<BitrateOption> fromVideoMap(HashMap<String, VideoInfo> videoInfos) {
        ArrayList<BitrateOption> options = new ArrayList<>();

        // Keys are ignored and the list follows HashMap iteration order, so options are not sorted
        // by bitrate or quality.
        for (String s : videoInfos.keySet()) {
            VideoInfo videoInfo = videoInfos.get(s);
            BitrateOption option = BitrateFactory.fromVideoInfo(videoInfo);
            options.add(option);
        }

        return options;
    }
}
