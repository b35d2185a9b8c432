package com.yanzhenjie.permission;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import host.ActivityHost;
import com.yanzhenjie.permission.source.Source;
import request.RuntimeRequest;

/**
 * <p>权限工具，可以创建权限请求，并判断权限是否不再显示说明。</p>
 */
public class a_2 {

    /**
     * Factory.
     */
    private static RequestFactory FACTORY;

    static {
        // The factory is picked once, when the class loads. API 23 and above get requests that ask
        // the user at runtime; older versions get requests that only check the current state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            FACTORY = new MRequestFactory();
        else
            FACTORY = new LRequestFactory();
    }

    /**
     * 如果全部权限都需要显示说明，则返回false，否则为true.
     *
     * @param source      source.
     * @param permissions 权限.
     * @return 是否有不再显示说明的权限。
     */
    private static boolean hasAlwaysDeniedPermission(@NonNull Source source, @NonNull String... permissions) {
        // Returns true at the first permission whose rationale should not be shown. An empty list
        // returns false.
        for (String permission : permissions) {
            if (!source.isShowRationalePermission(permission))
                return true;
        }
        return false;
    }

    /**
     * Judge whether any permission should no longer show a rationale.
     *
     * @param activity    activity.
     * @param permissions permission.
     * @return true if any permission should not show a rationale, otherwise false.
     */
    public static boolean hasAlwaysDeniedPermission(@NonNull Activity activity, @NonNull String... permissions) {
        return hasAlwaysDeniedPermission(new ActivityHost(activity), permissions);
    }

    /**
     * Request permission with activity.
     *
     * @param activity activity, must need.
     *
     * @return {@link RuntimeRequest}.
     */
    @NonNull
    public static RuntimeRequest with(@NonNull Activity activity) {
        // Each call wraps the activity in a new host and returns a new request.
        return FACTORY.create(new ActivityHost(activity));
    }

    /**
     * Factory.
     */
    private interface RequestFactory {
        RuntimeRequest create(Source source);
    }

    /**
     * Legacy.
     */
    private static class LRequestFactory implements RequestFactory {
        @Override
        public RuntimeRequest create(Source source) {
            return new LRequest(source);
        }
    }

    /**
     * Marshmallow.
     */
    @RequiresApi(api = 23)
    private static class MRequestFactory implements RequestFactory {
        @Override
        public RuntimeRequest create(Source source) {
            return new MRequest(source);
        }
    }
}
