/*
 * Builds a JSON string for page JavaScript from three stored setting values and the session token
 * type, or returns the empty object "{}" when any of them is missing.
 */
package app.widget;

import android.webkit.JavascriptInterface;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;

class AppDataBridge {

    AppDataBridge() {}

    @JavascriptInterface
    public String getAppData(String url) {
        // Any empty setting or a null token type yields "{}", so the page gets either the full
        // object or nothing.
        if (AppBootstrap.kidsSetting.getStringValueByKey("h5_institution").isEmpty() ||
                AppBootstrap.kidsSetting.getStringValueByKey("h5_profile").isEmpty() ||
                AppBootstrap.kidsSetting.getStringValueByKey("h5_startup").isEmpty() ||
                AppBootstrap.userSession.profile.tokenType == null) {
            return "{}";
        }
        else
        {
            // The three setting values are spliced in unquoted, so each must already be JSON text;
            // only tokenType is wrapped in quotes.
            String appData = "{\"institution\":" + AppBootstrap.kidsSetting.getStringValueByKey("h5_institution")
                    + ",\"myProfile\":" + AppBootstrap.kidsSetting.getStringValueByKey("h5_profile")
                    + ",\"startup\":" +  AppBootstrap.kidsSetting.getStringValueByKey("h5_startup") + ",\"tokenType\":\"" + AppBootstrap.userSession.profile.tokenType + "\"}";
            LSLogUtils.d("getAppData", appData);
            return appData;
        }
    }

}
