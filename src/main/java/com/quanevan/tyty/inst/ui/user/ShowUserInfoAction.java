/*
 * Describes a request to open a user's info screen and sends it to one ShowUserInfoActivity launch
 * method, chosen by the eOpenPointTo target. The factories taskAction and chatAction preset that
 * target, and setOpenPointTo and putExtra return this so calls can be chained. The target must be
 * set before openProfile, open or setPosition runs, because those read it at that moment. The
 * allowed flag is worked out once at construction from the role and the current session.
 */
package com.quanevan.tyty.inst.ui.user;

import android.content.Intent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SCampus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.SwitchSubjectControl;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;

import app.session.UserSession;

public class ShowUserInfoAction {

    public enum eOpenPointTo {
        eNormal,
        eChat,
        eTask,
        eCourse,
        ePrize,
    }


    private BaseActivity activity;
    private eOpenPointTo openPointTo;
    private Intent intent;
    private String userId;
    private SUser user;
    private boolean allowed;
    /**
     * Stays -1 until setPosition is called.
     */
    private int position = -1;
    private boolean enabled;

    public ShowUserInfoAction(BaseActivity a, SUser u) {
        // Delegates to the id-and-role constructor, which sets user to null, and then keeps the
        // SUser. applyEnabled reads user.course, so it needs an instance built from an SUser.
        this(a, u.userId, u.role);
        this.user = u;
    }

    public static ShowUserInfoAction of(BaseActivity a, SUser u) {
        ShowUserInfoAction action = new ShowUserInfoAction(a, u);
        return action;
    }

    public static ShowUserInfoAction taskAction(BaseActivity a, String userId, eGroupRole role) {
        ShowUserInfoAction showUserInfoAction = new ShowUserInfoAction(a, userId, role);
        showUserInfoAction.setOpenPointTo(ShowUserInfoAction.eOpenPointTo.eTask);
        return showUserInfoAction;
    }

    public static ShowUserInfoAction chatAction(BaseActivity a, String userId, eGroupRole role) {
        ShowUserInfoAction showUserInfoAction = new ShowUserInfoAction(a, userId, role);
        showUserInfoAction.setOpenPointTo(ShowUserInfoAction.eOpenPointTo.eChat);
        return showUserInfoAction;
    }

    public ShowUserInfoAction(BaseActivity a, String uId, eGroupRole role) {
        activity = a;
        openPointTo = eOpenPointTo.eNormal;
        intent = new Intent(activity, UserProfileActivity.class);
        userId = uId;
        user = null;
        // True when no role is given, when the session user is a member, or when the role is a
        // staff role. For example, a null role gives true whatever the session is.
        allowed = role == null || AppBootstrap.userSession.isMember() || UserSession.isStaffRole(role);
    }

    public ShowUserInfoAction setOpenPointTo(eOpenPointTo pointTo) {
        openPointTo = pointTo;
        return this;
    }

    public ShowUserInfoAction putExtra(String key, boolean val) {
        intent.putExtra(key, val);
        return this;
    }

    /**
     * Stores the position and opens the profile at once with the current target.
     */
    public void setPosition(int pos) {
        position = pos;
        openProfile();
    }

    public void applyEnabled(boolean enable) {
        enabled = enable;
        // Switches subject only when enabling and the user has a course. The subject is found by
        // the course's instId among the session profile's subjects.
        if (enable && user.course != null) {
            SwitchSubjectControl.getInstance().switchSubject(new SCampus(activity, AppBootstrap.userSession.profile.getSubjects()).getSubject(user.course.instId), SwitchSubjectControl.eActionType.UserInfo);
        }
    }

    public void openProfile() {

        // Each listed target maps to one launch method. eCourse also passes null as the third
        // argument to startCourseForResult.
        switch (openPointTo) {
            case eNormal:
                ShowUserInfoActivity.launch(activity, userId);
                break;
            case eChat:
                ShowUserInfoActivity.launchMessageHistory(activity, userId);
                break;
            case eTask:
                ShowUserInfoActivity.launchExamWork(activity, userId);
                break;
            case eCourse:
                ShowUserInfoActivity.startCourseForResult(activity, userId, null);
                break;
            case ePrize:
                ShowUserInfoActivity.launchPrize(activity, userId);
                break;
            default:
                ShowUserInfoActivity.launch(activity, userId);
                break;
        }
    }


    /**
     * Same as openProfile.
     */
    public void open() {
        openProfile();
    }
}
