/*
 * Sends a signed-out user to a login screen, and recognises two account action strings.
 */
package app.lecture;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.inst.activity.UserLoginNoteVerificationActivity;
import com.quanevan.tyty.inst.activity.UserLoginRegistActivity;
import com.quanevan.tyty.qpinst.activity.UserLoginNoteVerificationActivityPort;
import com.quanevan.tyty.qpinst.activity.UserLoginRegistPortActivity;

import app.version.VersionSwitch;

/**
 * 登录重定向
 */
public class LoginRedirector {

    /**
     * 检查登录状态，未登录时自动跳转到登录页
     */
    public static boolean ensureLoggedIn(Activity activity) {
        if (AppBootstrap.isLoggedIn()) return true;
        // Restricted mode opens the register screen, otherwise the verification screen.
        // VersionSwitch picks which class of each pair is used.
        if (OfficialVersionGuard.isRestrictedMode()) {
            Intent intent = new Intent(activity,
                    VersionSwitch.pickClassByVersion(UserLoginRegistActivity.class, UserLoginRegistPortActivity.class));
            // Only the calling activity's simple class name, not the class itself, travels in the
            // targetClassName extra.
            intent.putExtra("targetClassName", activity.getClass().getSimpleName());
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity,
                    VersionSwitch.pickClassByVersion(UserLoginNoteVerificationActivity.class, UserLoginNoteVerificationActivityPort.class));
            intent.putExtra("targetClassName", activity.getClass().getSimpleName());
            activity.startActivity(intent);
        }
        // False tells the caller the user was not logged in and that a login screen has already
        // been started.
        return false;
    }

    /**
     * 判断是否为添加账号动作
     */
    public static boolean isAddAccountAction(String action) {
        // TextUtils.equals accepts null, so a null action returns false.
        return TextUtils.equals(action, "add_account_action");
    }

    /**
     * 判断是否为切换账号动作
     */
    public static boolean isSwitchAccountAction(String action) {
        return TextUtils.equals(action, "switch_account_action");
    }
}
