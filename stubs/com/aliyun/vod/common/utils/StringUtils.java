// Stand-in for the utilities of Aliyun's VOD player-view demo module: string checks.
package com.aliyun.vod.common.utils;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
