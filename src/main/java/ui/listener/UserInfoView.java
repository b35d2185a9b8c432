/*
 * Shows one user's profile page and the actions the signed-in session may take on that user, with
 * each field and button gated by the session's roles and by app configuration flags.
 * onRootViewReady registers message handlers, inflates a teacher-style or child-style layout,
 * binds the views and sets their visibility. It then calls refreshProfileInfo to fill the fields
 * and bindClickListeners to wire the rows. refreshProfileInfo starts asynchronous requests for
 * achievements and classes, and their callbacks write straight into the bound views. The displayed
 * SUser is shared state read through getCurrentUser, and the nickname-note, remark and validity
 * dialogs send updates to services and, on success, copy the new values into that same object and
 * its text views.
 */
package ui.listener;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.group.assign.ClassAssignHelper;
import app.handler.Callback;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.profile.ReceiverAddressDialog;
import app.prize.dialog.GivePointDialog;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.util.ToastUtils;
import app.version.VersionSwitch;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.RelationResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserLevel;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.NicknameArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelRegistry;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.HomePageActivity;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.manage.AddStaffToInstActivity;
import com.quanevan.tyty.inst.ui.manage.AddStudentToInstActivity;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityInfo;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectBookShareToFriend;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity_H;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import kotlin.text.StringsKt;

import tracking.ClickTracker;

import resource.SkinUtils;

import review.EventCodes;

import ui.subview.SubviewCollection;
import ui.validity.ValidityDialog;
import ui.validity.ValidityListener;

import user.select.UserProvider;

import java.util.ArrayList;
import java.util.List;

public class UserInfoView extends RightBaseFragment2 {
    /**
     * Source of the displayed user; getCurrentUser falls back to it whenever currentUser is still
     * null.
     */
    private UserProvider userProvider;
    /**
     * Handed unchanged to ChatSubview when openChat first builds the chat view.
     */
    private ChatCloseListener chatHelper;
    /**
     * User being shown. It is first filled from userProvider in onRootViewReady and is replaced
     * when a message 162 carries an SUser. Edit callbacks mutate this object in place rather than
     * replacing it.
     */
    private SUser currentUser;
    /**
     * Passed to the HeaderTitleFragment created in onRootViewReady.
     */
    private  String fromSource;
    private DisguiseImageView headImage;
    private TextView achieveText, starText, flowerText, medalText, levelText, levelNumText, levelNameText, ageText, classText;
    private TextView birthdayText, phoneText, usernameText, cityText;
    private TextView validPeriodText, remarkText, addressText, nicknameNoteText;
    private ProgressBar levelProgress;
    private AutoRelativeLayout remarkLayout, studyInfoLayout, validPeriodLayout, remarkInfoLayout, addressLayout;
    private AutoLinearLayout topOperationLayout, bottomSettingLayout, layoutEdit, phoneLayout, birthdayLayout, classLayout, editLayout, achievementLayout;
    private AutoLinearLayout schoolLayout, gradeLayout, homeAddressLayout;
    private ImageView genderImage, addressArrow;
    private TextView schoolText, gradeText, genderText, homeAddressText;
    private ImageView starIcon, flowerIcon, medalIcon, validArrow;
    /**
     * Created lazily on the first assign-class click and reused for every later click.
     */
    private ClassAssignHelper popupMenu;
    private ColorFiltButton chatButton, assignClassButton, shareContentButton, addFriendButton, giveScoreButton;
    /**
     * Container that receives chatDialog in openChat; when it is null, openChat builds the chat
     * view but never adds or reloads it.
     */
    private SubviewCollection dialogManager;
    /**
     * Built once on the first openChat and then reused, so it stays bound to the hxUsername of the
     * user shown at that moment.
     */
    private ChatSubview chatDialog;
    /**
     * Bound only in the child layout branch and stays null with the teacher layout, which is why
     * refreshProfileInfo checks it before use.
     */
    private TextView accountTypeText;
    /**
     * Bound only when the child layout is used; the large-screen check in onRootViewReady is
     * guarded by the same condition so it never touches these while null.
     */
    private TextView width2Text;
    private TextView width4Text;
    private View divider1, divider2, divider3, divider4;
    private HeaderTitleFragment menuBar;

    /**
     * Stores collaborators only; no views exist until onRootViewReady runs, so nothing here may
     * touch them.
     */
    public UserInfoView(BaseActivity activity, String fromSource, UserProvider userProvider, ChatCloseListener chatHelper, SubviewCollection dialogManager) {
        super(activity);
        this.userProvider = userProvider;
        this.chatHelper = chatHelper;
        this.dialogManager = dialogManager;
        this.fromSource = fromSource;
    }

    /**
     * True only when the session is an org admin and the target is not a super admin but holds one
     * of the listed roles. The checks run in order, so a user flagged as both super admin and
     * admin is refused by the first test. Any session that is not an org admin falls through to
     * false.
     */
    private boolean canEditWhenOrgAdmin(SUser userInfo){
        if ( AppBootstrap.userSession.isOrgAdmin() ){
            if ( userInfo.isSupperAdmin() ){
                return false;
            }
            if ( userInfo.isAdmin() ){
                return true;
            }
            if ( userInfo.isGroupEducator() ){
                return true;
            }
            // 班主任
            if ( userInfo.isGroupHeadTeacher() ){
                return true;
            }
            // 副班主任
            if ( userInfo.isOnlyTeacher() ){
                return true;
            }
            // 普通学员
            if ( userInfo.isMember() ){
                return true;
            }
            // 试用账号
            if ( userInfo.isTrial() ){
                return true;
            }
            if ( userInfo.isSaler() ){
                return true;
            }
        }
        return false;
    }

    /**
     * A limited session gets masked personal data and fewer controls in several places on this
     * page.
     */
    private boolean isLimitedViewer() {
        return AppBootstrap.userSession.isLimited();
    }

    private boolean isSalerMode() {
        return AppBootstrap.userSession.isSalerRole();
    }

    private boolean isTeacherAccount() {
        return getCurrentUser().isTeacher();
    }

    private boolean isSalerAccount() {
        return getCurrentUser().isSaler();
    }

    /**
     * Picks the teacher-style layout for teacher accounts that are not also members when the
     * session has a group role, for every saler account, and for every limited session. It is
     * evaluated again at several points in onRootViewReady, and each call must agree with the
     * layout that was inflated. It reads getCurrentUser and the session, so both must be settled
     * before the first call.
     */
    private boolean shouldUseTeacherLayout() {
        return (isAchievementEnabled() && isTeacherAccount() && !getCurrentUser().isMember())
                || isSalerAccount()
                || isLimitedViewer();
    }

    private boolean isAchievementEnabled() {
        return AppBootstrap.userSession.isGroupRole();
    }

    /**
     * Group admins may edit pure teachers, members, trial accounts, head teachers and educators,
     * but never admins or super admins. Those two refusals come first, so they win over any other
     * role flag the same user carries.
     */
    private boolean canEditWhenGroupUser(SUser userInfo) {
        if(AppBootstrap.userSession.isGroupAdmin()) {
            if (userInfo.isSupperAdmin()) {
                return false;
            }
            // 管理员
            if (userInfo.isAdmin()) {
                return false;
            }
            // 副班主任
            if (userInfo.isOnlyTeacher()) {
                return true;
            }
            // 普通学员
            if (userInfo.isMember()) {
                return true;
            }
            // 试听账号
            if (userInfo.isTrial()) {
                return true;
            }
            // 班主任
            if (userInfo.isGroupHeadTeacher()) {
                return true;
            }
            // 运营
            if (userInfo.isGroupEducator()) {
                return true;
            }
        }

        return false;
    }

    /* 学校管理员 */
    private boolean canEditWhenHeadmaster(SUser userInfo){
        // Unlike the org-admin and company-admin checks, this one has no super-admin or admin
        // refusal. A school admin gets true for any user holding one of the five listed roles, and
        // false otherwise.
        if ( AppBootstrap.userSession.isSchoolAdmin() ){
            if ( userInfo.isOnlyTeacher() ){
                return true;
            }
            // 普通学员
            if ( userInfo.isMember() ){
                return true;
            }
            // 试听账号
            if ( userInfo.isTrial() ){
                return true;
            }
            // 班主任
            if ( userInfo.isGroupHeadTeacher() ){
                return true;
            }
            // 销售
            if ( userInfo.isSaler() ){
                return true;
            }
        }
        return false;
    }

    private boolean canEditWhenCompanyAdmin(SUser userInfo){
        // Institution managers may edit every listed role, including admins, but a super admin is
        // refused first whatever other flags that user has.
        if ( AppBootstrap.userSession.isInstManager() ){
            if ( userInfo.isSupperAdmin() ){
                return false;
            }
            // 运营
            if ( userInfo.isGroupEducator() ){
                return true;
            }
            if ( userInfo.isAdmin() ){
                return true;
            }
            // 班主任
            if ( userInfo.isGroupHeadTeacher() ){
                return true;
            }
            // 副班主任
            if ( userInfo.isOnlyTeacher() ){
                return true;
            }
            // 普通学员
            if ( userInfo.isMember() ){
                return true;
            }
            // 试用账号
            if ( userInfo.isTrial() ){
                return true;
            }
            // 销售
            if ( userInfo.isSaler() ){
                return true;
            }
        }
        return false;
    }

    // 基本用户类型下的编辑权限
    private boolean canEditWhenUserType(SUser userInfo){
        // Only a member target yields true, and only for a group-role session. isOnlyTeacher is
        // tested first, so a user who is also a member is still refused.
        if ( AppBootstrap.userSession.isGroupRole() ){
            if ( userInfo.isOnlyTeacher() ){
                return false;
            }
            if ( userInfo.isMember() ){
                return true;
            }
            // 试用账号
            if ( userInfo.isTrial() ){
                return false;
            }
            // 班主任
            if ( userInfo.isGroupHeadTeacher() ){
                return false;
            }
            // 销售
            if ( userInfo.isSaler() ){
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onRootViewReady() {
        // Message handlers are registered before the user and views are set up; messages 101 and
        // 104 both schedule the same delayed class refresh.
        super.onRootViewReady();

        addPendingTask(101, new Callback(){
            @Override
            public void onMessage(int what, Object messageonMessage) {
                refreshGroupsLater();
            }
        });

        addPendingTask(104, new Callback(){
            @Override
            public void onMessage(int what, Object messageonMessage) {
                refreshGroupsLater();
            }
        });

        // Message 162 swaps the displayed user only when its payload is an SUser, then re-renders
        // the fields. The layout choice, header buttons and click listeners set earlier in this
        // method are not recomputed.
        addPendingTask(162, new Callback(){
            @Override
            public void onMessage(int what, Object messageonMessage) {
                if ( messageonMessage !=null && messageonMessage instanceof SUser ){
                    currentUser = (SUser) messageonMessage;
                    refreshProfileInfo();
                }
            }
        });

        // Must run before any permission or layout check below, since they all read the current
        // user.
        currentUser = userProvider.getProvidedUser();

        // 导航
        menuBar = new HeaderTitleFragment(fromSource);
        addHeaderView(menuBar);

        // The two layouts hold different views, so fields looked up later that exist in only one
        // layout remain null in the other.
        if (shouldUseTeacherLayout()) {
            inflateContainerStub(R.layout.subview_works_user_teacher);
        }
        else {
            inflateContainerStub(R.layout.subview_works_user_child);
        }


        layoutEdit = (AutoLinearLayout) findView3(R.id.layout_edit);
        if (shouldUseTeacherLayout()) {
            // Teacher layout: the edit entry shows only when the shown user is someone else and at
            // least one of the five role-based checks passes. The checks are ORed, so any single
            // role of the session is enough. A click opens the staff edit screen for the current
            // user.
            if (!AppBootstrap.userSession.isSameUser(getCurrentUser()) &&
                    (canEditWhenOrgAdmin(getCurrentUser())
                            || canEditWhenCompanyAdmin(getCurrentUser())
                            || canEditWhenGroupUser(getCurrentUser())
                            || canEditWhenHeadmaster(getCurrentUser())
                            || canEditWhenUserType(getCurrentUser()))) {
                layoutEdit.setVisibility(View.VISIBLE);
            } else {
                layoutEdit.setVisibility(View.GONE);
            }

            layoutEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    AppBootstrap.soundManager.playClick();
                    AddStaffToInstActivity.Companion.launchEdit(getContext2(), getCurrentUser());
                }
            });
        } else {
            // Child layout: every session that is neither limited nor a student role sees the edit
            // entry, which opens the student edit screen.
            if (AppBootstrap.userSession.isLimited() || AppBootstrap.userSession.isStudentRole()) {
                layoutEdit.setVisibility(View.GONE);
            }
            else {
                layoutEdit.setVisibility(View.VISIBLE);
            }
            layoutEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    AppBootstrap.soundManager.playClick();
                    AddStudentToInstActivity.Companion.startForEdit(getContext2(), getCurrentUser());
                }
            });

            accountTypeText = (TextView) findView3(R.id.tv_account_type_tag);
            // The account type tag is hidden when the current subject is enabled and shown
            // otherwise.
            accountTypeText.setVisibility(AppBootstrap.isCurrentSubjectEnabled() ? View.GONE : View.VISIBLE);

        }

        topOperationLayout = (AutoLinearLayout) findView3(R.id.user_info_top_operation);

        achieveText = (TextView) findView3(R.id.baseinfo_achive);
        starText = (TextView) findView3(R.id.baseinfo_star);
        flowerText = (TextView) findView3(R.id.baseinfo_flower);
        medalText = (TextView) findView3(R.id.baseinfo_medal);
        levelText = (TextView) findView3(R.id.baseinfo_lv);
        levelProgress = (ProgressBar) findView3(R.id.level_progress);
        levelNumText = (TextView) findView3(R.id.baseinfo_lv_num);
        levelNameText = (TextView) findView3(R.id.baseinfo_lv_name);
        ageText = (TextView) findView3(R.id.baseinfo_age);
        classText = (TextView) findView3(R.id.baseinfo_class);

        headImage = (DisguiseImageView) findView3(R.id.baseinfo_head);
        remarkLayout = (AutoRelativeLayout) findView3(R.id.rlRemarkAvictor);
        nicknameNoteText = (TextView) findView3(R.id.baseinfo_remark_avictor);
        studyInfoLayout = (AutoRelativeLayout) findView3(R.id.rlStudyInfo);
        validPeriodLayout = (AutoRelativeLayout) findView3(R.id.rlValidPeriod);
        // This visibility can later be overridden by refreshProfileInfo, which hides the row for
        // limited sessions when the end date is not a limited one.
        validPeriodLayout.setVisibility(AppBootstrap.isQiPei() ? View.GONE : View.VISIBLE);
        remarkInfoLayout = (AutoRelativeLayout) findView3(R.id.rlRemarkInfo);
        addressLayout = (AutoRelativeLayout) findView3(R.id.rlAddress);
        validPeriodText = (TextView) findView3(R.id.tvValidPeriod);
        remarkText = (TextView) findView3(R.id.tvRemark);
        addressText = (TextView) findView3(R.id.tvAddress);
        addressArrow = (ImageView) findView3(R.id.iv_arrow_address);

        birthdayText = (TextView) findView3(R.id.baseinfo_birthday);
        phoneText = (TextView) findView3(R.id.baseinfo_phone);
        usernameText = (TextView) findView3(R.id.baseinfo_username);
        cityText = (TextView) findView3(R.id.baseinfo_city);

        achievementLayout = (AutoLinearLayout) findView3(R.id.llCzz);
        classLayout = (AutoLinearLayout) findView3(R.id.llCj);
        editLayout = (AutoLinearLayout) findView3(R.id.llSzbj);
        bottomSettingLayout = (AutoLinearLayout) findView3(R.id.bottomSettinglayout);
        validArrow = (ImageView) findView3(R.id.iv_arrow_valid_period);

        genderImage = (ImageView) findView3(R.id.ivGender);
        phoneLayout = (AutoLinearLayout) findView3(R.id.llPhoneNum);
        birthdayLayout = (AutoLinearLayout) findView3(R.id.llBirthday);

        schoolText = (TextView) findView3(R.id.baseinfo_school);
        gradeText = (TextView) findView3(R.id.baseinfo_grade);
        genderText = (TextView) findView3(R.id.baseinfo_gender);
        homeAddressText = (TextView) findView3(R.id.baseinfo_address);
        schoolLayout = (AutoLinearLayout) findView3(R.id.ll_school);
        gradeLayout = (AutoLinearLayout) findView3(R.id.ll_grade);
        homeAddressLayout = (AutoLinearLayout) findView3(R.id.ll_homeAddress);

        divider1 = findView3(R.id.vLine1);
        divider2 = findView3(R.id.vLine2);
        divider3 = findView3(R.id.vLine3);
        divider4 = findView3(R.id.vLine4);

        starIcon = (ImageView) findView3(R.id.iv_star);
        flowerIcon = (ImageView) findView3(R.id.iv_flower);
        medalIcon = (ImageView) findView3(R.id.iv_medal);

        // These two views are looked up only in the child layout.
        if (!shouldUseTeacherLayout()) {
            width2Text = (TextView) findView3(R.id.text_width2);
            width4Text = (TextView) findView3(R.id.text_width4);
        }

        // The three achievement icons are set through SkinUtils, so they follow the active skin.
        SkinUtils.setImageResource(starIcon, R.drawable.ls_poster_star);
        SkinUtils.setImageResource(flowerIcon, R.drawable.ls_poster_flower);
        SkinUtils.setImageResource(medalIcon, R.drawable.ls_poster_medal);

        // Header buttons are created only outside QiPei mode, so in that mode the button fields
        // stay null and their listeners are never attached.
        if (!AppBootstrap.isQiPei()) {
            setupActionButtons(menuBar);
        }

        // Layout-level visibility is applied before the fields are filled. The QiPei block at the
        // end of this method runs last and overrides achievementLayout and classLayout as set
        // here.
        updateLayoutVisibility();

        if (!shouldUseTeacherLayout()) {
            // On large screens the two width texts are hidden; on other screens they are shown.
            if (ViewStyleHelper.isLargeScreen(getContext2())) {
                width2Text.setVisibility(View.GONE);
                width4Text.setVisibility(View.GONE);
            } else {
                width2Text.setVisibility(View.VISIBLE);
                width4Text.setVisibility(View.VISIBLE);
            }
        }

        // Fields are filled before bindClickListeners, which reads ishomeschoolAccount and the
        // address parts of the same user.
        refreshProfileInfo();
        bindClickListeners();

        // Runs last, so its hides win over anything updateLayoutVisibility set. The
        // business-school variant keeps achievementLayout INVISIBLE, so it still takes space,
        // while classLayout stays visible. Without business school, classLayout is the INVISIBLE
        // one instead.
        if (AppBootstrap.isQiPei()) {
            schoolLayout.setVisibility(View.GONE);
            gradeLayout.setVisibility(View.GONE);
            remarkLayout.setVisibility(View.GONE);

            if (shouldUseTeacherLayout()) {
                achievementLayout.setVisibility(View.GONE);
                classLayout.setVisibility(View.GONE);
            } else {
                achievementLayout.setVisibility(AppBootstrap.isBusinessSchool() ? View.INVISIBLE : View.GONE);
                classLayout.setVisibility(AppBootstrap.isBusinessSchool() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * UI 初始化相关方法
     */
    private void refreshProfileInfo() {
        // Called at start-up and again for every message 162, and each call rewrites every bound
        // field from getCurrentUser. The head image takes the photo URL with full source height
        // and zero background height.
        headImage.setSourceUrl(getCurrentUser().photourl, true);
        headImage.setSourcePercentHeight(1f);
        headImage.setBackgroundPercentHeight(0f);
        // 需要学生,身份显示装扮头像
        if ( getCurrentUser().dress != null && getCurrentUser().isMember() ) {
            // The dress pendant is applied only for members with a non-null dress.
            headImage.setDisguise(getCurrentUser().dress.headPendant);
        }

        achieveText.setText(getCurrentUser().nickname);
        // Only the child layout binds this tag. Homeschool accounts get the orange background and
        // yellow text, and all others get the blue background and theme colour.
        if (accountTypeText != null) {
            accountTypeText.setText(getCurrentUser().getAccountType());
            SkinUtils.setViewBackgroundDrawable(accountTypeText, getCurrentUser().ishomeschoolAccount
                    ? R.drawable.edit_box_bg_orange_4px : R.drawable.edit_box_bg_blue_4px);
            SkinUtils.setTextColor(accountTypeText, getCurrentUser().ishomeschoolAccount
                    ? R.color.ls_new_color_yellow : R.color.ls_color_theme);
        }

        // Fires the achievements request. Its callback fills the counts and the level later,
        // independent of the rest of this method.
        loadAchievements();

        // Only the string "1" selects the female icon and label. Any other value, including null,
        // falls to the male ones. pickIntByMode chooses one of the two drawable ids given for each
        // case.
        if("1".equals(getCurrentUser().gender)){
            SkinUtils.setImageResource(genderImage,
                    VersionSwitch.pickIntByMode(com.quanevan.tyty.common.R.drawable.ls_userinfo_gender_girl,
                            com.quanevan.tyty.common.R.drawable.ls_userinfo_gender_girl_portrait));
            genderText.setText(SkinUtils.getString(R.string.description_nv));
        }else{
            SkinUtils.setImageResource(genderImage,
                    VersionSwitch.pickIntByMode(com.quanevan.tyty.common.R.drawable.ls_userinfo_gender_boy,
                            com.quanevan.tyty.common.R.drawable.ls_userinfo_gender_boy_portrait));
            genderText.setText(SkinUtils.getString(R.string.description_nan));
        }

        // Age is computed from the birthday string by AppUtils and inserted as text into a
        // localized format string.
        int age = AppUtils.calculateAge(getCurrentUser().birthday);
        ageText.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), String.valueOf(age)));
        // A missing location or an empty city shows "-" in the light colour. The same test drives
        // the colour, so the text and its colour stay in step.
        cityText.setText(getCurrentUser().location != null && !TextUtils.isEmpty(getCurrentUser().location.city)
                ? getCurrentUser().location.city : "-");
        cityText.setTextColor(SkinUtils.getColor(getCurrentUser().location != null && !TextUtils.isEmpty(getCurrentUser().location.city)
                ? R.color.ls_color_black : R.color.ls_color_light));

        // Class names are reloaded on every call, so a user swap also refreshes them.
        refreshGroups();

        // 若不是管理员，不允许查看以下信息
        if (isLimitedViewer() && !AppBootstrap.subjectModelConfig.hasMemberCanViewOthersClasses() && !getCurrentUser().userId.equals(AppBootstrap.userSession.profile.userId)) {
            usernameText.setText(getCurrentUser().username != null && !TextUtils.isEmpty(getCurrentUser().username) ? maskString(getCurrentUser().username) : "-");
            usernameText.setTextColor(SkinUtils.getColor(getCurrentUser().username != null && !TextUtils.isEmpty(getCurrentUser().username) ? R.color.ls_color_black : R.color.ls_color_light));
            phoneText.setText(getCurrentUser().mobile != null && !TextUtils.isEmpty(getCurrentUser().mobile) ? maskString(getCurrentUser().mobile) : "-");
            phoneText.setTextColor(SkinUtils.getColor(getCurrentUser().mobile != null && !TextUtils.isEmpty(getCurrentUser().mobile) ? R.color.ls_color_black : R.color.ls_color_light));

        } else {
            usernameText.setText(getCurrentUser().username != null && !TextUtils.isEmpty(getCurrentUser().username) ? getCurrentUser().username : "-");
            usernameText.setTextColor(SkinUtils.getColor(getCurrentUser().username != null && !TextUtils.isEmpty(getCurrentUser().username) ? R.color.ls_color_black : R.color.ls_color_light));

            phoneText.setText(getCurrentUser().mobile != null && !TextUtils.isEmpty(getCurrentUser().mobile) ? getCurrentUser().mobile : "-");
            phoneText.setTextColor(SkinUtils.getColor(getCurrentUser().mobile != null && !TextUtils.isEmpty(getCurrentUser().mobile) ? R.color.ls_color_black : R.color.ls_color_light));

        }

        nicknameNoteText.setText(TextUtils.isEmpty(getCurrentUser().nicknameNote) ? "-" : getCurrentUser().nicknameNote);
        // Each "-" in a non-empty birthday is replaced with "." for display; an empty birthday
        // shows "-" in the light colour.
        birthdayText.setText(TextUtils.isEmpty(getCurrentUser().birthday) ? "-": getCurrentUser().birthday.replace("-", "."));
        birthdayText.setTextColor(SkinUtils.getColor(TextUtils.isEmpty(getCurrentUser().birthday) ? R.color.ls_color_light : R.color.ls_color_black));

        // School, grade and home address apply only to users who are neither teachers nor salers.
        // For those two account types all three rows are hidden.
        if (!isTeacherAccount() && !isSalerAccount()) {
            // Same masking test as for username and phone. Here school and home address are
            // replaced by asterisks of equal length, so a three-character school shows as "***"
            // and the content is hidden but not its length.
            if (isLimitedViewer() && !AppBootstrap.subjectModelConfig.hasMemberCanViewOthersClasses() && !getCurrentUser().userId.equals(AppBootstrap.userSession.profile.userId)) {
                // 学校
                if (TextUtils.isEmpty(getCurrentUser().school)) {
                    schoolLayout.setVisibility(View.GONE);
                } else {
                    schoolLayout.setVisibility(View.VISIBLE);
                    schoolText.setText(StringsKt.repeat("*", getCurrentUser().school.length()));
                }

                // 地址
                if (TextUtils.isEmpty(getCurrentUser().homeAddress)) {
                    homeAddressLayout.setVisibility(View.GONE);
                } else {
                    homeAddressLayout.setVisibility(View.VISIBLE);
                    homeAddressText.setText(StringsKt.repeat("*", getCurrentUser().homeAddress.length()));
                }
                homeAddressText.setText(TextUtils.isEmpty(getCurrentUser().homeAddress) ? SkinUtils.getString(R.string.description_wsz) : StringsKt.repeat("*", getCurrentUser().homeAddress.length()));
            }else{
                // 学校
                if (TextUtils.isEmpty(getCurrentUser().school)) {
                    schoolLayout.setVisibility(View.GONE);
                } else {
                    schoolLayout.setVisibility(View.VISIBLE);
                    schoolText.setText(getCurrentUser().school);
                }

                // 地址
                if (TextUtils.isEmpty(getCurrentUser().homeAddress)) {
                    homeAddressLayout.setVisibility(View.GONE);
                } else {
                    homeAddressLayout.setVisibility(View.VISIBLE);
                    homeAddressText.setText(getCurrentUser().homeAddress);
                }
                homeAddressText.setText(TextUtils.isEmpty(getCurrentUser().homeAddress) ? SkinUtils.getString(R.string.description_wsz) : getCurrentUser().homeAddress);
            }

            // 年级
            gradeText.setText(TextUtils.isEmpty(getCurrentUser().grade) ?"-": getCurrentUser().grade);
            gradeText.setTextColor(SkinUtils.getColor(TextUtils.isEmpty(getCurrentUser().grade) ? R.color.ls_color_light : R.color.ls_color_black));
        } else {
            schoolLayout.setVisibility(View.GONE);
            gradeLayout.setVisibility(View.GONE);
            homeAddressLayout.setVisibility(View.GONE);
        }


        // Non-limited sessions see "-" for homeschool accounts and the ValidityUtils text for
        // everyone else. Limited sessions see the row only when isLimitedDate accepts the end
        // date; otherwise the row is hidden.
        if( !AppBootstrap.userSession.isLimited() ) {
            if (getCurrentUser().ishomeschoolAccount) {
                validPeriodText.setText("-");
            } else {
                // 有效期
                validPeriodText.setText(ValidityUtils.getUserValidityText(getCurrentUser()));
            }
        }else{
            if(ValidityUtils.isLimitedDate(getCurrentUser().endDate)) {
                validPeriodText.setText(ValidityUtils.getUserValidityText(getCurrentUser()));
            }else {
                validPeriodLayout.setVisibility(View.GONE);
            }
        }

        /* 备注 */
        remarkText.setText(TextUtils.isEmpty(getCurrentUser().remark)?SkinUtils.getString(R.string.description_s_zhi):getCurrentUser().remark);

        /* 地址 */
        String province = getCurrentUser().province!=null&&!getCurrentUser().province.equals("null")?getCurrentUser().province:"";
        String city = getCurrentUser().city!=null&&!getCurrentUser().city.equals("null")?"-"+getCurrentUser().city:"";
        String district = getCurrentUser().district!=null&&!getCurrentUser().district.equals("null")?"-"+getCurrentUser().district:"";
        String address = getCurrentUser().receiveAddress!=null&&!getCurrentUser().receiveAddress.equals("null")?"-"+getCurrentUser().receiveAddress:"";
        String addressInfo = province+"-"+city+"-"+district+" "+address;
        // The row depends only on receiveAddress. Without it the row is hidden even when province,
        // city or district are present.
        if(TextUtils.isEmpty(address)){
            addressLayout.setVisibility(View.GONE);
        }else {
            addressLayout.setVisibility(View.VISIBLE);
            addressText.setText(addressInfo);
        }

        // In saler mode a present address gets the theme colour and an arrow, which matches the
        // popup that bindClickListeners attaches in that mode. Study info is hidden for every
        // saler-mode session.
        if(isSalerMode()) {
            if(TextUtils.isEmpty(address)){
                addressLayout.setVisibility(View.GONE);
            }else {
                addressText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                addressArrow.setVisibility(View.VISIBLE);
            }

            studyInfoLayout.setVisibility(View.GONE);
        }

        // These later checks run after the address and study rows were set and override what was
        // chosen above.
        if(AppBootstrap.subjectModelConfig.isWaterMelonStyle()){
            studyInfoLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
        }

        if (AppBootstrap.isQiPei()) {
            studyInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called once from onRootViewReady. Most listeners read getCurrentUser at click time; the
     * saler-mode address text is the exception, noted below.
     */
    private void bindClickListeners() {
        remarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // 修改昵称
                showRemarkEditDialog();
            }
        });

        // Opens the shown user's home page under the signed-in institution's code.
        studyInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                HomePageActivity.launchUserPage(getContext2(), AppBootstrap.userSession.institution.code, getCurrentUser().userId);
            }
        });

        // 当用户为学校管理员和机构管理员时，有效期可以编辑
        if (AppBootstrap.userSession.isInstAdmin() || AppBootstrap.userSession.isSchoolAdmin()) {
            // Only institution admins and school admins get a clickable validity row with theme
            // colour and an arrow. The arrow is hidden for homeschool accounts, and
            // onValidityRowClick ignores their clicks too. Other sessions see plain black text and
            // get no listener.
            validPeriodLayout.setOnClickListener(this::onValidityRowClick);
            validArrow.setVisibility(getCurrentUser().ishomeschoolAccount ? View.GONE : View.VISIBLE);
            validPeriodText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        } else {
            validArrow.setVisibility(View.GONE);
            validPeriodText.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
        }

        // 修改备注
        remarkInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showRemarkDialog();
            }
        });

        // 收货地址
        if(!isSalerMode()){
            // Outside saler mode the address row opens the receiver address dialog for the user
            // current at click time.
            addressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    showAddressDialog(getCurrentUser());
                }
            });
        }else {
            // The address text is concatenated once, when listeners are bound. The popup therefore
            // keeps the parts of the user shown at that moment, even after a message 162 swaps the
            // user.
            String address = getCurrentUser().province + getCurrentUser().city + getCurrentUser().district + getCurrentUser().receiveAddress;
            addressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    MessageDialog.showTitleDialog(getContext2(), address, SkinUtils.getString(com.quanevan.tyty.common.R.string.button_g_bi), null);
                }
            });
        }
    }

    /**
     * Adds five text buttons to the header in a fixed order, then hides each one the session may
     * not use. All five exist and get listeners even when hidden.
     */
    private void setupActionButtons(HeaderTitleFragment menuBar) {
        assignClassButton = menuBar.addTextButton(SkinUtils.getString(R.string.button_fpbj));
        chatButton = menuBar.addTextButton(SkinUtils.getString(R.string.button_fxx));
        giveScoreButton = menuBar.addTextButton(SkinUtils.getString(R.string.button_jljf));
        shareContentButton = menuBar.addTextButton(SkinUtils.getString(R.string.button_fxnr));
        addFriendButton = menuBar.addTextButton(SkinUtils.getString(R.string.button_jwhy));

        assignClassButton.setVisibility(canAssignClass() ? View.VISIBLE : View.GONE);
        chatButton.setVisibility(canShowChatButton() ? View.VISIBLE : View.GONE);
        giveScoreButton.setVisibility(canShowAchievementButton() ? View.VISIBLE : View.GONE);

        // Sharing needs strict share-books support, a group-role session, the share-to-other
        // config flag, a shown user other than the signed-in one, and a target that is not a
        // saler.
        boolean shareEnabled = SubjectModelRegistry.isShareBooksEnabledStrict() && AppBootstrap.userSession.isGroupRole()
                && AppBootstrap.subjectModelConfig.hasShareToOther
                && !getCurrentUser().userId.equals(AppBootstrap.userSession.profile.userId) && !isSalerAccount();
        shareContentButton.setVisibility(shareEnabled ? View.VISIBLE : View.GONE);

        // Add-friend shows only for users who are not already cached as friends and are not the
        // signed-in user, when the institution allows friends and neither the session nor the
        // target is a saler.
        boolean addFriendAvailable = !AppBootstrap.appRuntime.friendCache.isFriend(getCurrentUser().userId)
                && !getCurrentUser().userId.equals(AppBootstrap.userSession.profile.userId)
                && AppBootstrap.userSession.institution.hasFriend && !isSalerMode() && !isSalerAccount();
        addFriendButton.setVisibility(addFriendAvailable ? View.VISIBLE : View.GONE);

        // All four divider lines are hidden whenever the header buttons are created.
        divider1.setVisibility(View.GONE);
        divider2.setVisibility(View.GONE);
        divider3.setVisibility(View.GONE);
        divider4.setVisibility(View.GONE);

        assignClassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (popupMenu == null) {
                    popupMenu = new ClassAssignHelper(getContext2());
                }
                popupMenu.openForUser(getCurrentUser(), isTeacherAccount());
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openChat();
            }
        });

        giveScoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                giveIntegrationPoints();
            }
        });

        shareContentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openBookShareSelector();
            }
        });

        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showAddFriendDialog();
            }
        });

        // The contact button exists only for non-limited sessions. Group admins see it only when
        // the institution's showMobile is set, student-role sessions only when showStudentTel is
        // set, and everyone else always. isProduct7 is checked last and hides it in every case.
        if (!AppBootstrap.userSession.isLimited()) {
            View button = menuBar.addImageButton(R.drawable.btn_contact);

            if (AppBootstrap.userSession.isGroupAdmin() ){
                button.setVisibility(AppBootstrap.userSession.institution.showMobile ? View.VISIBLE : View.GONE);
            }else if (AppBootstrap.userSession.isStudentRole()){
                button.setVisibility(AppBootstrap.userSession.institution.showStudentTel ? View.VISIBLE : View.GONE);
            } else {
                button.setVisibility(View.VISIBLE);
            }

            button.setOnClickListener(this::onDialPhoneClick);
            if (AppBootstrap.isProduct7()) {
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies layout visibility in a fixed sequence where later blocks override earlier ones. For
     * example, editLayout is hidden for saler accounts, then reset by the masking test, and
     * finally hidden again under isProduct7 or isWaterMelonStyle/isAttainmentStyle.
     */
    private void updateLayoutVisibility() {
        View actionView = findView3(R.id.user_baseinfo_action_container);
        // Under isProduct7Independent the action container keeps its space but is INVISIBLE.
        if (AppBootstrap.isProduct7Independent()) {
            actionView.setVisibility(View.INVISIBLE);
        } else {
            actionView.setVisibility(View.VISIBLE);
        }

        // The teacher layout never shows the bottom settings area.
        if (shouldUseTeacherLayout()) {
            bottomSettingLayout.setVisibility(View.GONE);
        }

        if( isSalerAccount() ){
            phoneLayout.setVisibility(View.GONE);
            birthdayLayout.setVisibility(View.GONE);
            classLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
        }

        // Sessions that get masked data keep editLayout's space but see nothing in it (INVISIBLE);
        // every other session sees it.
        if (isLimitedViewer() && !AppBootstrap.subjectModelConfig.hasMemberCanViewOthersClasses() && !getCurrentUser().userId.equals(AppBootstrap.userSession.profile.userId)) {
            editLayout.setVisibility(View.INVISIBLE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
        }

        // Achievement and class rows appear only for users who are not teachers or salers, outside
        // isProduct7, and when the session is not a saler role.
        if (!getCurrentUser().isTeacher()
                && !AppBootstrap.isProduct7()
                && !isSalerAccount()
                && !AppBootstrap.userSession.isSalerRole()) {
            achievementLayout.setVisibility(View.VISIBLE);
            classLayout.setVisibility(View.VISIBLE);
        } else {
            achievementLayout.setVisibility(View.GONE);
            classLayout.setVisibility(View.GONE);
        }

        if (AppBootstrap.isProduct7()) {
            editLayout.setVisibility(View.GONE);
        }

        // These styles hide the top operations, class row and edit row, but keep the achievement
        // row's space by making it INVISIBLE.
        if (AppBootstrap.subjectModelConfig.isWaterMelonStyle() || AppBootstrap.subjectModelConfig.isAttainmentStyle()) {
            topOperationLayout.setVisibility(View.GONE);
            classLayout.setVisibility(View.GONE);
            achievementLayout.setVisibility(View.INVISIBLE);
            editLayout.setVisibility(View.GONE);
        }
    }

    private void refreshGroupsLater() {
        // Skips scheduling when the hosting activity is gone. Otherwise the classes reload on the
        // main handler after 2000 ms; aliveness is checked only at scheduling time.
        if (getContext2() == null || !getContext2().isActivityAlive()) {
            return;
        }
        AppBootstrap.appRuntime.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshGroups();
            }
        }, 2000);

    }

    /**
     * 用户动作相关方法
     */
    // 展示添加好友dialog
    private void showAddFriendDialog() {
        // The request dialog requires non-empty input and turns off its length check. The typed
        // text is passed to requestFriend along with the shown user's id.
        new InputDialog(getContext2(), SkinUtils.getString(R.string.title_t_shi),"",
                SkinUtils.getString(R.string.description_fjxx),
                new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String content) {
                        ServiceRegistry.signService.requestFriend(getCurrentUser().userId, content, new ResponseCallback<ServiceResponse>() {
                            @Override
                            public void onResult(ServiceResponse resp, Exception e) {
                                // Success needs a non-null response that reports success and no
                                // exception. Otherwise the toast shows the response's message or,
                                // when there is no response, the exception's message.
                                if( resp != null && resp.isSucess() && e==null ){
                                    String message = String.format(SkinUtils.getString(R.string.message_tst_send_friend_ask_success),NickNameDisplay.userDisplayName(getCurrentUser()));
                                    ToastUtils.makeToast(getContext2(), message, Toast.LENGTH_SHORT).show();
                                }else {
                                    String message = resp != null ? resp.message : e.getMessage();
                                    ToastUtils.makeToast(getContext2(), message, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        });
                    }
                }).setRequireInput(true).setCheckLength(false).show();
    }

    // 点击有效期
    private void onValidityRowClick(View view){
        ClickTracker.onClick(view);
        // Homeschool accounts have no editable validity, so clicks on their row do nothing.
        if ( getCurrentUser().ishomeschoolAccount == false ) {
            showValidityDialog();
        }
    }

    // 打电话
    private void onDialPhoneClick(View view){
        ClickTracker.onClick(view);
        // The signed-in user's own mobile is never used here; the number dialed comes from the
        // shown user.
        if ( getCurrentUser() != null ) {
            // A mobile that fails AppUtils.isValidPhoneNumber shows a bind-phone toast and stops
            // there.
            if (! AppUtils.isValidPhoneNumber(getCurrentUser().mobile))   {
                ToastUtils.makeToast(getContext2(),SkinUtils.getString(R.string.message_tst_bind_phoneNum),Toast.LENGTH_SHORT).show();
                return;
            }
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + getCurrentUser().mobile);
            intent.setData(data);
            startActivity2(intent);
        }
    }

    // 学生信息加*加密
    private String maskString(String input) {
        // Null or empty input gives an empty string. Up to four characters become all asterisks,
        // so "abcd" gives "****". Longer input is trimmed and keeps its first two and last two
        // characters, so "abcdefg" gives "ab***fg".
        if(TextUtils.isEmpty(input)){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (input.length() <= 4) {
            for (int i = 0; i < input.length(); i++) {
                sb.append("*");
            }
        } else {
            char[] str = input.trim().toCharArray();
            for (int i = 0; i < str.length; i++) {
                if (i == 0 || i == 1|| i == str.length - 2 || i == str.length - 1) {
                    sb.append(str[i]);
                } else {
                    sb.append("*");
                }
            }
        }
        return sb.toString();
    }

    // 为学员送积分，非机构运营/园长时只能为自己的学生送积分
    private void giveIntegrationPoints(){
        // Users whose isvalidate is false are rejected with a not-activated toast before any
        // permission check.
        if (! getCurrentUser().isvalidate ){
            ToastUtils.makeToast(getContext2(),SkinUtils.getString(R.string.message_tst_student_not_activate),Toast.LENGTH_SHORT).show();
            return;
        }
        // Institution managers and group admins skip the relation lookup. Every other session
        // needs the server to report isMyStudent for this user before the dialog opens.
        if ( AppBootstrap.userSession.isInstManager()
                || AppBootstrap.userSession.isGroupAdmin() ){
            showSendIntegrationDialog();
        }
        else {
            ServiceRegistry.albumService.getRelation(getCurrentUser().userId, new ResponseCallback<RelationResponse>() {
                @Override
                public void onResult(RelationResponse response, Exception e) {
                    // isMyStudent is read only when ErrorHandler accepts the response.
                    if ( ErrorHandler.handleErrorWithMessage(getContext2(),response,e,SkinUtils.getString(R.string.message_tst_send_integration)) ) {
                        if (response.isMyStudent) {
                            showSendIntegrationDialog();
                        } else {
                            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_can_only_give_their_students_to_send_points), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the stored user, or the provider's user while none is stored. Most callers
     * dereference the result directly.
     */
    private SUser getCurrentUser() {
        return (currentUser == null) ? userProvider.getProvidedUser() : currentUser;
    }

    // 分享内容
    private void openBookShareSelector() {
        // Without myMaterialLibrary a book search screen opens; with it, the music-course selector
        // opens in share-to-friend mode. Both use a selection listener created for the current
        // user and ignore the activity result.
        if(AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
            SelectBookActivity_H.launchOnlySearch(getContext2(), true,
                    SelectBookShareToFriend.createListenerCreator(getCurrentUser()),
                    SelectBookShareToFriend.createParameter(),
                    new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent resultIntent) {
                }
            });
        }else{
            SelectMusicCourseActivity_H.start(activity.getHostActivity2(), true,
                    SelectBookShareToFriend.createListenerCreator(getCurrentUser()),
                    new SelectMusicCoursePresenter.Parameter(true, "eFromShareFriend",false, false),
                    new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent resultIntent) {
                        }
                    });
        }
    }

    // 送积分
    private void showSendIntegrationDialog() {
        // The dialog targets the shown user's id. The page itself shows no change when points are
        // given; success only broadcasts POINTS_GIVEN with a null payload.
        GivePointDialog dialog = new GivePointDialog(getContext2(), this.getCurrentUser().userId);
        dialog.setOwnerActivity(getContext2());
        dialog.setListener(new GivePointDialog.PointsListener() {
            @Override
            public void onPointsGiven(int finalScore) {
                AppBootstrap.appRuntime.eventBus.sendMessage(EventCodes.POINTS_GIVEN, null);
            }
        });
        dialog.show();
    }

    // 权限管理
    // 是否可以分配班级
    private boolean canAssignClass(){
        // Saler accounts can never be assigned. Institution managers may assign anyone but a super
        // admin, school admins only pure teachers and members, and group admins only educators who
        // are not super admins. Every other session gets false.
        if ( isSalerAccount() ){
            return false;
        }
        if ( AppBootstrap.userSession.isInstManager() &&  (!getCurrentUser().isSupperAdmin()) ) {
            return true;
        }
        // 学校管理员只有对老师和学生可以分配班级
        if ( AppBootstrap.userSession.isSchoolAdmin() &&
                ( getCurrentUser().isOnlyTeacher() || getCurrentUser().isMember() ) ) {
            return true;
        }
        if ( AppBootstrap.userSession.isGroupAdmin() ){
            if ( getCurrentUser().isSupperAdmin() ){
                return false;
            }
            if ( getCurrentUser().isGroupEducator() ) {
                return true;
            }
        }
        return false;
    }

    // 是否可以给积分
    private boolean canShowAchievementButton() {
        // The points button needs a target that is neither a saler nor a teacher, the achievement
        // config switched on, and a group-role session.
        if (isSalerAccount()) {
            return false;
        }

        // 判断是否开启成就系统
        if(!AppBootstrap.subjectModelConfig.isHasAchievement()){
            return false;
        }
        if (isTeacherAccount()) {
            return false;
        }

        return isAchievementEnabled();
    }

    // 是否显示聊天按钮
    private boolean canShowChatButton(){
        if ( isSalerAccount() ){
            return false;
        }
        // Chat shows only for institution staff, and then only if the target is a cached friend or
        // a teacher, or the session has a group role. Saler targets never get it.
        boolean isFriend = AppBootstrap.appRuntime.friendCache.isFriend(getCurrentUser().userId);
        return AppBootstrap.userSession.isInstStaff() && ( isFriend
                || isTeacherAccount()
                || AppBootstrap.userSession.isGroupRole() );
    }

    /**
     * UI更新相关方法
     */
    // 修改昵称
    public void showRemarkEditDialog() {
        // The dialog is prefilled from the nickname-note view, with the "-" placeholder turned
        // into empty text. Input is capped at 50 characters, and an empty confirm is rejected with
        // a toast instead of being sent.
        InputDialog inputDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.title_t_shi),
                (TextUtils.isEmpty(nicknameNoteText.getText().toString()) || TextUtils.equals(nicknameNoteText.getText().toString(),"-"))?
                        "":nicknameNoteText.getText().toString(),SkinUtils.getString(R.string.description_set_remark_nickname_num_limit),
                new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String content) {
                        if ( !TextUtils.isEmpty(content) ){
                            updateNicknameNote(content);
                        }else {
                            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_remark_not_null), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        inputDialog.setMaxLength(50).setLengthError(SkinUtils.getString(R.string.description_bzncgcqkzz)).show();
    }

    // 更新备注
    public void updateRemark(String remark) {
        // 获取现有昵称（去除"-"）
        String currentNickname = nicknameNoteText.getText().toString().trim();
        // The current note is sent together with the remark in NicknameArgu. The "-" placeholder
        // is mapped back to empty first, so it is never sent as a note.
        if (TextUtils.equals("-", currentNickname)) {
            currentNickname = "";
        }

        ServiceRegistry.userService.updateNickname(new NicknameArgu(getCurrentUser().userId, currentNickname, remark), new ResponseCallback<GetUserResponse>() {
            @Override
            public void onResult(GetUserResponse response, Exception e) {
                if ( ErrorHandler.handleErrorWithMessage(getContext2(),response,e,SkinUtils.getString(R.string.message_tst_modify_remark_info)) ) {
                    // On success both the view and the shared SUser take the new remark, so the
                    // next remark dialog starts from it.
                    remarkText.setText(remark);
                    getCurrentUser().remark = remark;
                }
            }
        });
    }

    // 发起聊天
    public void openChat(){
        // Created only once; later calls reuse it with input disabled even if the shown user has
        // changed.
        if ( chatDialog == null ) {
            chatDialog = new ChatSubview(activity, chatHelper, 1, getCurrentUser().hxUsername);
            chatDialog.setInputEnabled(false);
        }
        // reloadChat runs each time the view is added to the container.
        if ( dialogManager != null ) {
            dialogManager.addSubview(chatDialog);
            chatDialog.reloadChat();
        }
    }

    // 展示修改备注窗口
    public void showRemarkDialog(){
        RemarkEditDialog editDialog = new RemarkEditDialog(getContext2());
        // Prefills only when the user already has a remark; otherwise the dialog opens empty.
        if( !TextUtils.isEmpty(getCurrentUser().remark) ){
            editDialog.setInitialText(getCurrentUser().remark);
        }
        editDialog.setListener(new RemarkEditDialog.OnRemarkConfirmListener() {
            @Override
            public void onConfirm(View dialog,String remark) {
                updateRemark(remark);
            }
        });
        editDialog.show();
    }

    // 展示有效期对话框
    public void showValidityDialog(){
        ValidityDialog validityDialog = new ValidityDialog(getContext2());
        // Captured when the dialog opens, so the update request targets that user even if the
        // current user changes before confirming.
        final SUser user = getCurrentUser();
        validityDialog.showForValidUser(user, false);
        validityDialog.setListener(new ValidityListener() {
            private void onValidityUpdated(ValidityInfo validityInfo,ServiceResponse response,Exception e) {
                // 修改有效期
                if ( ErrorHandler.handleErrorAndShow(getContext2(),response,e,SkinUtils.getString(R.string.message_tst_set_validity_date),true) ) {
                    // Copies the confirmed end date, duration type and duration into the shown
                    // user, then rebuilds the validity text from them.
                    getCurrentUser().endDate = validityInfo.endDate;
                    getCurrentUser().timeDurType = validityInfo.durType;
                    getCurrentUser().duration = validityInfo.duration;
                    validPeriodText.setText(ValidityUtils.getUserValidityText(getCurrentUser()));
                }
            }

            @Override
            public void onChoice(eChoice choice, eGroupRole role, eValidityType timeType, String value) {
                // The update request always carries a single user id.
                List<String> userIds = new ArrayList<>();
                userIds.add(user.userId);
                final SUserTimeArgu argu = new SUserTimeArgu(userIds);

                // ValidityInfo derives the end date or the duration from the chosen type and
                // value, taking the user's activation flag into account.
                final ValidityInfo validityInfo = new ValidityInfo(timeType,value,user.isvalidate);
                // An active_day choice sends a duration type and length; any other time type sends
                // the computed end date.
                if ( validityInfo.timeType == eTimeType.active_day ){
                    argu.setActiveDay(validityInfo.durType,validityInfo.duration);
                }
                else {
                    argu.setEndDate(validityInfo.endDate);
                }
                ServiceRegistry.meetingService.updateValidity(argu, (response, e) -> onValidityUpdated(validityInfo, response, e));
            }
        });
        validityDialog.setOnCancelListener(null);
        validityDialog.show();
    }

    /**
     * 服务请求相关方法
     */
    private void loadAchievements(){
        // Star, flower and medal counts are filled only when a response arrives without an
        // exception; on failure the previous text stays. The level is shown only for users who are
        // not teachers.
        ServiceRegistry.albumService.getAchievement(getCurrentUser().userId, new ResponseCallback<GetAchievementResponse>() {
            @Override
            public void onResult(GetAchievementResponse response, Exception e) {
                if ( response != null && e == null ) {
                    flowerText.setText(TextUtils.isEmpty(String.valueOf(response.flower))? "0" :String.valueOf(response.flower));
                    starText.setText(TextUtils.isEmpty(String.valueOf(response.star))? "0" :String.valueOf(response.star));
                    medalText.setText(TextUtils.isEmpty(String.valueOf(response.thumb))? "0" :String.valueOf(response.thumb));
                    if ( !getCurrentUser().isTeacher() ) {
                        showLevel(response.userLevel);
                    }
                }
            }
        });
    }

    // 修改备注昵称
    public void updateNicknameNote(final String nicknameNote) {
        // Sends the user id with the new note only. On success it updates the view and the shared
        // SUser so the next edit dialog is prefilled with it.
        ServiceRegistry.userService.updateNickname(new NicknameArgu(getCurrentUser().userId, nicknameNote), new ResponseCallback<GetUserResponse>() {
            @Override
            public void onResult(GetUserResponse response, Exception e) {
                if ( ErrorHandler.handleErrorWithMessage(getContext2(),response,e,SkinUtils.getString(R.string.description_xgbzm)) ) {
                    nicknameNoteText.setText(nicknameNote);
                    getCurrentUser().nicknameNote = nicknameNote;
                }
            }
        });
    }

    // 小组信息
    public void refreshGroups() {
        // Requests the user's classes with the arguments 0 and 19 and joins their titles with "、".
        // Titles A and B build "A、B、", and the trailing separator is dropped to give "A、B". A
        // missing or empty list shows "-" in the light colour.
        ServiceRegistry.bannerService.getUserClasses(getCurrentUser().userId, 0, 19, new ResponseCallback<GroupsResponse>() {
            @Override
            public void onResult(GroupsResponse response, Exception e) {
                if ( ErrorHandler.handleErrorWithMessage(getContext2(),response,e,SkinUtils.getString(R.string.description_hqszbj)) ) {
                    if (response.groups != null && response.groups.size() > 0) {
                        StringBuffer stringBuffer = new StringBuffer();
                        for (SGroupInfo groupInfo : response.groups) {
                            stringBuffer.append(groupInfo.title);
                            stringBuffer.append("、");
                        }

                        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                        String strClass = stringBuffer.toString();
                        classText.setText(strClass);
                        classText.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                    } else {
                        classText.setText("-");
                        classText.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
                    }
                }
            }
        });
    }

    public void showAddressDialog(SUser user){
        // Name, mobile and joined address for the dialog are all derived from the passed user by
        // ReceiverAddressDialog's static helpers.
        new ReceiverAddressDialog.Builder()
                .setTitle(SkinUtils.getString(R.string.title_shdz))
                .setName(ReceiverAddressDialog.getContactName(user))
                .setMobile(ReceiverAddressDialog.getContactMobile(user))
                .setAddress(ReceiverAddressDialog.joinAddress(user))
                .build(getContext2())
                .show();
    }

    /**
     * The bar shows UserLevel.progressPercent(), where an empty currentExp or endExp counts as 0.
     * Above 12 percent the standard bar drawable is used; at 12 or below, the alternate one.
     */
    public void showLevel(UserLevel levelInfo) {
        if (levelInfo != null) {
            int percentage = levelInfo.progressPercent();
            Drawable drawable = (percentage > 12)
                    ? SkinUtils.getDrawable(R.drawable.student_level_processbar)
                    : SkinUtils.getDrawable(R.drawable.student_level_progressbartwo);
            levelProgress.setProgressDrawable(drawable);
            levelProgress.setProgress(percentage);
            // Shows current and end experience, each empty value as 0. With currentExp "40" and an
            // empty endExp, the text is "40/0".
            levelNumText.setText(String.format("%s/%s",  TextUtils.isEmpty(levelInfo.currentExp)? "0" : levelInfo.currentExp,
                    !TextUtils.isEmpty(levelInfo.endExp)?levelInfo.endExp:"0"));
            // An empty level shows as "Lv-".
            levelText.setText(String.format("Lv%s", !TextUtils.isEmpty(levelInfo.level) ? levelInfo.level : "-"));
            String levelName = levelInfo.levelName;
            levelNameText.setText(levelName);
        } else {
            // With no level info the bar switches to the alternate drawable and shows "0/0", "Lv-"
            // and "-", but its progress value is left as it was.
            Drawable drawable = SkinUtils.getDrawable(R.drawable.student_level_progressbartwo);
            levelProgress.setProgressDrawable(drawable);
            levelNumText.setText(String.format("%s/%s", "0", "0"));
            levelText.setText(String.format("Lv%s","-"));
            levelNameText.setText("-");
        }
    }
}
