// Stand-in for ShareSDK: the Wework platform.
package cn.sharesdk.wework;

import cn.sharesdk.framework.Platform;

public class Wework extends Platform {

    public static final String NAME = "Wework";

    @Override
    public String getName() {
        return NAME;
    }
}
