// Stand-in for ShareSDK: the WechatFavorite platform.
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {

    public static final String NAME = "WechatFavorite";

    @Override
    public String getName() {
        return NAME;
    }
}
