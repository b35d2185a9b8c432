package app.session;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.selrotro.LocalRecordManager;
import app.util2.ScreenUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eIndustryType;
import com.quanevan.service.ai.model.MathHistoryInfoResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.InstExtendConfig;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.GetInstitutionResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.ClassState;
import com.quanevan.tyty.common.model.user.MyInstitution;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.model.user.StarQueue;
import com.quanevan.tyty.common.model.user.UsageTracker;
import com.quanevan.tyty.common.model.user.UserScope;

/**
 * Holds the signed-in user's profile and institution. Most role checks read profile.role, but
 * several go through AppBootstrap.userSession instead of this instance.
 */
public class UserSession {
    public MyProfile profile;
    public MyInstitution institution;
    public SSubject subject;
    public LocalRecordManager localRecordManager;
    public StarQueue userSettings=new StarQueue();
    public UsageTracker institutionCache=new UsageTracker();
    public UserScope userScope=null;
    public String pendingToken=null;
    public ClassState classState = new ClassState();

    /**
     * 刷新机构信息，失败时最多重试3次
     */
    public void refreshInstitution(final ResponseCallback<ServiceResponse> listener) {
        // When instId is null or "0" nothing is requested, so the listener is never called.
        if (hasInstitution()) {
            fetchInstitution(listener, 3);
        }
    }

    /**
     * retryCount 3 allows up to 4 requests. Any failure retries, whether an exception or an
     * unsuccessful response. Only the last failure or a success reaches the listener.
     */
    private void fetchInstitution(final ResponseCallback<ServiceResponse> listener, final  int retryCount) {
        Log.v("updateMyInstituion", "call updateMyInstituion");

        ServiceRegistry.dataService.getInstitution(this.profile.instId, new ResponseCallback<GetInstitutionResponse>() {
            @Override
            public void onResult(GetInstitutionResponse resp, Exception e) {
                if (e != null || !resp.isSucess()) {
                    if (resp != null) {
                        Log.v("updateMyInstituion", String.format("fail code %d, message:%s", resp.code, resp.message));
                    } else {
                        Log.v("updateMyInstituion", String.format("fail exception %s", e.getMessage()));
                    }
                    if (retryCount > 0) {
                        fetchInstitution(listener, retryCount - 1);
                    } else {
                        //请求h5的机构失败，把临时保存的机构内容置空
                        AppBootstrap.kidsSetting.removeByKey("h5_institution");
                        if(listener != null) {
                            listener.onResult(resp,e);
                        }
                    }
                } else {
                    // The institution is filled and saved before the config flags are read, so the
                    // saved copy and the flags come from the same response.
                    institution.setWebPopupMessage(resp.webPopupMessage);
                    institution.fromSInstitution(resp.institution);
                    institution.save();

                    InstExtendConfig config = resp.institution.instExtendConfig;
                    // isDebug is overwritten from hasOpenRegistration on every successful refresh.
                    AppBootstrap.isDebug = config.hasOpenRegistration;
                    AppBootstrap.appSettings.userConfig.hasUserWaterMark = config.hasWaterMark;
                    AppBootstrap.appSettings.userConfig.save();

                    AppBootstrap.kidsSetting.saveByKey("h5_institution", resp.json);
                    if(listener != null) {
                        listener.onResult(resp,e);
                    }
                }
            }
        });
    }

    /**
     * 是否可以打开商店
     * @return
     */
    public boolean canShowMall() {
        // && binds tighter than ||. Any "admin" account may open the mall; other management roles
        // also need normalManagerShowTytyMall.
        return isAdminAccount() || isManagementRole() && institution.instExtendConfig.normalManagerShowTytyMall;
    }

    public void loadProfile(final ResponseCallback<MyProfileResponse> listener) {
        fetchProfile(listener, 3);
    }

    //profile 请求出错时最多重试3次
    private void fetchProfile(final ResponseCallback<MyProfileResponse> listener, final  int retryCount) {
        Log.v("GetMyProfile", "call updateMyProfile");

        ServiceRegistry.userService.getMyProfile(eIndustryType.All, new ResponseCallback<MyProfileResponse>() {
            @Override
            public void onResult(MyProfileResponse resp, Exception e) {
                if (e != null || !resp.isSucess()) {
                    if (resp != null) {
                        Log.v("GetMyProfile", String.format("fail code %d, message:%s", resp.code, resp.message));
                    } else {
                        Log.v("GetMyProfile", String.format("fail exception %s", e.getMessage()));
                    }
                    // With retryCount 3 and repeated exceptions, getMyProfile is called 4 times
                    // before giving up.
                    if (retryCount > 0 && e != null) {
                        fetchProfile(listener, retryCount - 1);
                    } else {
                        //请求h5的个人信息失败，把临时保存的内容置空
                        AppBootstrap.kidsSetting.removeByKey("h5_profile");
                        if(listener != null) {
                            listener.onResult(resp, e);
                        }
                    }
                } else {
                    // The raw JSON is cached first. The profile is then filled and saved so that
                    // login below reads the new values.
                    AppBootstrap.kidsSetting.saveByKey("h5_profile", resp.json);

                    profile.fromMyProfileResponse(resp);
                    profile.save();
                    profile.saveCampuses();
                    profile.saveSubjects(true);
                    if(AppBootstrap.userManager != null) {
                        AppBootstrap.userManager.loadUserExtras(resp.userProfile.userId);
                    }

                    if (!TextUtils.isEmpty(profile.userId)) {
                        // An empty profile token falls back to the token already stored in
                        // userConfig. The label is "title-nickname-username", e.g.
                        // "School-Amy-amy01".
                        AppBootstrap.appSettings.userConfig.login(profile.userId, profile.mobile,
                                profile.username, !TextUtils.isEmpty(profile.token) ? profile.token : AppBootstrap.appSettings.userConfig.token,
                                profile.instId, String.format("%s-%s-%s", institution.title, profile.nickname, profile.username));
                    }
                    // The listener runs before the invalid-id log and the account update, so it
                    // sees the profile before updateUser.
                    if(listener != null) {
                        listener.onResult(resp, e);
                    }

                    if (profile.userId == null || profile.userId.equals("0")) {
                        AppBootstrap.appSettings.logger.log("User", "无效的用户id");
                    }

                    // 更新账户
                    AppBootstrap.accountManager.updateUser(profile.username, "", profile.photourl);
                }
            }
        });
    }

    public void loadMathHistory(final ResponseCallback<MathHistoryInfoResponse> listener) {
        // No retry here. On success the listener always gets a null exception.
        ServiceRegistry.aiService.getStatistics(new ResponseCallback<MathHistoryInfoResponse>() {
            @Override
            public void onResult(MathHistoryInfoResponse mResp, Exception e) {
                if (e != null || !mResp.isSucess()) {
                    if(listener != null) {
                        listener.onResult(mResp, e);
                    }
                } else {
                    profile.updateAiData(mResp.recordCount, mResp.contentCount);
                    profile.save();
                    if(listener != null) {
                        listener.onResult(mResp, null);
                    }
                }
            }
        });
    }

    public boolean isUserAvailable(){
        return profile.isUserAvailable;
    }

    public boolean hasInstitution(){
        // "0" is treated the same as a null instId: no institution.
        if(profile.instId != null && !profile.instId.equals("0")){
            return true;
        }
        return false;
    }
    public boolean isMember() {
        return profile.role == eGroupRole.groupMember;
    }
    public boolean isTeacher() {
        return profile.role == eGroupRole.groupTeacher;
    }
    public boolean isTrial() {
        return profile.role == eGroupRole.groupTrial;
    }

    public boolean isTeacherRole() {
        return profile.role == eGroupRole.groupTeacher || profile.role == eGroupRole.groupHeadTeacher;
    }

    public boolean isManagementRole() {
        // Covers the same roles as isManagerRole, but reads the global session for admin and head
        // teacher.
        return AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isHeadTeacher() || isEducator();
    }

    public boolean isAnyAdmin() {
        return isSuperAdmin() || isCampusAdmin();
    }

    public boolean isPureGroupAdmin() {
        // groupAdmin whose adminRole or username matches none of super, campus or subject admin.
        return profile.role == eGroupRole.groupAdmin && !isSuperAdmin() && !isCampusAdmin() && !isSubjectAdmin();
    }

    public boolean isSubjectAdmin() {
        // adminRole 3 counts only for groupAdmin accounts whose username starts with "admin"; 1 is
        // super admin and 2 is campus admin.
        return profile.role == eGroupRole.groupAdmin && profile.username != null &&
                profile.username.startsWith("admin") && profile.adminRole == 3;
    }

    public boolean isSaler(){
        return profile.role == eGroupRole.saler;
    }

    /** How many schools (campuses) the profile lists; 0 when none are loaded. */
    public int getSchoolCount() {
        return profile.getSchoolsAndCourses() == null ? 0 : profile.getSchoolsAndCourses().size();
    }

    public boolean isTeacherOrAdmin() {
        // Staff roles only. Members, trial users and salers get false.
        return profile.role == eGroupRole.groupAdmin
                || profile.role == eGroupRole.groupTeacher
                || profile.role == eGroupRole.groupHeadTeacher
                || isEducator();
    }

    public boolean canLeaveIndependently() {
        // 离开机构
        return AppBootstrap.userSession.isAdmin() && AppBootstrap.userSession.institution.instExtendConfig.hasLeaveIndependently;
    }

    public boolean isEducator() {
        return  profile.role == eGroupRole.groupEducator;
    }

    public boolean isHeadTeacher() {
        return  profile.role == eGroupRole.groupHeadTeacher;
    }

    public boolean isEducatorOrAdmin() {
        return profile.role == eGroupRole.groupAdmin || isEducator();
    }

    public boolean isAdminOrEducator() {
        return isAdmin() || isEducator();
    }

    public boolean isManagerOrEducator() {
        return profile.role == eGroupRole.groupAdmin || isHeadTeacher() || isEducator();
    }

    public boolean isManagerRole() {
        return profile.role == eGroupRole.groupAdmin || profile.role == eGroupRole.groupHeadTeacher || isEducator();
    }

    public boolean isAdmin() {
        return profile.role == eGroupRole.groupAdmin;
    }

    public boolean isLiveRoleUser(){
        // Each check goes through AppBootstrap.userSession, not this instance.
        return (   AppBootstrap.userSession.isMainSchoolSubjectAdmin()      // 主校区学科管理员
                || AppBootstrap.userSession.canLeaveIndependently()        // 离开机构
                || AppBootstrap.userSession.isAdmin());
    }

    public boolean isAdminOutsideQiPei() {
        if (!AppBootstrap.isQiPei()) {
            return AppBootstrap.userSession.isAdmin();
        } else {
            return false;
        }
    }

    /**
     * 提交评测
     */
    public boolean canSubmitEvaluation() {
        return AppBootstrap.userSession.institution.canEvaluate() && !AppBootstrap.isProduct7Independent();
    }

    /**
     * 老师只在机构开启了直播时可用，其它教职角色直接可用
     */
    public boolean isTeacherLiveAvailable() {
        // A plain teacher also needs hasTeacherLiveNow, and a null config gives false. Head
        // teachers, admins and educators skip that check.
        if (isTeacher()) {
            InstExtendConfig config = AppBootstrap.userSession.institution.instExtendConfig;
            return config != null && config.hasTeacherLiveNow;
        }
        return isTeacherOrAdmin();
    }

    public boolean hasHxChatGroupBits() {
        // Both bits 2 and 4 must be set: chatType 6 or 14 passes, 2 alone fails.
        return profile.hasHxUserName() && (institution.chatType & 6) == 6;
    }

    public boolean hasHxChatBit1() {
        return profile.hasHxUserName() && (institution.chatType & 1) != 0;
    }

    public boolean hasHxChatBit2() {
        return profile.hasHxUserName() && (institution.chatType & 2) != 0;
    }

    public boolean hasHxChatBit4() {
        return profile.hasHxUserName() && (institution.chatType & 4) != 0;
    }

    public boolean hasHxChatBit8() {
        return profile.hasHxUserName() && (institution.chatType & 8) != 0;
    }


    public boolean canUseHxChatAdvanced() {
        // Needs bits 8 and 16 plus bits 2 and 4. chatType 30 passes, 24 fails.
        return profile.hasHxUserName() && (institution.chatType & 0x18) == 24
                && AppBootstrap.userSession.hasHxChatGroupBits();
    }

    @Deprecated
    public boolean canUseHxChatLegacy() {
        return canUseHxChatAdvanced();
    }


    public boolean canArrangeCourse() {
        // When teachers may arrange courses, plain teachers join; otherwise only admin, head
        // teacher and educator.
        if(AppBootstrap.userSession.institution.canTeacherArrangeCourse){
            return AppBootstrap.userSession.isTeacherOrAdmin();
        }
        return AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isHeadTeacher() || isEducator();
    }

    public boolean isSalerUser(SUser user) {
        return user != null && user.role == eGroupRole.saler;
    }

    public boolean saleCanSwitchSubject() {
        // Exactly one switchable subject, or none, gives false.
        if (profile.role == eGroupRole.saler && profile.getSubjectsCanSwitchForSale().size() > 1) {
            return true;
        }
        return false;
    }

    public int saleSubjectCount() {
        // Always 0 for anyone who is not a saler.
        return profile.role == eGroupRole.saler ? profile.getSubjectsCanSwitchForSale().size() : 0;
    }

    public boolean saleHasMultipleWorkSubjects() {
        if (profile.role == eGroupRole.saler && profile.getSubjectsWithoutWorkShow().size() > 1) {
            return true;
        }
        return false;
    }

    public boolean saleHasMultipleSubjects() {
        // A null subject list counts as not having multiple subjects.
        if (profile.role == eGroupRole.saler && profile.getSubjects() != null && profile.getSubjects().size() > 1) {
            return true;
        }
        return false;
    }

    public boolean isSuperAdmin() {
        return profile.role == eGroupRole.groupAdmin && profile.username != null && profile.username.startsWith("admin") && profile.adminRole == 1;
    }
    public boolean isExternalTrainingAdmin() {
        return profile.role == eGroupRole.groupAdmin && profile.username != null && profile.username.startsWith("admin") && profile.adminRole == 1 && AppBootstrap.subjectModelConfig.isExternalTraining();
    }
    public boolean isAdminAccount() {
        return profile.role == eGroupRole.groupAdmin && profile.username != null && profile.username.startsWith("admin");
    }

    public boolean isCampusAdmin() {
        return profile.role == eGroupRole.groupAdmin && profile.username != null && profile.username.startsWith("admin") && profile.adminRole == 2;
    }

    public boolean isMainSchoolSubjectAdmin() {
        return AppBootstrap.userSession.isSuperAdmin() && AppBootstrap.userSession.institution.isMainSchool()
                    && AppBootstrap.userSession.profile.isInMainSubject();
    }

    public boolean canSwitchHv(BaseActivity activity) {
        // QiPei returns true before the null checks. Elsewhere it requires a phone and
        // canSwitchHV.
        if(AppBootstrap.isQiPei()){
            return true;
        }
        return ScreenUtils.isPhone(activity) && institution != null && institution.instExtendConfig != null
                && institution.instExtendConfig.canSwitchHV;
    }
    /** Staff may use the portrait portal; members, trial users and salers stay on the main screen. */
    public boolean isPortalUser() {
        return isTeacherOrAdmin();
    }

    public boolean canShowPortal(BaseActivity activity) {
        boolean hv = canSwitchHv(activity);
        // The portal depends on canSwitchHv first; adminIsPortApp is consulted only outside QiPei.
        if(hv){
            if(AppBootstrap.isQiPei()){
                return true;
            }
            return AppBootstrap.kidsSetting.adminIsPortApp;
        }else{
            return false;
        }
    }
    public boolean isQualityAdvancedMember() {
        return isMember() && institution.isQualityAdvanced();
    }

    public boolean isSensitiveInfoHidden() {
        // A null instExtendConfig means nothing is hidden.
        return isMember() && AppBootstrap.userSession.institution.instExtendConfig != null && AppBootstrap.userSession.institution.instExtendConfig.isHideSensitiveInfoOfReductionPolicyForStu;
    }

    /**
     * subject and userScope stay null with this constructor; only the auth constructor sets them.
     */
    public UserSession(Context context) {
        profile = new MyProfile(context);
        institution = new MyInstitution(context);
    }

    public UserSession(Context context, AuthResponse resp) {
        profile = new MyProfile(context);
        institution = new MyInstitution(context);
        subject = new SSubject(context);

        // Subjects are saved before the profile. Stored institution data is cleared until
        // refreshInstitution fills it again.
        profile.fromAuthResponse(resp);
        profile.saveSubjects(false);
        profile.save();
        institution.clear();

        // Built after fromAuthResponse, so the scope uses the new userId.
        userScope = new UserScope(profile.userId);
    }

    /**
     * Call after profile.userId changes, otherwise the scope keeps the old id.
     */
    public void resetUserScope(){
        userScope = new UserScope(profile.userId);
    }

    // 判断是老师还是管理员
    public static boolean isStaffRole(eGroupRole role) {
        return role == eGroupRole.groupAdmin || role == eGroupRole.groupTeacher || role == eGroupRole.groupHeadTeacher || role
                == eGroupRole.groupEducator;
    }

    /** A student: a member, or a trial member. */
    public boolean isStudent() {
        return isMember() || isTrial();
    }

    /** Staff: an admin, teacher, head teacher or educator. */
    public boolean isStaff() {
        return isStaffRole(profile.role);
    }

    public boolean isManager() {
        return isManagerRole();
    }

    /** The institution's owner: its super admin. */
    public boolean isOwner() {
        return isSuperAdmin();
    }

    /** A user of the official (not the trial) version. */
    public boolean isOfficialUser() {
        return !isTrial();
    }

    public boolean isSelf(String userId) {
        return isCurrentUserId(userId);
    }

    public boolean isMe(String userId) {
        return isCurrentUserId(userId);
    }

    public boolean isSameUser(SUser user) {
        return user != null && isCurrentUserId(user.userId);
    }

    public boolean isCurrentUserId(String userId) {
        // A null userId is never a match, even when profile.userId is also null.
        return userId != null && userId.equals(profile.userId);
    }
}
