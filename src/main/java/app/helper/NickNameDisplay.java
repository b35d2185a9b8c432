/*
 * Chooses the name shown for a user or group manager: pickDisplayName decides between the nickname
 * and the nickname note, and the manager, user and TextView helpers pull those fields from their
 * model and pass them in, turning a null model into an empty string.
 */
package app.helper;

import android.text.TextUtils;
import android.widget.TextView;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.GroupsInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;

public class NickNameDisplay {

    /**
     * 显示逻辑
     * isNicknameOnly 成立或管理类角色时显示nickname
     * 其他情况优先显示nicknameNote
     * 如果nicknameNote为空显示nickname
     */
    public static String pickDisplayName(eGroupRole role, String nickname, String nicknameNote) {
        // The session-wide switch wins over both the role and the note.
        if (AppBootstrap.userSession.isNicknameOnly()) {
            return nickname;
        }

        if (role != null && isStaffRole(role)) {
            return nickname;
        }

        // TextUtils.isEmpty treats null and "" alike, so either falls back to the nickname, which
        // may itself be null.
        return !TextUtils.isEmpty(nicknameNote) ? nicknameNote : nickname;
    }

    public static String managerDisplayName(GroupsInfo.GroupsDTO.ManagerDTO manager) {
        if (manager == null) {
            return "";
        }
        return pickDisplayName(manager.role, manager.nickname, manager.nicknameNote);
    }

    public static String userDisplayName(SUser user) {
        if (user == null) {
            return "";
        }
        return pickDisplayName(user.role, user.nickname, user.nicknameNote);
    }

    public static String getName(SUser user) {
        return userDisplayName(user);
    }

    public static String getDisplayName(SUser user) {
        return userDisplayName(user);
    }

    /**
     * Five roles count as staff; any other role, or a null one, lets the note show.
     */
    private static boolean isStaffRole(eGroupRole role) {
        return role == eGroupRole.groupTeacher
                || role == eGroupRole.groupAdmin
                || role == eGroupRole.groupHeadTeacher
                || role == eGroupRole.groupEducator
                || role == eGroupRole.saler;
    }
        public static void bindUserName(TextView tv, SUser sUser) {
            tv.setText(userDisplayName(sUser));
        }

}
