/*
 * Takes a snapshot of user and device details from AppRuntime when it is constructed, for
 * AliLogBase.fillLog to write into every entry through FieldBinder.
 */
package com.quanevan.common.log.model;

import com.quanevan.common.app.UserConfig;
import com.quanevan.common.app.AppRuntime;

public class LogItemCommon {
    public final String uc;
    public final String userId, mobile, userName, token, instId;
    public final String deviceType, deviceDesc, appVersion, deviceId, appType;
    public final String instGroup;

    public LogItemCommon() {
        UserConfig userConfig = AppRuntime.instance.userConfig;
        // Without a user config, the user fields stay null and userName becomes "stranger".
        if (userConfig != null) {
            instId = userConfig.institutionCode;
            userId = userConfig.userId;
            // mobile and token are set to null on both paths.
            mobile = null;
            // A config whose userName is null also reports "stranger".
            userName = userConfig.userName != null ? userConfig.userName : "stranger";
            token = null;
        } else {
            instId = null;
            userId = null;
            mobile = null;
            userName = "stranger";
            token = null;
        }

        // The device fields are filled the same way whether or not a user config exists.
        deviceType = "android";
        deviceDesc = AppRuntime.instance.appInfo.deviceDesc;
        appVersion = AppRuntime.instance.appInfo.appVersion;
        deviceId = AppRuntime.instance.appInfo.deviceId;
        instGroup = AppRuntime.instance.appInfo.instGroup;
        appType = AppRuntime.instance.appInfo.appType;
        uc = AppRuntime.instance.appInfo.uc;
    }
}
