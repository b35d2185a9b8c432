/*
 * Registers platform settings with ShareSDK. Each setter builds a string-valued map and passes it
 * to ShareSDK.setPlatformDevInfo under the platform's name. The WeChat setter registers three
 * platforms with one app key, while the WeWork setter uses a fixed id and sort order plus its own
 * credentials. Null arguments are left out of the map.
 */
package app.share;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wework.Wework;

import java.util.HashMap;

public class ShareSdkConfig {
    /**
     * Id, SortId, AppId and BypassApproval come from the arguments and are skipped when null.
     * Enable is always present as the string true.
     */
    public static HashMap<String, Object> buildParams(String id, String sortId, String appId, String bypassApproval){
        HashMap<String, Object> map = new HashMap<String, Object>();
        putIfNotNull(map, "Id", id);
        putIfNotNull(map, "SortId", sortId);
        putIfNotNull(map, "AppId", appId);
        putIfNotNull(map, "BypassApproval", bypassApproval);
        putIfNotNull(map, "Enable", "true");

        return map;
    }

    private static HashMap<String, Object> buildWeworkParams(String appKey, String appSecret, String agentId, String schema) {
        // The fixed id and sort id are turned into strings by concatenation, so that every map
        // value stays a String.
        int id = 8;
        int sortId = 1;

        HashMap<String, Object> map = new HashMap<String, Object>();
        putIfNotNull(map, "Id", "" + id);
        putIfNotNull(map, "SortId", "" + sortId);
        putIfNotNull(map, "AppKey", appKey);
        putIfNotNull(map, "AppSecret", appSecret);
        putIfNotNull(map, "AgentId", agentId);
        putIfNotNull(map, "Schema", schema);
        putIfNotNull(map, "Enable", "true");

        return map;
    }

    public static void setWechatConfig(String appKey){
        // The three WeChat platforms share the same app key with BypassApproval false. They get
        // ids 4, 5 and 6 and sort ids 1, 2 and 3 in this order.
        ShareSDK.setPlatformDevInfo(Wechat.NAME, ShareSdkConfig.buildParams("4", "1", appKey, "false"));
        ShareSDK.setPlatformDevInfo(WechatMoments.NAME, ShareSdkConfig.buildParams("5", "2", appKey, "false"));
        ShareSDK.setPlatformDevInfo(WechatFavorite.NAME, ShareSdkConfig.buildParams("6", "3", appKey, "false"));
    }

    /**
     * Leaves the key absent rather than mapping it to null; e.g. a null appSecret means no
     * AppSecret entry at all.
     */
    private static void putIfNotNull(HashMap<String, Object> map, String key, String value){
        if(value != null){
            map.put(key, value);
        }
    }


    public static void setWeworkConfig(String appKey, String appSecret, String agentId, String schema) {
        ShareSDK.setPlatformDevInfo(Wework.NAME, ShareSdkConfig.buildWeworkParams(appKey, appSecret, agentId, schema));
    }
}
