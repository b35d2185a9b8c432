/*
 * Shows one user's profile screen, with a tab strip down the left column whose tabs depend on the
 * viewer's session role, the app's subject config and the shown user's role. onCreate reads the
 * user_id, open_type and open_content_index extras and then calls loadUserInfo, which shows a
 * loader and fetches the user. onUserInfoLoaded stores the user and builds the menu the first
 * time; later loads hand the user to the given callback instead. The static launch helpers all
 * write those same extras and target whichever class VersionSwitch picks. onDestroy releases the
 * navigator, the chat view and the scroll view.
 */
package com.quanevan.tyty.inst.ui.user.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eWordListType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.SwitchSubjectControl;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.remark.LectureRemarkFragment;
import com.quanevan.tyty.inst.ui.course.remark.eRemarkFromType;
import com.quanevan.tyty.qpinst.ui.user.info.ShowUserInfoActivity_V;

import app.institution.WorksTabFragment;

import user.select.UserProvider;
import user.select.UserCallback;

import app.obvarex.OrderRecordsFragment;
import app.obvarex.CourseHourPanel;
import app.obvarex.ArrangedCourseList;

import ui.listener.UserInfoView;
import ui.listener.ChatCloseListener;

import resource.SkinUtils;

import app.homework.today.HomeworkTabPage;

import app.opus.TeacherWorksPage;
import app.opus.WorksTabPage;

import app.report.AchievementPage;

import ui.subview.PageNavigator;

import app.helper.ViewStyleHelper;

import app.galrodex.IntentionFragment2;

import leveltest.LevelTestListPage;

import app.rewards.PointsMenuPage;

import app.userwords.UserWordsPage;

import app.version.VersionSwitch;

/**
 * As UserProvider it hands out the loaded user to the pages it creates. As ChatCloseListener it
 * decides what the chat tab shows once a chat closes.
 */
public class ShowUserInfoActivity extends SubviewSplitActivity implements UserProvider, ChatCloseListener {

    /** The split layout whose left column holds the tab strip (scrollview) and the stubs (snapShot_auto, bottom_layout) that this screen fills. */
    public ShowUserInfoActivity() {
        super(R.layout.activity_split_notice_base);
    }
    /**
     * Stays null until a fetch succeeds. buildMenu runs only after it is set, because almost every
     * branch reads getProvidedUser().
     */
    private SUser user;

    /**
     * Also serves as the "menu already built" marker: onUserInfoLoaded builds the menu only while
     * this is null.
     */
    private UserInfoView chatItem;

    /**
     * Comes from the "user_id" extra. When it is empty, onCreate stops before any view or fetch is
     * set up.
     */
    private String userId;

    /**
     * The raw "open_type" extra, which is an eOpenType name or null. It picks the initial tab and
     * whether the chat opens right away.
     */
    private String openType;
    private boolean hasMessageHistory;

    /**
     * Created in each menu build. For staff viewers it is the chat tab's content, and chatItem is
     * pushed onto it. For other viewers it is only passed into chatItem.
     */
    private PageNavigator actionList;
    private NoticeScrollView scrollView;
    /**
     * Defaults to 0 and only reaches CourseHourPanel.
     */
    private int openContentIndex;

    /**
     * Tabs appear in the order of the bindTextStyled and bindStringTagButton calls, so the chat or
     * info tab always comes first at index 0. This method needs user and scrollView to be set
     * already.
     */
    private void buildMenu() {

        // Under a sale config the legacy builder runs instead. It always uses the learner label
        // and has no teacher branch, no growth-footprint tab and no word-book tab.
        if (AppBootstrap.subjectModelConfig.isSale()) {

            buildMenuLegacy();

            return;
        }

        actionList = new PageNavigator(this);

        // For staff the tab shows the navigator, with chatItem as its first page. For everyone
        // else chatItem itself is the tab.
        if (AppBootstrap.userSession.isStaff()) {
            // This flag also drives onChatClose. It is only set here and in the legacy staff
            // branch, where actionList always exists.
            hasMessageHistory = eOpenType.MESSAGEHISTROY.toString().equals(openType) || (AppBootstrap.appRuntime.trackerHelper.chat.getUnreadCount(user.hxUsername) > 0);
            int id = getProvidedUser().isTeacher() ? R.string.button_lsxx : R.string.button_xyxx;
            chatItem = new UserInfoView(activity, SkinUtils.getString(id), self(), self(), actionList);


            // A chat is opened straight away either when the screen was launched for message
            // history or when unread messages exist; for example, 3 unread opens the chat.
            // Otherwise the info view is pushed onto the navigator.
            if (hasMessageHistory) {
                chatItem.openChat();
            } else {
                actionList.push(chatItem);
            }

            bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(id), actionList);

        } else {
            // A saler gets the sale-info title. Anyone else gets the teacher label or the learner
            // label, depending on the shown user's role.
            String itemName;
            if (getProvidedUser().isSaler()) {
                itemName = SkinUtils.getString(R.string.title_sale_info);
            } else {
                itemName = SkinUtils.getString(getProvidedUser().isTeacher() ? R.string.button_lsxx : R.string.button_xyxx);
            }

            chatItem = new UserInfoView(activity, itemName, self(), self(), actionList);
            bindTextStyled(scrollView.createSpacerItem(this), itemName, chatItem);
        }

        // The attainment style keeps only the first tab.
        if (AppBootstrap.subjectModelConfig.isAttainmentStyle()) {
            setCurrentIndex(0);
        } else if (getProvidedUser().isTeacher()) {

            // The watermelon style returns here, so teachers get no works tab and no course tab.
            if (AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {

                setCurrentIndex(0);
                return;
            }

            SubjectModelConfig config = AppBootstrap.subjectModelConfig;
            // The teacher works tab is added only with no material library, with achievements on,
            // with a viewer who is not in a sale role, and with a config where members cannot view
            // others' classes.
            if (config.myMaterialLibrary == null) {
                if (config.isHasAchievement()) {

                    if (!AppBootstrap.userSession.isSaleRole()) {
                        if (!AppBootstrap.subjectModelConfig.hasMemberCanViewOthersClasses()) {
                            bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_lszp), new WorksTabPage(this, this));
                        }
                    }

                }

            }

            // This branch is only reached for a teacher, so startIndex evaluates to 0 here.
            int startIndex = getProvidedUser().isTeacher() ? 0 : 2;
            // The four checks run in order and the first match adds the arranged-course tab. They
            // are: an admin viewing a super admin; a manager viewing anyone but a super admin; a
            // course admin viewing neither a super admin nor an admin; a group role viewing
            // someone who is not a super admin, group admin or head teacher. With no match, no
            // course tab is added.
            if (AppBootstrap.userSession.isAdmin() && getProvidedUser().isSupperAdmin()) {
                //教务主管已安排课程
                bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_kcxx),
                        new ArrangedCourseList(getHostActivity(), userId, SkinUtils.getString(R.string.button_kcxx)));
                setCurrentIndex(startIndex);
            } else if (AppBootstrap.userSession.isManagerRole() && !getProvidedUser().isSupperAdmin()) {
                //机构管已安排课程
                bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_kcxx),
                        new ArrangedCourseList(getHostActivity(), userId, SkinUtils.getString(R.string.button_kcxx)));
                setCurrentIndex(startIndex);
            } else if (AppBootstrap.userSession.isCourseAdmin() && !getProvidedUser().isSupperAdmin() && !getProvidedUser().isAdmin()) {
                //课程管已安排课程
                bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_kcxx),
                        new ArrangedCourseList(getHostActivity(), userId, SkinUtils.getString(R.string.button_kcxx)));
                setCurrentIndex(startIndex);
            } else if (AppBootstrap.userSession.isGroupRole() && !getProvidedUser().isSupperAdmin() && getProvidedUser().role != eGroupRole.groupAdmin &&
                    getProvidedUser().role != eGroupRole.groupHeadTeacher) {
                //班主任管已安排课程
                bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_kcxx),
                        new ArrangedCourseList(getHostActivity(), userId, SkinUtils.getString(R.string.button_kcxx)));
                setCurrentIndex(startIndex);
            } else {
                setCurrentIndex(0);
            }
        } else {
            // The shown user is not a teacher. This branch runs outside QiPei when the viewer is
            // not a supervisor or can manage this user. Both QiPei and a supervisor who cannot
            // manage the user fall to the full tab set below.
            if (!AppBootstrap.isQiPei() && (!AppBootstrap.userSession.isSupervisor() || AppBootstrap.userSession.canManageUser(getProvidedUser()))) {
                // A teacher-role viewer who cannot manage the learner gets four tabs: achievement,
                // works, notes and follow log.
                if (AppBootstrap.userSession.isTeacherRole() && !AppBootstrap.userSession.canManageUser(getProvidedUser())) {
                    AchievementPage achievementPage = new AchievementPage(this, userId, self());
                    bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_xxqk), achievementPage);

                    TeacherWorksPage tpage = new TeacherWorksPage(activity, self());
                    bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_xyzp), tpage);

                    // This instance and the follow-log one below differ only in their second
                    // argument.
                    IntentionFragment2 mIntentionFragment = new IntentionFragment2(getHostActivity(), 1, getProvidedUser().userId, getProvidedUser().username, getProvidedUser().nickname, IntentUtils.valueTen, true);
                    bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.title_bzxx), mIntentionFragment);

                    IntentionFragment2 mFollowLogFragment = new IntentionFragment2(getHostActivity(), 2, getProvidedUser().userId, getProvidedUser().username, getProvidedUser().nickname, IntentUtils.valueTen, true);
                    bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_follow_log), mFollowLogFragment);

                    setCurrentIndex(0);
                } else {
                    // A viewer who can manage the user gets only the first tab here.
                    if (!AppBootstrap.userSession.canManageUser(getProvidedUser())) {
                        bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_xyzp), new WorksTabFragment(activity, self().getProvidedUser()));
                    }
                    setCurrentIndex(0);
                }
            } else {

                // With product priority on, the works page comes early under the growth-footprint
                // label. Otherwise it is added later as the learner-works tab, or not at all in
                // the watermelon style.
                if (AppBootstrap.subjectModelConfig.priorityProductShow()) {
                    TeacherWorksPage tpage = new TeacherWorksPage(activity, self());
                    bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.growth_footprint), tpage);
                }

                if (!AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                    // The course and purchase tabs are tagged with eOpenType names so that
                    // selectTab(openType) can match them.
                    TabViewHolderBase course = scrollView.createBlankItem(this);
                    bindStringTagButton(course, SkinUtils.getString(R.string.button_xykc),
                            new CourseHourPanel(getHostActivity(), getProvidedUser().userId, getProvidedUser(), openContentIndex), eOpenType.COURSE.name());

                    TabViewHolderBase purchase = scrollView.createBlankItem(this);
                    bindStringTagButton(purchase, SkinUtils.getString(R.string.title_gmjl),
                            new OrderRecordsFragment(getHostActivity(), getProvidedUser(), getProvidedUser().userId), eOpenType.PURCHASE_RECORD.name());

                    if (AppBootstrap.kidsSetting.isEn()) {//将两个按钮字体尺寸调小
                        ViewStyleHelper.fitButtonText(purchase.tabButton);
                    }
                    if (AppBootstrap.kidsSetting.isEn()) {
                        ViewStyleHelper.fitButtonText(course.tabButton);
                    }
                }

                if (!AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                    //课后点评
                    TabViewHolderBase remark = scrollView.createBlankItem(this);
                    // The remark tab is bound without a tag, so no open_type value can select it.
                    LectureRemarkFragment rPage = new LectureRemarkFragment(getHostActivity(), getProvidedUser().userId, getProvidedUser().nickname, SkinUtils.getString(R.string.button_khdp), eRemarkFromType.fromUserInfo);
                    bindTextStyled(remark, SkinUtils.getString(R.string.button_khdp), rPage);

                    if (AppBootstrap.kidsSetting.isEn()) {
                        ViewStyleHelper.fitButtonText(remark.tabButton);
                    }
                }

                if (!AppBootstrap.isQiPei() && !AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                    AchievementPage achievementPage = new AchievementPage(this, userId, self());
                    bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_xxqk), achievementPage);
                }
                if (!AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                    bindStringTagButton(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_xyzy),
                            new HomeworkTabPage(getHostActivity(), self()), eOpenType.EXAMWORK.name());
                }
                // The word-book tab exists only on this path and only when word memorising is on.
                if (AppBootstrap.canMemorizeWords()) {
                    UserWordsPage wPage = new UserWordsPage(getHostActivity(), userId, true, false, eWordListType.lexiconCollect.toString(), true);
                    bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_dcb), wPage);
                }

                if (!AppBootstrap.subjectModelConfig.priorityProductShow() && !AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                    TeacherWorksPage tpage = new TeacherWorksPage(activity, self());
                    bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_xyzp), tpage);
                }

                // The level-test tab needs level tests in both the subject config and the viewer's
                // profile. Its LEVELTEST tag is what launchLevelTest targets.
                if (AppBootstrap.subjectModelConfig.hasLevelTest && AppBootstrap.userSession.profile.hasLevelTest && !AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {

                    bindStringTagButton(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_level_test),
                            new LevelTestListPage(getHostActivity(), getProvidedUser().userId, false), eOpenType.LEVELTEST.name());
                }

                if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
                    bindStringTagButton(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_jfjp),
                            new PointsMenuPage(getHostActivity(), getProvidedUser().userId, self()), eOpenType.PRIZE.name());
                }

                // Notes and follow log are hidden from learner and sale viewers. Only the notes
                // tab carries a tag, NOTE.
                if (!AppBootstrap.userSession.isLearnerRole() && !AppBootstrap.userSession.isSaleRole()) {
                    IntentionFragment2 mIntentionFragment = new IntentionFragment2(getHostActivity(), 1, getProvidedUser().userId, getProvidedUser().username, getProvidedUser().nickname, IntentUtils.valueTen, true);
                    bindStringTagButton(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.title_bzxx), mIntentionFragment, eOpenType.NOTE.name());

                    IntentionFragment2 mFollowLogFragment = new IntentionFragment2(getHostActivity(), 2, getProvidedUser().userId, getProvidedUser().username, getProvidedUser().nickname, IntentUtils.valueTen, true);
                    bindTextStyled(scrollView.createBlankItem(this), SkinUtils.getString(R.string.button_follow_log), mFollowLogFragment);
                }

                // This is the only branch that picks its tab by openType, which is null after a
                // plain launch. Only tabs bound with bindStringTagButton carry an eOpenType tag.
                selectTab(openType);

                // The notes tab sits near the end of the strip. The scroll to the bottom is posted
                // with a 100 ms delay, so it runs after this build pass instead of during it.
                if (TextUtils.equals(openType, eOpenType.NOTE.name())) {
                    ShowUserInfoActivity self = self();
                    scrollView.getScrollView().postDelayed(() -> self.scrollToBottomLater(), 100);
                }

            }

        }
    }

    /**
     * Mirrors buildMenu for sale configs. Its gating is the same, but it uses a fixed learner
     * label and adds no teacher-only, growth-footprint or word-book tabs.
     */
    private void buildMenuLegacy() {
        actionList = new PageNavigator(this);

        if (AppBootstrap.userSession.isStaff()) {
            // Same flag as in buildMenu, and onChatClose reads it the same way.
            hasMessageHistory = eOpenType.MESSAGEHISTROY.toString().equals(openType) || (AppBootstrap.appRuntime.trackerHelper.chat.getUnreadCount(user.hxUsername) > 0);
            // The label is the learner-info string whatever the shown user's role is.
            int id = R.string.button_xyxx;
            chatItem = new UserInfoView(activity, SkinUtils.getString(id), self(), self(), actionList);


            if (hasMessageHistory) {
                chatItem.openChat();
            } else {
                actionList.push(chatItem);
            }

            bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(id), actionList);

        } else {
            String itemName = SkinUtils.getString(R.string.button_xyxx);
            chatItem = new UserInfoView(activity, itemName, self(), self(), actionList);
            bindTextStyled(scrollView.createSpacerItem(this), itemName, chatItem);
        }

        // As in buildMenu, the attainment style keeps only the first tab.
        if (AppBootstrap.subjectModelConfig.isAttainmentStyle()) {
            setCurrentIndex(0);
        } else {
            // Same viewer gating as the learner branch of buildMenu.
            if (!AppBootstrap.isQiPei() && (!AppBootstrap.userSession.isSupervisor() || AppBootstrap.userSession.canManageUser(getProvidedUser()))) {
                if (AppBootstrap.userSession.isTeacherRole() && !AppBootstrap.userSession.canManageUser(getProvidedUser())) {
                    AchievementPage achievementPage = new AchievementPage(this, userId, self());
                    bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_xxqk), achievementPage);

                    TeacherWorksPage tpage = new TeacherWorksPage(activity, self());
                    bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_xyzp), tpage);

                    IntentionFragment2 mIntentionFragment = new IntentionFragment2(getHostActivity(), 1, getProvidedUser().userId, getProvidedUser().username, getProvidedUser().nickname, IntentUtils.valueTen, true);
                    bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.title_bzxx), mIntentionFragment);

                    IntentionFragment2 mFollowLogFragment = new IntentionFragment2(getHostActivity(), 2, getProvidedUser().userId, getProvidedUser().username, getProvidedUser().nickname, IntentUtils.valueTen, true);
                    bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_follow_log), mFollowLogFragment);

                    setCurrentIndex(0);
                } else {
                    if (!AppBootstrap.userSession.canManageUser(getProvidedUser())) {
                        bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_xyzp), new WorksTabFragment(activity, self().getProvidedUser()));
                    }
                    setCurrentIndex(0);
                }
            } else {

                // Tagged tabs, so that selectTab can find them from openType.
                if (!AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                    TabViewHolderBase course = scrollView.createBlankItem(this);
                    bindStringTagButton(course, SkinUtils.getString(R.string.button_xykc),
                            new CourseHourPanel(getHostActivity(), getProvidedUser().userId, getProvidedUser(), openContentIndex), eOpenType.COURSE.name());

                    TabViewHolderBase purchase = scrollView.createBlankItem(this);
                    bindStringTagButton(purchase, SkinUtils.getString(R.string.title_gmjl),
                            new OrderRecordsFragment(getHostActivity(), getProvidedUser(), getProvidedUser().userId), eOpenType.PURCHASE_RECORD.name());

                    if (AppBootstrap.kidsSetting.isEn()) {//将两个按钮字体尺寸调小
                        ViewStyleHelper.fitButtonText(purchase.tabButton);
                    }
                    if (AppBootstrap.kidsSetting.isEn()) {
                        ViewStyleHelper.fitButtonText(course.tabButton);
                    }
                }

                // No tag, so open_type cannot select this tab.
                if (!AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                    TabViewHolderBase remark = scrollView.createBlankItem(this);
                    LectureRemarkFragment rPage = new LectureRemarkFragment(getHostActivity(), getProvidedUser().userId, getProvidedUser().nickname, SkinUtils.getString(R.string.button_khdp), eRemarkFromType.fromUserInfo);
                    bindTextStyled(remark, SkinUtils.getString(R.string.button_khdp), rPage);

                    if (AppBootstrap.kidsSetting.isEn()) {
                        ViewStyleHelper.fitButtonText(remark.tabButton);
                    }
                }

                if (!AppBootstrap.isQiPei() && !AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                    AchievementPage achievementPage = new AchievementPage(this, userId, self());
                    bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_xxqk), achievementPage);
                }

                if (!AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                    bindStringTagButton(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_xyzy),
                            new HomeworkTabPage(getHostActivity(), self()), eOpenType.EXAMWORK.name());
                }

                // The works tab is always added here outside the watermelon style, since this path
                // has no growth-footprint alternative.
                if (!AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                    TeacherWorksPage tpage = new TeacherWorksPage(activity, self());
                    bindTextStyled(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_xyzp), tpage);
                }

                if (AppBootstrap.subjectModelConfig.hasLevelTest && AppBootstrap.userSession.profile.hasLevelTest && !AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {

                    bindStringTagButton(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_level_test),
                            new LevelTestListPage(getHostActivity(), getProvidedUser().userId, false), eOpenType.LEVELTEST.name());
                }

                if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
                    bindStringTagButton(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_jfjp),
                            new PointsMenuPage(getHostActivity(), getProvidedUser().userId, self()), eOpenType.PRIZE.name());
                }

                // Hidden from learner and sale viewers, as in buildMenu.
                if (!AppBootstrap.userSession.isLearnerRole() && !AppBootstrap.userSession.isSaleRole()) {
                    IntentionFragment2 mIntentionFragment = new IntentionFragment2(getHostActivity(), 1, getProvidedUser().userId, getProvidedUser().username, getProvidedUser().nickname, IntentUtils.valueTen, true);
                    bindStringTagButton(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.title_bzxx), mIntentionFragment, eOpenType.NOTE.name());

                    IntentionFragment2 mFollowLogFragment = new IntentionFragment2(getHostActivity(), 2, getProvidedUser().userId, getProvidedUser().username, getProvidedUser().nickname, IntentUtils.valueTen, true);
                    bindTextStyled(scrollView.createBlankItem(this), SkinUtils.getString(R.string.button_follow_log), mFollowLogFragment);
                }

                // The raw open_type picks the starting tab and may be null.
                selectTab(openType);

                if (TextUtils.equals(openType, eOpenType.NOTE.name())) {
                    ShowUserInfoActivity self = self();
                    // This path calls scrollToBottom, while buildMenu calls scrollToBottomLater.
                    // Both run the same fullScroll.
                    scrollView.getScrollView().postDelayed(() -> self.scrollToBottom(), 100);
                }

            }
        }
    }

    /**
     * The loader is dismissed before checking the result, so it closes on both success and
     * failure. Nothing else happens unless the error handler returns true for this response and
     * exception.
     */
    private void onUserInfoLoaded(UserCallback callback, UserInfoResponse resp, Exception e) {

        dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(this.getHostActivity(), resp, e, SkinUtils.getString(R.string.message_tst_get_user_info))) {
            user = resp.user;
            // The first successful load (onCreate passes null) builds the menu. Later loads leave
            // the menu as it is and only pass the fresh user to the callback. A callback given on
            // the first load is never called.
            if (chatItem == null) {
                buildMenu();
            } else if (callback != null) {
                callback.onResult(user);
            }
        }
    }

    /**
     * No open_type is written, so openType stays null and the menu keeps its default tab.
     */
    public static void launch(Activity context, String userId) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(ShowUserInfoActivity.class, ShowUserInfoActivity_V.class));
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }


    /**
     * Opens straight onto the LEVELTEST-tagged tab when that tab exists.
     */
    public static void launchLevelTest(Activity context, String userId) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(ShowUserInfoActivity.class, ShowUserInfoActivity_V.class));
        intent.putExtra("user_id", userId);
        intent.putExtra("open_type", eOpenType.LEVELTEST.toString());
        context.startActivity(intent);
    }

    /**
     * type.toString() equals its name(), which is what selectTab and the menu's tags compare
     * against.
     */
    public static void launchWithType(Activity context, String userId, eOpenType type) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(ShowUserInfoActivity.class, ShowUserInfoActivity_V.class));
        intent.putExtra("user_id", userId);
        intent.putExtra("open_type", type.toString());
        context.startActivity(intent);
    }

    /**
     * contentIndex is read only by CourseHourPanel, so it matters only with a COURSE type.
     */
    public static void launchWithIndex(Activity context, String userId, eOpenType type, int contentIndex) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(ShowUserInfoActivity.class, ShowUserInfoActivity_V.class));
        intent.putExtra("user_id", userId);
        intent.putExtra("open_type", type.toString());
        intent.putExtra("open_content_index", contentIndex);
        context.startActivity(intent);
    }

    /**
     * Goes through BaseActivity.startActivityWithCallback, so the callback is tied to this launch.
     */
    public static void launchForResult(BaseActivity context, String userId, eOpenType type, int contentIndex, ResultCallback callback) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(ShowUserInfoActivity.class, ShowUserInfoActivity_V.class));
        intent.putExtra("user_id", userId);
        intent.putExtra("open_type", type.toString());
        intent.putExtra("open_content_index", contentIndex);
        context.startActivityWithCallback(intent, callback);
    }

    /**
     * Builds the same intent as startCourseForResult.
     */
    public static void launchCourseForResult(BaseActivity context, String userId, ResultCallback callback) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(ShowUserInfoActivity.class, ShowUserInfoActivity_V.class));
        intent.putExtra("user_id", userId);
        intent.putExtra("open_type", eOpenType.COURSE.toString());
        context.startActivityWithCallback(intent, callback);
    }

    /**
     * MESSAGEHISTROY makes staff viewers open the chat right away and makes onChatClose push the
     * info view.
     */
    public static void launchMessageHistory(Activity context, String userId) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(ShowUserInfoActivity.class, ShowUserInfoActivity_V.class));
        intent.putExtra("user_id", userId);
        intent.putExtra("open_type", eOpenType.MESSAGEHISTROY.toString());
        context.startActivity(intent);
    }

    public static void startCourseForResult(BaseActivity activity, String userId, ResultCallback callback) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(ShowUserInfoActivity.class, ShowUserInfoActivity_V.class));
        intent.putExtra("user_id", userId);
        intent.putExtra("open_type", eOpenType.COURSE.toString());
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Selects the homework tab through its EXAMWORK tag.
     */
    public static void launchExamWork(Activity context, String userId) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(ShowUserInfoActivity.class, ShowUserInfoActivity_V.class));
        intent.putExtra("user_id", userId);
        intent.putExtra("open_type", eOpenType.EXAMWORK.toString());
        context.startActivity(intent);
    }

    /**
     * Selects the points tab, which exists only when achievements are enabled.
     */
    public static void launchPrize(Activity context, String userId) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(ShowUserInfoActivity.class, ShowUserInfoActivity_V.class));
        intent.putExtra("user_id", userId);
        intent.putExtra("open_type", eOpenType.PRIZE.toString());
        context.startActivity(intent);
    }

    /**
     * Public, so a holder of this activity can pass a callback and get the refreshed user once the
     * menu exists. The loader shown here is dismissed in onUserInfoLoaded.
     */
    public void loadUserInfo(UserCallback callback) {
        showLoadingOnUi();
        ShowUserInfoActivity self = self();
        ServiceRegistry.userService.getUserInfo(userId, (resp, e) -> self.onUserInfoLoaded(callback, resp, e));
    }

    /**
     * For teacher-role viewers, the UserInfo action of the shared SwitchSubjectControl is reset
     * before the base reset runs.
     */
    @Override
    protected void resetState() {

        if (AppBootstrap.userSession.isTeacherRole()) {
            SwitchSubjectControl.getInstance().reset(SwitchSubjectControl.eActionType.UserInfo);
        }

        super.resetState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (null != intent) {
            userId = intent.getStringExtra("user_id");
            openType = intent.getStringExtra("open_type");
            // Defaults to 0 when the extra is absent.
            openContentIndex = intent.getIntExtra("open_content_index", 0);
        }

        // Returning before setupHeader leaves scrollView, actionList and chatItem null. onDestroy
        // checks each for that reason.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // The header is set up and scrollView found before the fetch starts, because buildMenu
        // creates tabs on scrollView as soon as the response arrives.
        setupHeader();
        scrollView = findView2(R.id.scrollview);

        loadUserInfo(null);
    }

    /**
     * Each field is released and then nulled. The null checks cover an early return from onCreate
     * and a menu that was never built.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (actionList != null) {
            actionList.release2();
            actionList = null;
        }

        if (chatItem != null) {
            chatItem.release2();
            chatItem = null;
        }

        if (scrollView != null) {
            scrollView.resetScroll();
            scrollView = null;
        }

    }

    @Override
    public SUser getProvidedUser() {
        return user;
    }

    /**
     * With message history the info view was never pushed, because the chat was opened instead, so
     * closing the chat pushes it now. Otherwise the strip goes back to tab 0, which is also what
     * non-staff viewers get.
     */
    @Override
    public void onChatClose() {
        if (hasMessageHistory) {
            actionList.push(chatItem);
        } else {
            setCurrentIndex(0);
        }
    }

    /**
     * Used by the legacy builder's delayed NOTE scroll.
     */
    private void scrollToBottom() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Used by buildMenu's delayed NOTE scroll, with the same body as scrollToBottom.
     */
    private void scrollToBottomLater() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Values travel as strings in the "open_type" extra and as tab tags. Renaming a constant
     * changes both, and MESSAGEHISTROY has to keep this exact spelling to match.
     */
    public enum eOpenType {
        MESSAGEHISTROY,//聊天信息
        EXAMWORK,//练学考作业
        COURSE,//课程安排
        PRIZE,//积分领奖
        LEVELTEST,//测试分析
        NOTE,//备注信息
        PURCHASE_RECORD,//购买记录
    }

    /**
     * Returns this, typed as ShowUserInfoActivity for the lambdas and the page constructors that
     * take it.
     */
    private ShowUserInfoActivity self() {
        return this;
    }
}
