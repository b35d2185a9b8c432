package com.quanevan.common.app;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Tells image URLs served by Aliyun OSS, which accept "x-oss-process" resize parameters.
 */
public class OssHelper {

    public boolean isOssUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.endsWith(".aliyuncs.com");
    }
}
