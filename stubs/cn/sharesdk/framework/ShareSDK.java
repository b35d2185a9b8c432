// Stand-in for ShareSDK: the platforms by name, and their app keys.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, HashMap<String, Object>> devInfo = new HashMap<>();

    /** A platform of that name, with no account signed in. */
    public static Platform getPlatform(final String name) {
        return new Platform() {
            @Override
            public String getName() {
                return name;
            }
        };
    }

    /** Keeps the app keys of a platform; nothing is registered anywhere. */
    public static void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
        devInfo.put(platform, info);
    }
}
