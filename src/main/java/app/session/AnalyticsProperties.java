/*
 * Supplies EventParams with an app id and a JSON object of base analytics properties. Both are
 * read at call time from global runtime, settings and session state, so the result follows whoever
 * is signed in at that moment.
 */
package app.session;

import android.text.TextUtils;

import analytics.EventParams;

import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.app.AppBootstrap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsProperties extends EventParams {
    @Override
    public String getAppId() {
        // The id is built only when the server user id, the session and the profile userId are all
        // present. For example, "s1" and "42" give "s1_42"; otherwise the result is null.
        if (!TextUtils.isEmpty(AppGlobals.app.userConfig.serverIdUser)
                && AppBootstrap.userSession != null
                && !TextUtils.isEmpty(AppBootstrap.userSession.profile.userId)) {
            return AppGlobals.app.userConfig.serverIdUser + "_" + AppBootstrap.userSession.profile.userId;
        }
        return null;
    }

    @Override
    public JSONObject getBaseProperties() {
        JSONObject data = new JSONObject();
        try {
            // Most optional fields are added only when non-empty, so absent keys mean unknown
            // rather than an empty value.
            if (!TextUtils.isEmpty(AppRuntime.instance.appInfo.appType)) {
                data.put("ls_app_appType", AppRuntime.instance.appInfo.appType);
            }
            // The industry type is always written, even when it is empty.
            data.put("ls_app_industryType", AppRuntime.instance.appInfo.industryType);
            if (!TextUtils.isEmpty(AppRuntime.instance.appInfo.appVersion)) {
                data.put("ls_app_appVersion", AppRuntime.instance.appInfo.appVersion);
            }
            if (!TextUtils.isEmpty(AppRuntime.instance.appInfo.deviceDesc)) {
                data.put("ls_app_device_desc", AppRuntime.instance.appInfo.deviceDesc);
            }
            if (!TextUtils.isEmpty(AppRuntime.instance.appInfo.deviceId)) {
                data.put("ls_app_deviceId", AppRuntime.instance.appInfo.deviceId);
            }
            if (!TextUtils.isEmpty(AppRuntime.instance.appInfo.instGroup)) {
                data.put("ls_app_instGroup", AppRuntime.instance.appInfo.instGroup);
            }
            // Only null is checked here, so an empty language string is still sent.
            if (AppRuntime.instance.appInfo.language != null) {
                data.put("ls_app_lan", AppRuntime.instance.appInfo.language);
            }

            //ls_app_deviceType:哪个设备上的
            data.put("ls_app_deviceType", "android");

            // Institution and user keys depend on a signed-in session; without one, only the
            // device and app keys are sent.
            if (AppBootstrap.userSession != null) {
                if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.id)) {
                    data.put("ls_app_instId", AppBootstrap.userSession.institution.id);
                }
                if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.title)) {
                    data.put("ls_app_instName", AppBootstrap.userSession.institution.title);
                }

                if (!TextUtils.isEmpty(AppBootstrap.userSession.profile.userId)) {
                    data.put("ls_app_userId", AppBootstrap.userSession.profile.userId);
                }
                if (!TextUtils.isEmpty(AppBootstrap.userSession.profile.username)) {
                    data.put("ls_app_userName", AppBootstrap.userSession.profile.username);
                }

                if (!TextUtils.isEmpty(AppBootstrap.userSession.profile.role.toString())) {
                    String role = AppBootstrap.userSession.profile.role.toString();
                    // The admin grade overrides the plain role name: 1, 2 and 3 map to the three
                    // group admin names, and any other value keeps the role's own string. For
                    // example, adminRole 2 gives "groupCampusAdmin".
                    if (AppBootstrap.userSession.profile.adminRole == 1) {
                        role = "groupSuperAdmin";
                    } else if (AppBootstrap.userSession.profile.adminRole == 2) {
                        role = "groupCampusAdmin";
                    }else if (AppBootstrap.userSession.profile.adminRole == 3) {
                        role = "groupSubjectAdmin";
                    }
                    data.put("ls_app_userRole", role);
                }
            }
            // The subject is sent only when the model exists and its string form is non-empty.
            if (AppBootstrap.kidsSetting.subjectModel != null && !TextUtils.isEmpty(AppBootstrap.kidsSetting.subjectModel.toString())) {
                data.put("ls_app_subject", AppBootstrap.kidsSetting.subjectModel.toString());
            }
            data.put("ls_app_landMainViewVersion", AppBootstrap.appHelper.getVersion());
        } catch (JSONException e) {
            // If a put fails, the keys added before the failure stay in the returned object.
            e.printStackTrace();
        }
        return data;
    }
}
