package app.session;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.selrotro.LocalRecordManager;
import app.util2.ScreenUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppEnvironment;
import com.quanevan.common.app.eIndustryType;
import com.quanevan.service.ai.model.MathHistoryInfoResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.InstExtendConfig;
import com.quanevan.service.social.model.course.SCourseArgu;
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
import com.quanevan.tyty.common.model.user.UserFeature;
import com.quanevan.tyty.common.model.user.UserScope;

/**
 * Holds the signed-in user's profile and institution. Most role checks read profile.role, but
 * several go through AppBootstrap.userSession instead of this instance.
 */
public class UserSession {
    public MyProfile profile;
    public MyInstitution institution;
    /** The filter the signed-in user last applied to the lecture (remark) lists, by name; the class remark list clears it when it closes. */
    public final java.util.Map<String, String> lectureFilter = new java.util.HashMap<>();
    public SSubject subject;
    /** The course whose warnings are being sent; the warning dialog names it in its text. */
    public SCourseArgu currentCourse;
    public LocalRecordManager localRecordManager;
    public StarQueue userSettings=new StarQueue();
    public UsageTracker institutionCache=new UsageTracker();
    public UserScope userScope=null;
    public String pendingToken=null;
    public ClassState classState = new ClassState();
    /** The student feature the main screen offers; off until one is set. */
    public UserFeature feature = new UserFeature();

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

    /** A sales admin: no role or profile field marks one, so no account is one. */
    public boolean isSalerAdmin() {
        return false;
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
        shareAliases();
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
        shareAliases();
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

    /** Whether the given user works for the institution: admin, teacher, head teacher or educator. */
    public boolean isStaff(SUser user) {
        return user != null && isStaffRole(user.role);
    }

    /** Whether the given user teaches (a teacher or head teacher). */
    public boolean isTeacher(SUser user) {
        return user != null && user.isTeacher();
    }

    /** Whether the given user id is the signed-in user and that user teaches. */
    public boolean isTeacher(String userId) {
        return isCurrentUserId(userId) && isTeacher();
    }

    /** Whether the signed-in user owns what the given user id created. */
    public boolean isOwner(String userId) {
        return isCurrentUserId(userId);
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



    public boolean isSameUser(SUser user) {
        return user != null && isCurrentUserId(user.userId);
    }

    public boolean isCurrentUserId(String userId) {
        // A null userId is never a match, even when profile.userId is also null.
        return userId != null && userId.equals(profile.userId);
    }

    /** Reports the user's play time of contents and lessons. */
    public final UsageReporter playRecords = new UsageReporter();
    public final UsageReporter usageRecorder = playRecords, usageService = playRecords;
    /** The social-init state (current class, reminders), classState under its other name. */
    public ClassState socialInit;

    private void shareAliases() {
        socialInit = classState;
    }

    // ---- Loading, under the names the screens call.





    /** After a subject switch the institution's settings for the new subject are loaded again. */
    public void loadSubject(ResponseCallback<ServiceResponse> listener) {
        refreshInstitution(listener);
    }

    /**
     * Re-reads the role-dependent state after the profile changed: the user scope follows the new
     * userId, the local records are reopened for it, and the listener (when given) is told.
     */
    public void refreshRoles(Runnable onDone) {
        resetUserScope();
        if (localRecordManager != null && profile.userId != null && AppBootstrap.appContext != null) {
            localRecordManager = new LocalRecordManager(profile.userId, AppBootstrap.appContext);
        }
        if (onDone != null) {
            onDone.run();
        }
    }

    /** The lessons stored on the device for this user. */
    public final LessonCache lessonCache = new LessonCache();

    /** This session under the name the cells ask it by. */
    public final UserSession checker = this;

    /** Data kept in memory for the signed-in user; dropped when the user logs out. */
    public Object cachedData;

    /** The task being submitted; cleared once its submission has answered. */
    public Object pendingTask;

    /** What the user made, practised, saved, uploaded and played in this session. */
    public final LessonRecorder lessonRecorder = new LessonRecorder();
    public final PlaybackTracker playbackTracker = new PlaybackTracker();
    public final ContentStore contentStore = new ContentStore();
    public final UploadedRecords recordManager = new UploadedRecords();
    public final CustomTaskRecords customTaskRecords = new CustomTaskRecords();
    public final RecentWorks recentWorks = new RecentWorks();
    public final LocalCache localCache = new LocalCache(lessonRecorder, playbackTracker, contentStore,
            recordManager, customTaskRecords, recentWorks);

    /** When the user last chose an action (ms since the epoch); 0 until the first one. */
    public long lastUserActionTime;

    /** Notes that the user has just acted (a choice in a dialog, a button). */
    public void onUserAction() {
        lastUserActionTime = System.currentTimeMillis();
    }

    public void setPendingTask(Object task) {
        pendingTask = task;
    }

    // ---- The signed-in user.

    /** Whether a user is signed in: the profile holds a real userId ("0" is none). */
    public boolean isLoggedIn() {
        return profile != null && !TextUtils.isEmpty(profile.userId) && !"0".equals(profile.userId);
    }





    public boolean isValid() {
        return isLoggedIn() && isUserAvailable();
    }

    /** True when no user is signed in (the session is logged out). */
    public boolean logout() {
        return !isLoggedIn();
    }

    public String getInstId() {
        return profile.instId;
    }

    public boolean isCurrentUser(String userId) {
        return isCurrentUserId(userId);
    }




    /** Whether the given teacher id is the signed-in user, i.e. the user teaches it. */
    public boolean isTeacherOf(String teacherUserId) {
        return isCurrentUserId(teacherUserId);
    }

    public boolean isCurrentTeacher(String teacherUserId) {
        return isCurrentUserId(teacherUserId);
    }

    public boolean isTeacherUserId(String teacherUserId) {
        return isCurrentUserId(teacherUserId);
    }

    public boolean isCourseOwner(String teacherUserId) {
        return isCurrentUserId(teacherUserId);
    }

    /** The signed-in user's own id is special on the manage screens: it is never managed. */
    public boolean isSpecialUserId(String userId) {
        return isCurrentUserId(userId);
    }

    public boolean isCurrentUser(SUser user) {
        return isSameUser(user);
    }



    /** The given user, or the signed-in one when none is given. */
    public SUser resolveUser(SUser user) {
        return user != null ? user : profile.toSUser();
    }

    public eGroupRole getRole(SUser user) {
        return user != null ? user.role : profile.role;
    }

    public boolean isInMyGroup(SUser user) {
        return user != null && user.groupId != null && user.groupId.equals(profile.groupId);
    }

    // ---- Roles. The profile's role and admin grade (adminRole 1 super, 2 campus, 3 subject) are
    // all the session knows; the names below are the ones the screens ask by.







    public boolean isInstManager() {
        return isAdmin();
    }

    public boolean isInstitutionAdmin() {
        return isAdmin();
    }

    /** The institution's own admin: its super admin. */
    public boolean isInstAdmin() {
        return isSuperAdmin();
    }

    public boolean isOrgAdmin() {
        return isSuperAdmin();
    }

    public boolean isInstOwner() {
        return isSuperAdmin();
    }

    public boolean isCreator() {
        return isSuperAdmin();
    }

    public boolean hasSuperAdminRights() {
        return isSuperAdmin();
    }

    public boolean isPrincipal() {
        return isSuperAdmin();
    }

    public boolean isPrincipalRole() {
        return isSuperAdmin();
    }

    public boolean isHeadmaster() {
        return isSuperAdmin();
    }

    public boolean isDirector() {
        return isSuperAdmin();
    }

    /** A school (campus) admin. */
    public boolean isSchoolAdmin() {
        return isCampusAdmin();
    }

    public boolean isSchoolManager() {
        return isCampusAdmin();
    }

    public boolean isCampusManager() {
        return isCampusAdmin();
    }

    public boolean isViceAdmin() {
        return isCampusAdmin();
    }

    public boolean hasViceAdminRights() {
        return isCampusAdmin();
    }

    public boolean isAssistantAdmin() {
        return isCampusAdmin();
    }

    public boolean isCampusAccount() {
        return isCampusAdmin();
    }

    public boolean isCampusMode() {
        return isCampusAdmin();
    }

    public boolean isSchoolRole() {
        return isCampusAdmin();
    }

    public boolean isSchoolUser() {
        return isCampusAdmin();
    }

    public boolean isSchoolLevelUser() {
        return isCampusAdmin();
    }

    public boolean isSchoolAccount() {
        return isCampusAdmin();
    }

    /** A subject admin works inside one subject; the manage screens then list by subject. */
    public boolean isSubjectMode() {
        return isSubjectAdmin();
    }

    public boolean isCourseAdmin() {
        return isSubjectAdmin();
    }

    /** An admin that holds no admin grade: it manages its own group only. */
    public boolean isGroupAdmin() {
        return isPureGroupAdmin();
    }

    public boolean isGroupManager() {
        return isPureGroupAdmin();
    }

    public boolean isLimitedManager() {
        return isPureGroupAdmin();
    }

    /** The educator (academic affairs) role, which also covers research and course affairs. */
    public boolean isTeachingAdmin() {
        return isEducator();
    }

    public boolean isTeachingDirector() {
        return isEducator();
    }

    public boolean isAcademicAffairs() {
        return isEducator();
    }

    public boolean isCourseAffairs() {
        return isEducator();
    }

    public boolean isResearcher() {
        return isEducator();
    }

    public boolean isDirectorRole() {
        return isEducator();
    }

    public boolean isSupervisor() {
        return isEducator();
    }

    public boolean isSupervisorRole() {
        return isEducator();
    }

    public boolean hasEducatorRights() {
        return isEducator();
    }

    public boolean isContentManager() {
        return isEducator();
    }

    public boolean isOperator() {
        return isEducator();
    }

    public boolean isOperatorRole() {
        return isEducator();
    }

    /** The head teacher, who assists the teachers of a class. */
    public boolean isAssistant() {
        return isHeadTeacher();
    }

    public boolean isAssistantRole() {
        return isHeadTeacher();
    }

    public boolean isPrincipalAssistant() {
        return isHeadTeacher();
    }

    public boolean isClassAssistant() {
        return isHeadTeacher();
    }

    public boolean isHeadTeacherRole() {
        return isHeadTeacher();
    }

    public boolean isTeacherAdmin() {
        return isHeadTeacher();
    }

    public boolean isTeacherAccount() {
        return isTeacherRole();
    }

    public boolean isTeacherUser() {
        return isTeacherRole();
    }

    public boolean hasTeacherRole() {
        return isTeacherRole();
    }

    public boolean hasTeacherRights() {
        return isTeacherRole();
    }

    public boolean isTeacherView() {
        return isTeacherRole();
    }

    public boolean isTeacherMode() {
        return isTeacherRole();
    }

    public boolean isInstTeacher() {
        return isTeacherRole();
    }

    public boolean isSchoolTeacher() {
        return isTeacherRole();
    }

    public boolean isClassTeacher() {
        return isTeacherRole();
    }

    public boolean isDutyTeacher() {
        return isTeacherRole();
    }

    public boolean isLeaveTeacher() {
        return isTeacherRole();
    }

    public boolean isCreativeAreaTeacher() {
        return isTeacherRole();
    }

    /** Staff who teach or manage: admin, teacher, head teacher or educator. */
    public boolean isTeachingRole() {
        return isTeacherOrAdmin();
    }

    public boolean isInstStaff() {
        return isTeacherOrAdmin();
    }

    /**
     * The message centre's staff (its one caller): they get their own notices and, with schools, the school notices,
     * while its class notices, homework and leave reminders (for leave teachers and admins) are for everyone else, so
     * no teacher or admin is one; no role or profile field marks one, so no account is one.
     */
    public boolean isInstitutionStaff() {
        return false;
    }

    public boolean isOnlineRole() {
        return isTeacherOrAdmin();
    }

    /** Staff explain a text where a student records it, and don't practise it. */
    public boolean isLectureMode() {
        return isTeacherOrAdmin();
    }

    public boolean isExplainMode() {
        return isTeacherOrAdmin();
    }

    public boolean isLecturer() {
        return isTeacherOrAdmin();
    }

    public boolean isAdvancedUser() {
        return isTeacherOrAdmin();
    }

    public boolean canExplain() {
        return isTeacherOrAdmin();
    }

    public boolean isPracticeHidden() {
        return isTeacherOrAdmin();
    }

    public boolean hidePractice() {
        return isTeacherOrAdmin();
    }

    public boolean isPracticeRestricted() {
        return isTeacherOrAdmin();
    }

    /** Read as "practice is left out" by its callers: staff don't practise. */
    public boolean isPracticeLeftOut() {
        return isTeacherOrAdmin();
    }

    /** Staff only preview exercises; students do them. */
    public boolean isPreviewMode() {
        return isTeacherOrAdmin() || isSaler();
    }

    /** Staff open exercises by their preview address, students by the exam one. */
    public boolean useAlternateExamUrl() {
        return isPreviewMode();
    }

    public boolean isPreviewEnabled() {
        return isPreviewMode();
    }

    public boolean isStudentRole() {
        return isStudent();
    }

    public boolean isLearner() {
        return isStudent();
    }

    public boolean isLearnerRole() {
        return isStudent();
    }

    public boolean isClassMember() {
        return isStudent();
    }

    /** The member account, which a parent uses for the child. */
    public boolean isParent() {
        return isMember();
    }

    public boolean isParentAccount() {
        return isMember();
    }

    public boolean isParentRole() {
        return isMember();
    }

    public boolean isTrialUser() {
        return isTrial();
    }

    public boolean isSalerRole() {
        return isSaler();
    }

    public boolean isSales() {
        return isSaler();
    }

    public boolean isSalesRole() {
        return isSaler();
    }

    public boolean isSaleRole() {
        return isSaler();
    }

    public boolean isSalesStaff() {
        return isSaler();
    }

    public boolean isSalerOnly() {
        return isSaler();
    }

    public boolean isMerchant() {
        return isSaler();
    }

    public boolean isAgent() {
        return isSaler();
    }

    public boolean isJoinAdmin() {
        return isSaler();
    }

    /** Salers sell the content they show; others buy it. */
    public boolean isSaleEnabled() {
        return isSaler();
    }

    public boolean isSaleUser() {
        return isSaler();
    }

    public boolean isShopEnabled() {
        return isSaler();
    }

    public boolean canSellBook() {
        return isSaler();
    }

    /** A user generated-content account: signed up alone, outside any institution's roles. */
    public boolean isGuest() {
        return profile.role == eGroupRole.groupUGC || !isLoggedIn();
    }

    public boolean isGuestUser() {
        return isGuest();
    }

    public boolean isGuestRole() {
        return isGuest();
    }

    public boolean isVisitor() {
        return isGuest();
    }

    public boolean isViewer() {
        return isGuest();
    }

    /** Accounts set apart from the institution's roles: salers and self-registered users. */
    public boolean isSpecialRole() {
        return isSaler() || profile.role == eGroupRole.groupUGC;
    }

    /** In a live room, the teacher's side is the special role. */
    public boolean isSpecialRole(SUser user) {
        return user != null && user.isTeacher();
    }

    /** A user of an institution: the profile names one. */
    public boolean isInstitution() {
        return hasInstitution();
    }

    public boolean isInstitutionUser() {
        return hasInstitution();
    }

    public boolean isInstUser() {
        return hasInstitution();
    }

    public boolean isInstitutionRole() {
        return hasInstitution();
    }

    public boolean isInstRole() {
        return hasInstitution();
    }

    public boolean isInstMode() {
        return hasInstitution();
    }

    public boolean isInstitutionMode() {
        return hasInstitution();
    }

    public boolean isScienceUser() {
        return hasInstitution();
    }

    public boolean isScienceEnabled() {
        return hasInstitution();
    }

    public boolean isStudyMode() {
        return hasInstitution();
    }

    /** A user outside any institution works on their own content. */
    public boolean isPersonalMode() {
        return !hasInstitution();
    }

    public boolean isPersonalAccount() {
        return !hasInstitution();
    }

    public boolean isPersonalScope() {
        return !hasInstitution();
    }

    /** A user who belongs to a class group. */
    public boolean isGroupRole() {
        return !TextUtils.isEmpty(profile.groupId) && !"0".equals(profile.groupId);
    }

    public boolean isGroupAccount() {
        return isGroupRole();
    }

    public boolean hasClassScope() {
        return isGroupRole();
    }

    /** Holds more than one staff role kind. */
    public boolean isMultiRole() {
        return isAdmin() && profile.getSchoolsAndCourses() != null && profile.getSchoolsAndCourses().size() > 1;
    }

    public boolean hasMultipleManagerRoles() {
        return isManagerRole() && isMultiRole();
    }

    public boolean hasMultipleTeacherRoles() {
        return isTeacherRole() && getSchoolCount() > 1;
    }

    public boolean hasManagerAndTeacherRoles() {
        return isManagerRole() && getSchoolCount() > 1;
    }

    // ---- What the role may do.

    /** Managing users, classes and courses: admins, head teachers and educators. */
    public boolean canManage() {
        return isManagerRole();
    }

    public boolean hasManageRole() {
        return isManagerRole();
    }

    public boolean hasManageRight() {
        return isManagerRole();
    }

    public boolean hasManagePermission() {
        return isManagerRole();
    }

    public boolean hasManageAccess() {
        return isManagerRole();
    }

    public boolean isManagerUser() {
        return isManagerRole();
    }

    public boolean canManageMembers() {
        return isManagerRole();
    }

    public boolean canManageIntentions() {
        return isManagerRole();
    }

    public boolean canManageClues() {
        return isManagerRole();
    }

    public boolean canManageClasses() {
        return isManagerRole();
    }

    public boolean canManageGroups() {
        return isManagerRole();
    }

    public boolean canEditGroup() {
        return isManagerRole();
    }

    public boolean hasGroupManageAccess() {
        return isManagerRole();
    }

    public boolean canManageCourse() {
        return isManagerRole();
    }

    public boolean canManageLectures() {
        return isManagerRole();
    }

    public boolean canManageLeave() {
        return isManagerRole();
    }

    public boolean isLeaveAdmin() {
        return isManagerRole();
    }

    public boolean canViewRollcall() {
        return isManagerRole();
    }

    public boolean canEditUsers() {
        return isManagerRole();
    }

    public boolean canViewUsers() {
        return isManagerRole();
    }

    public boolean canAccessUsers() {
        return isManagerRole();
    }

    public boolean canAssignUsers() {
        return isManagerRole();
    }

    public boolean canEditStudentInfo() {
        return isManagerRole();
    }

    public boolean canSelectMembers() {
        return isManagerRole();
    }

    public boolean canViewUserActions() {
        return isManagerRole();
    }

    public boolean canViewMemberPoints() {
        return isManagerRole();
    }

    public boolean canShowMemberInfo() {
        return isManagerRole();
    }

    public boolean hasUserEditRight() {
        return isManagerRole();
    }

    public boolean hasUserManageRight() {
        return isManagerRole();
    }

    public boolean hasUserAssignRight() {
        return isManagerRole();
    }

    public boolean hasFullAccess() {
        return isManagerRole();
    }

    public boolean canViewAllGroups() {
        return isManagerRole();
    }

    public boolean hasAllGroupsAccess() {
        return isManagerRole();
    }

    public boolean canBrowseGroups() {
        return isManagerRole();
    }

    /** Teachers may see every group only when the institution lets members see other classes. */
    public boolean canViewAllGroupsForTeacher() {
        return isManagerRole() || isTeacher() && institution.instExtendConfig != null
                && institution.instExtendConfig.memberCanViewOthersClasses;
    }

    /** Deleting users, setting their status or account type, and managing the roles: admins only. */
    public boolean canDeleteUsers() {
        return isAdmin();
    }

    public boolean hasUserDeleteRight() {
        return isAdmin();
    }

    public boolean canSetUserStatus() {
        return isAdmin();
    }

    public boolean canSetAccountType() {
        return isAdmin();
    }

    public boolean canManageEmployees() {
        return isAdmin();
    }

    public boolean canManageInstRole() {
        return isAdmin();
    }

    public boolean canManageGroupRole() {
        return isAdmin();
    }

    public boolean canManageTeacherRole() {
        return isAdmin();
    }

    public boolean canManageTrialRole() {
        return isAdmin();
    }

    public boolean canManageSaler() {
        return isAdmin();
    }

    public boolean canManageSecondLevel() {
        return isSuperAdmin() || isCampusAdmin();
    }

    public boolean canCreateCampus() {
        return isSuperAdmin();
    }

    public boolean canDeleteAll() {
        return isAdmin();
    }

    public boolean isLeaveSettingEnabled() {
        return isAdmin();
    }

    /** Prices of courses are set by admins and educators. */
    public boolean canSetPrice() {
        return isEducatorOrAdmin();
    }

    public boolean canEditPrice() {
        return isEducatorOrAdmin();
    }

    public boolean canSetCharge() {
        return isEducatorOrAdmin();
    }

    public boolean canViewPrice() {
        return isTeacherOrAdmin();
    }

    /** Only admins buy more live time for the institution. */
    public boolean canRecharge() {
        return isAdmin();
    }

    /** Tasks, records and content are handled by every staff role. */
    public boolean canOperate() {
        return isTeacherOrAdmin();
    }

    public boolean hasOperateRight() {
        return isTeacherOrAdmin();
    }

    public boolean canManageTasks() {
        return isTeacherOrAdmin();
    }

    public boolean canAssignTask() {
        return isTeacherOrAdmin();
    }

    public boolean canTrackProgress() {
        return isTeacherOrAdmin();
    }

    public boolean canViewClassTasks() {
        return isTeacherOrAdmin();
    }

    public boolean canCreate() {
        return isTeacherOrAdmin();
    }

    public boolean canAddContent() {
        return isTeacherOrAdmin();
    }

    public boolean canManageContent() {
        return isTeacherOrAdmin();
    }

    public boolean hasEditRole() {
        return isManagerRole();
    }

    public boolean hasEditRight() {
        return isTeacherOrAdmin();
    }

    public boolean hasClassPermission() {
        return isTeacherOrAdmin();
    }

    public boolean canRecommendContent() {
        return isTeacherOrAdmin();
    }

    public boolean canRecommendCourseware() {
        return isTeacherOrAdmin();
    }

    public boolean showTeachOptions() {
        return isTeacherOrAdmin();
    }

    public boolean showsHandleResult() {
        return isTeacherOrAdmin();
    }

    public boolean showsRecordDetails() {
        return isTeacherOrAdmin();
    }

    public boolean canHandleExceedPeriod() {
        return isManagerRole();
    }

    /** Points above the usual range need a confirmation unless an admin gives them. */
    public boolean needsLargePointConfirm() {
        return isTeacherRole();
    }

    public boolean canGiveLargePoints() {
        return isAdmin() || isEducator();
    }

    public boolean hasExtendedPointRange() {
        return isAdmin() || isEducator();
    }

    /** Whether the signed-in user may manage the given user: never itself or a super admin. */
    public boolean canManageUser(SUser user) {
        if (user == null || isSameUser(user) || user.isSupperAdmin() || !isManagerRole()) {
            return false;
        }
        // Only admins manage other admins.
        return isAdmin() || !user.isAdmin();
    }

    public boolean canManage(SUser user) {
        return canManageUser(user);
    }

    public boolean canOperate(SUser user) {
        return canManageUser(user);
    }

    public boolean canManageRole(SUser user) {
        return canManageUser(user);
    }

    public boolean isManagedUser(SUser user) {
        return canManageUser(user);
    }

    public boolean isOutOfManageScope(SUser user) {
        return !canManageUser(user);
    }

    /** Managers may edit anyone; others only themselves. */
    public boolean canManageUser(String userId) {
        return isManagerRole() || isCurrentUserId(userId);
    }

    /** A super admin is out of reach of every other manager. */
    public boolean isRestrictedUser(SUser user) {
        return user != null && user.isSupperAdmin();
    }

    /** Members leave a class directly; staff are moved by their own flow. */
    public boolean shouldRemoveFromClass(SUser user) {
        return user != null && user.isMember();
    }

    public boolean canRemoveDirectly(SUser user) {
        return isSuperAdmin() || user != null && user.isMember();
    }

    // ---- Limited accounts: trial users may look but not change.

    public boolean isRestricted() {
        return isTrial();
    }

    public boolean isRestrictedAccount() {
        return isTrial();
    }

    public boolean isRestrictedUser() {
        return isTrial();
    }

    public boolean isLimited() {
        return isTrial();
    }

    public boolean isLimitedAccount() {
        return isTrial();
    }

    public boolean isLimitedRole() {
        return isTrial();
    }

    public boolean isLimitedUser() {
        return isTrial();
    }

    public boolean isReadOnly() {
        return isTrial();
    }

    public boolean isReadOnlyMode() {
        return isTrial();
    }

    public boolean isViewOnly() {
        return isTrial();
    }

    public boolean isAddRestricted() {
        return isTrial();
    }

    public boolean isAddForbidden() {
        return isTrial();
    }

    public boolean hideBatchActions() {
        return isTrial();
    }

    public boolean isSubjectRestricted() {
        return isTrial();
    }

    public boolean isCourseRestricted() {
        return isTrial();
    }

    public boolean isClassRestricted() {
        return isTrial();
    }

    public boolean isArtPhotoLimited() {
        return isTrial();
    }

    public boolean isAllowed() {
        return !isTrial();
    }

    public boolean checkRole() {
        return !isTrial();
    }

    public boolean isRoleEnabled() {
        return !isTrial();
    }

    public boolean isEnabled() {
        return !isTrial();
    }

    /** Hidden lectures stay out of the lists that students and trial users see. */
    public boolean shouldHideLectures() {
        return isStudent();
    }

    public boolean isHideMode() {
        return isStudent();
    }

    public boolean shouldFilterHidden() {
        return isStudent();
    }

    public boolean hidesHiddenLectures() {
        return isStudent();
    }

    public boolean isLimitedView() {
        return isStudent();
    }

    public boolean isHideOptionEnabled() {
        return isTeacherOrAdmin();
    }

    // ---- The institution's switches, read for the signed-in user.

    private InstExtendConfig extendConfig() {
        return institution == null ? null : institution.instExtendConfig;
    }

    /** The records of a signed-in user can be played back, assessed and reported. */
    public boolean isSpeechEnabled() {
        return isLoggedIn();
    }

    public boolean hasRecordRole() {
        return isLoggedIn();
    }

    public boolean isRecordAllowed() {
        return isLoggedIn();
    }

    public boolean hasPlayRecordPermission() {
        return isLoggedIn();
    }

    public boolean isSelfEvaluation() {
        return isLoggedIn();
    }

    public boolean hasReportPermission() {
        return isLoggedIn();
    }

    public boolean isRecordEnabled() {
        return isLoggedIn();
    }

    public boolean shouldRecordPlay() {
        return isLoggedIn();
    }

    public boolean isTrackingPlays() {
        return isLoggedIn();
    }

    public boolean isVoiceAssessEnabled() {
        return isLoggedIn();
    }

    public boolean isAssessEnabled() {
        return isLoggedIn();
    }

    public boolean isEvaluationEnabled() {
        return isLoggedIn();
    }

    public boolean isEvaluateEnabled() {
        return isLoggedIn();
    }

    public boolean canAssessVoice() {
        return isLoggedIn();
    }

    /** Evaluating recordings needs an institution that evaluates speech. */
    public boolean canEvaluateRole() {
        return isLoggedIn() && institution.canEvaluate();
    }

    public boolean canRecordRole() {
        return canEvaluateRole();
    }

    public boolean isAiReviewAllowed() {
        return isTeacherOrAdmin() && extendConfig() != null && extendConfig().hasAiComment;
    }

    public boolean hasAiPracticeAccess() {
        return extendConfig() != null && extendConfig().canUseAIPracticeInQP;
    }

    /** Chat runs through the user's chat account, where the institution has chat. */
    public boolean isChatEnabled() {
        return profile.hasHxUserName() && institution.chatType != 0;
    }

    public boolean canChat() {
        return isChatEnabled();
    }

    public boolean hasChatAccess() {
        return isChatEnabled();
    }

    public boolean canLoadContacts() {
        return isChatEnabled();
    }

    public boolean isFriendChatEnabled() {
        return isChatEnabled() && institution.hasFriend;
    }

    public boolean isFriendshipEnabled() {
        return institution.hasFriend;
    }

    public boolean hasFriends() {
        return institution.hasFriend;
    }

    public boolean hasFriendAccess() {
        return institution.hasFriend;
    }

    public boolean isMomentEnabled() {
        return institution.hasFriend;
    }

    public boolean hasClasses() {
        return isGroupRole();
    }

    public boolean hasCourseAccess() {
        return profile.hasActiveCourse;
    }

    public boolean hasGroupAccess() {
        return isGroupRole();
    }

    public boolean hasLessonAccess() {
        return profile.hasActiveCourse;
    }

    public boolean hasMainFeature() {
        return isUserAvailable();
    }

    /** Sharing outside the app, where the institution allows it. */
    public boolean isShareEnabled() {
        return extendConfig() != null && extendConfig().hasAllowSharingOutside;
    }

    public boolean canShare() {
        return isShareEnabled();
    }

    public boolean hasShareRight() {
        return isShareEnabled();
    }

    public boolean isFreeShare() {
        return isShareEnabled() && !(extendConfig().hasControlShareApp);
    }

    public boolean needsShareConfirm() {
        return extendConfig() != null && extendConfig().hasControlShareApp;
    }

    public boolean hasDubbingShareRight() {
        return isShareEnabled() && institution.hasDubbing;
    }

    public boolean hasDubbingManageRight() {
        return isTeacherOrAdmin() && institution.hasDubbing;
    }

    /** Sharing books between teachers, where the institution has it. */
    public boolean canShareBooks() {
        return isTeacherOrAdmin() && extendConfig() != null && extendConfig().hasShareBooks;
    }

    public boolean canShareMaterial() {
        return canShareBooks();
    }

    public boolean canShareToSchool() {
        return canShareBooks();
    }

    public boolean isMiniProgramEnabled() {
        return !TextUtils.isEmpty(institution.wechatProgUrl);
    }

    public boolean isHighQualityVideoAllowed() {
        return institution.hasLiveHD;
    }

    /** Live lessons: the institution can go live and the user's role may hold them. */
    public boolean isLiveUser() {
        return institution.canLive && isTeacherOrAdmin();
    }

    public boolean canLiveNow() {
        return isTeacherLiveAvailable() && institution.canLive;
    }

    public boolean isLiveNowEnabled() {
        return canLiveNow();
    }

    public boolean hasLivePermission() {
        return isLiveRoleUser();
    }

    public boolean isInLiveMode() {
        return institution.canLive && !institution.hasProhibitLive;
    }

    /** The institution sells live time in combos; the remaining time is then shown and charged. */
    public boolean hasLiveCharge() {
        return extendConfig() != null && extendConfig().purchaseLiveCombo;
    }

    public boolean isLiveChargeEnabled() {
        return hasLiveCharge();
    }

    /**
     * No account has unlimited live time in this session: the remaining time is always asked of
     * the server.
     */
    public boolean isLiveUnlimited() {
        return false;
    }

    /** The session holds no purchase: whether a book is bought is the server's answer. */
    public boolean isBookPurchased() {
        return false;
    }

    /** Premium content: the institution's paid books. */
    public boolean isPremium() {
        return institution.hasPaidBook;
    }

    public boolean hasPremium() {
        return institution.hasPaidBook;
    }

    public boolean hasTytyMall() {
        return canShowMall();
    }

    public boolean hasOwnMall() {
        return institution.hasStore;
    }

    public boolean isMallOnly() {
        return institution.hasStore && !isTeacherOrAdmin();
    }

    public boolean hasShopPermission() {
        return canShowMall();
    }

    public boolean isProductType() {
        return institution.customerProductType != null;
    }

    public boolean isLskejProduct() {
        return institution.customerProductType != null;
    }

    public boolean isPrivacyMode() {
        return isSensitiveInfoHidden();
    }

    public boolean isNicknameOnly() {
        return isSensitiveInfoHidden();
    }

    public boolean isPriceHidden() {
        return isSensitiveInfoHidden();
    }

    public boolean hidesAmount() {
        return isSensitiveInfoHidden();
    }

    public boolean hidesOperation() {
        return isSensitiveInfoHidden();
    }

    public boolean isDetailHidden() {
        return isSensitiveInfoHidden();
    }

    public boolean isCourseProgressHidden() {
        return isSensitiveInfoHidden();
    }

    public boolean isStudentCountHidden() {
        return isMember() && !(extendConfig() != null && extendConfig().hasStudentViewClassSize);
    }

    public boolean shouldHideStudentCount() {
        return isStudentCountHidden();
    }

    public boolean shouldHideHotTag() {
        return isSensitiveInfoHidden();
    }

    public boolean isFlowerHidden() {
        return !institution.hasFlower;
    }

    public boolean isWordLearningEnabled() {
        return institution.supportRememberWord;
    }

    public boolean isWordEnabled() {
        return institution.supportRememberWord;
    }

    public boolean isWordsSettingEnabled() {
        return institution.supportRememberWord && isTeacherOrAdmin();
    }

    public boolean isWordlistHidden() {
        return !institution.supportRememberWord;
    }

    public boolean isStrictSchedule() {
        return extendConfig() != null && extendConfig().groupNeedBindingCourse;
    }

    public boolean isArrangedCourseMode() {
        return extendConfig() != null && extendConfig().useOrdinaryCourseVersion;
    }

    public boolean usesClassicTimetable() {
        return !isArrangedCourseMode();
    }

    public boolean isCourseCardEnabled() {
        return extendConfig() != null && extendConfig().shouldBuyOrdinaryCourseTime;
    }

    public boolean isRedeemMode() {
        return extendConfig() != null && !extendConfig().forbidCodePurchaseEntrance;
    }

    public boolean hasBgmAccess() {
        return isTeacherOrAdmin();
    }

    public boolean isDressUpEnabled() {
        return isMember();
    }

    public boolean isPictureFrameAllowed() {
        return extendConfig() != null && extendConfig().hasPalette;
    }

    public boolean isPictureFrameEnabled() {
        return isPictureFrameAllowed();
    }

    public boolean isCropEnabled() {
        return isPictureFrameAllowed();
    }

    public boolean isDoodleEnabled() {
        return extendConfig() != null && extendConfig().hasPalette;
    }

    public boolean isDrawAllowed() {
        return isDoodleEnabled();
    }


    /** Orders use the institution's simple clearing: fewer filters, no history header. */
    public boolean isSimpleMode() {
        return extendConfig() != null && extendConfig().whetherUseSimpleClear;
    }

    public boolean isHelpEnabled() {
        return !isSimpleMode();
    }

    public boolean showsFormatHint() {
        return !isSimpleMode();
    }

    public boolean isNameHintEnabled() {
        return !isSimpleMode();
    }

    public boolean isRoleTipEnabled() {
        return isManagerRole();
    }

    public boolean useCallNameIcon() {
        return isTeacherOrAdmin();
    }

    public boolean hasInputBoxSkin() {
        return institution.themeColor != null;
    }

    public boolean hasInputFrameSkin() {
        return institution.bgImgUrl != null;
    }

    /** Cells show the user's profile picture where the institution has them. */
    public boolean hasProfilePic() {
        return extendConfig() != null && extendConfig().hasProfilePic;
    }

    public boolean isPrivacyAccepted() {
        return isLoggedIn();
    }

    public boolean hasClassAccess() {
        return isGroupRole();
    }

    /** Students only record; staff explain and get the preview flow. */
    public boolean isRecordOnly() {
        return isStudent();
    }

    /**
     * The session holds no list of per-business grants; admins hold every business permission
     * and the other roles none beyond the global grant their callers check first.
     */
    public boolean hasPermission(String permissionId) {
        return permissionId != null && isAdmin();
    }

    /** Course-time cards and their prices are edited by admins and educators. */
    public boolean isEditable() {
        return isEducatorOrAdmin();
    }

    /** The video part of an online lecture exists where the institution can go live. */
    public boolean isVideoAllowed() {
        return institution.canLive;
    }

    // ---- Subjects and schools.

    /** The user works in more than one subject and may switch between them. */
    public boolean isMultiSubject() {
        return profile.getSubjects() != null && profile.getSubjects().size() > 1;
    }

    public boolean hasMultipleSubjects() {
        return isMultiSubject();
    }

    public boolean canSwitchSubject() {
        return isMultiSubject() || saleCanSwitchSubject();
    }

    public boolean isSubjectFilterEnabled() {
        return isMultiSubject();
    }

    public boolean hasSubjectSwitch() {
        return isMultiSubject();
    }

    public boolean isSubjectSwitchEnabled() {
        return isMultiSubject();
    }

    public boolean isSubjectSwitchDisabled() {
        return !isMultiSubject();
    }

    public boolean canFilterSubject() {
        return isMultiSubject();
    }

    public boolean canFilterSubjects() {
        return isMultiSubject();
    }

    /** A user in several subjects is asked which subjects to leave before being deleted. */
    public boolean checkSubjectsBeforeDelete() {
        return isMultiSubject();
    }

    /** 1 when the user works in one subject, else the number of subjects (0 when none). */
    public int getSubjectScope() {
        return profile.getSubjects() == null ? 0 : profile.getSubjects().size();
    }

    public boolean canSwitchSchool() {
        return getSchoolCount() > 1;
    }

    public boolean canSwitchCampus() {
        return getSchoolCount() > 1;
    }

    public int getInstitutionCount() {
        return getSchoolCount();
    }

    public boolean isQPMode() {
        return AppBootstrap.isQiPei();
    }

    public boolean isQPUser() {
        return AppBootstrap.isQiPei() || profile.hasQPSubjects() && !profile.hasEduSubjects();
    }

    public boolean isEduCentreOnly() {
        return profile.hasEduSubjects() && !profile.hasQPSubjects();
    }

    public boolean isSchoolOnly() {
        return profile.hasQPSubjects() && !profile.hasEduSubjects();
    }

    // ---- How the screens present themselves to this user.

    /** Students get the children's home; everyone else the standard one. */
    public boolean isChildMode() {
        return isStudent();
    }

    public boolean isStandardMode() {
        return !isChildMode();
    }

    /** Staff keep the classic home whatever style the subject gives it. */
    public boolean isClassicMode() {
        return isTeacherOrAdmin();
    }

    public boolean isCompactMode() {
        return AppBootstrap.appRuntime.isSmallScreen;
    }

    public boolean isPad() {
        return AppBootstrap.isTablet;
    }

    public boolean isPortraitPad() {
        return AppBootstrap.isTablet && AppBootstrap.isPortraitApp();
    }

    public boolean isFullPhotoLayout() {
        return AppBootstrap.isPortraitApp();
    }

    public boolean canSwitchOrientation() {
        return isPortalUser();
    }

    public boolean isPortalEnabled() {
        return isPortalUser();
    }

    /** An admin who also teaches switches between the manage and teach homes. */
    public boolean canSwitchMainMode() {
        return isAdmin() || isManagerRole();
    }

    public boolean isOffline() {
        return AppEnvironment.instance != null && AppEnvironment.instance.isOfflineMode();
    }

    public boolean isOnlineMode() {
        return !isOffline();
    }

    /** Students do exercises for real; staff open them as a preview. */
    public boolean isExamMode() {
        return isStudent();
    }

    /** Students record stories; the task-story table keeps their done counts. */
    public boolean isStoryMode() {
        return isStudent();
    }

    public boolean isTaskStoryMode() {
        return isStudent();
    }

    public boolean usesTaskStoryTable() {
        return isStudent();
    }

    /** Staff read the done counts from the item itself. */
    public boolean usesItemDoneTimes() {
        return !isStudent();
    }

    public boolean usesShowMedia() {
        return isTeacherOrAdmin();
    }

    /** Creation works belong to staff: courseware they make. */
    public boolean isCoursewareMode() {
        return isTeacherOrAdmin();
    }

    public boolean isCoursewareRole() {
        return isTeacherOrAdmin();
    }

    public boolean isCoursewareOnly() {
        return isTeacherOrAdmin();
    }

    public boolean hasCreationWorks() {
        return isTeacherOrAdmin();
    }

    public boolean isCreationMode() {
        return isTeacherOrAdmin();
    }

    public boolean hasSelfmade() {
        return isTeacherOrAdmin();
    }

    public boolean isMusicMode() {
        return isTeacherOrAdmin();
    }

    public boolean isSyncLearning() {
        return isStudent();
    }

    public boolean isContentVisibleAll() {
        return isManagerRole();
    }

    public boolean hasPracticePermission() {
        return !isTeacherOrAdmin();
    }

    /** Group members are listed with the extended (filtered) query by managers. */
    public boolean useFilteredQuery() {
        return isManagerRole();
    }

    public boolean usesExtendedQuery() {
        return isManagerRole();
    }

    public boolean hasUnreadMessages() {
        return isChatEnabled();
    }

    public boolean isTester() {
        return AppBootstrap.isDebug;
    }

    public boolean canViewOwnCourses() {
        return isTeacherRole();
    }

    public boolean canCreateCourse() {
        return isManagerRole();
    }

    public boolean canManageClass() {
        return isManagerRole();
    }

    public boolean isInstPrivileged() {
        return isManagerRole();
    }

    public boolean useWebRemark() {
        return !isTeacherOrAdmin();
    }

    public boolean isBasicRole() {
        return !isTeacherOrAdmin();
    }

    public boolean isAssistantOptional() {
        return isManagerRole();
    }

    /** Leave requests wait for approval where the institution asks for it. */
    public boolean isApprovalMode() {
        return extendConfig() != null && extendConfig().leaveNeedReviewed;
    }

    public boolean isFinance() {
        return isEducator();
    }

    public boolean hasNewWelveVia() {
        return isTeacherOrAdmin();
    }

    /** 班级 (class) staff: the teachers of a class. */
    public boolean isBJ() {
        return isTeacherRole();
    }

    /** 负责人 (the person in charge): a manager. */
    public boolean isFZR() {
        return isManagerRole();
    }
}
