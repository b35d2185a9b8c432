/*
 * Shows one user's details on a tabbed screen. onCreate reads the user id and the requested tab
 * from the intent. loadUserInfo then fetches the user behind a loading dialog, and the first
 * successful fetch builds the tabs from the loaded user. Which tabs exist depends on the subject
 * style, the QiPei flag and the level-test settings. The activity also acts as the UserProvider
 * for its pages and decides what to show after a chat closes.
 */
package com.quanevan.tyty.qpinst.ui.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.SwitchSubjectControl;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.remark.LectureRemarkFragment;
import com.quanevan.tyty.inst.ui.course.remark.eRemarkFromType;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;
import com.quanevan.tyty.qpinst.ui.organizationSchema.UserInfoEditView;

import ui.listener.ChatCloseListener;

import app.course4.CourseOverviewFragment;

import app.galrodex.IntentionFragment2;

import app.homework.today.HomeworkTabPage;

import leveltest.LevelTestListPage;

import resource.SkinUtils;

import ui.subview.PageNavigator;

import user.select.UserCallback;
import user.select.UserProvider;

public class ShowUserInfoActivity_V extends SubviewSplitActivityPort implements UserProvider, ChatCloseListener {

    /**
     * Comes from the "user_id" extra; when it is empty, onCreate stops before any view or request
     * is set up.
     */
    private String userId; // user ID
    /**
     * Null until the first successful getUserInfo response, and replaced on each later successful
     * load.
     */
    private SUser user;
    /**
     * Comes from the "open_type" extra and is used once, at the end of initTabs, to pick the first
     * selected tab.
     */
    private String openType; // open type
    private int openContentIndex; // open item index
    private boolean returnToInfoPage;

    private PageNavigator pageNavigator;
    private UserInfoEditView userInfoView;

    private IndicatorTabLayout tabLayout;

    /**
     * Runs only on the first successful load, because loadUserInfo calls it only while
     * userInfoView is null. Tab indexes vary: in the default style with level tests on, they are
     * info 0, course 1, remark 2, level test 3, follow log 4; in the water-melon style they are
     * info 0, course 1, homework 2, follow log 3.
     */
    private void initTabs() {// 初始化TAB标签和布局
        pageNavigator = new PageNavigator(this);

        TabLayout.Tab tab = tabLayout.newTab().setText(SkinUtils.getString(R.string.button_xyxx));
        tabLayout.addTab(tab);

        userInfoView = new UserInfoEditView(this.activity, user);
        showViewWithPage(tab.view, userInfoView);

        // Attainment style shows the info tab alone, so no tab listener is installed and openType
        // is not applied.
        if (AppBootstrap.subjectModelConfig.isAttainmentStyle()) { // 只有一个学员信息
            setCurrentIndex(0);
            return;
        }

        TabLayout.Tab courseTab = tabLayout.newTab().setText(SkinUtils.getString(R.string.button_kcxx));
        tabLayout.addTab(courseTab);
        showViewWithPageAndTitle(courseTab.view, new CourseOverviewFragment(getHostActivity(), getProvidedUser()), ShowUserInfoActivity.eOpenType.COURSE.name());

        // This block and the next use opposite conditions, so exactly one of the remark and
        // homework tabs is added.
        if (!AppBootstrap.subjectModelConfig.isWaterMelonStyle() && !AppBootstrap.isQiPei()) {
            TabLayout.Tab remarkTabBase = tabLayout.newTab();
            TabLayout.Tab remarkTab = remarkTabBase.setText(SkinUtils.getString(R.string.button_khdp));
            tabLayout.addTab(remarkTab);
            LectureRemarkFragment f = new LectureRemarkFragment(getHostActivity(), getProvidedUser().userId, getProvidedUser().nickname, SkinUtils.getString(R.string.button_khdp), eRemarkFromType.fromUserInfo);
            showViewWithPage(remarkTab.view, f);
        }

        if (AppBootstrap.subjectModelConfig.isWaterMelonStyle() || AppBootstrap.isQiPei()) {
            TabLayout.Tab examTab = tabLayout.newTab().setText(SkinUtils.getString(R.string.button_xyzy));
            tabLayout.addTab(examTab);
            HomeworkTabPage f = new HomeworkTabPage(getHostActivity(), getUserProvider());
            showViewWithPageAndTitle(examTab.view, f, eOpenType.EXAMWORK.name());
        }

        // Needs level tests enabled in both the subject config and the session's institution.
        if (AppBootstrap.subjectModelConfig.hasLevelTest && AppBootstrap.userSession.institution.hasLevelTest && !AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
            TabLayout.Tab levelTestTab = tabLayout.newTab().setText(SkinUtils.getString(R.string.button_level_test));
            tabLayout.addTab(levelTestTab);
            LevelTestListPage levelTestFragment = new LevelTestListPage(getHostActivity(), getProvidedUser().userId, false);
            showViewWithPageAndTitle(levelTestTab.view, levelTestFragment, eOpenType.LEVELTEST.name());
        }

        TabLayout.Tab followTab = tabLayout.newTab().setText(SkinUtils.getString(R.string.button_follow_log));
        tabLayout.addTab(followTab);
        IntentionFragment2 remarkFragment2 = new IntentionFragment2(getHostActivity(), 2, getProvidedUser().userId, getProvidedUser().username, getProvidedUser().nickname, AppUtils.valueTen, true);
        showViewWithPage(followTab.view, remarkFragment2);

        // On each tab change, the info editor gets a left margin of 32 and every other page none;
        // the course and homework pages get the new background color, and all others get white.
        getSubviewController().setOnTabChangedListener((tabName, tabView) -> {
            if (tabView instanceof UserInfoEditView) {
                getSubviewController().setContentMargins(32, 0, 0, 0);
            } else {
                getSubviewController().setContentMargins(0, 0, 0, 0);
            }

            if (tabView instanceof CourseOverviewFragment || tabView instanceof HomeworkTabPage) {
                setClientBackground(R.color.ls_new_color_bg);
            } else {
                setClientBackground(R.color.ls_color_white);
            }

        });
        // The index from selectTab(openType) is looked up among the tabs just added, so its
        // meaning depends on which optional tabs exist.
        tabLayout.selectTab(tabLayout.getTabAt(selectTab(openType)));
    }

    /**
     * Shows a dialog, requests userId from the user service and dismisses the dialog when the
     * answer arrives. The first good answer builds the tabs, and later ones go to the callback, so
     * the callback is never called on the first load.
     */
    public void loadUserInfo(UserCallback callback) {
        DotsLoadingDialog dotsLoadingDialog = new DotsLoadingDialog(getHostActivity());
        dotsLoadingDialog.show();
        ServiceRegistry.userService.getUserInfo(userId, (response, exception) -> {
            dotsLoadingDialog.dismiss();
            // Only when handleErrorWithMessage returns true is the user replaced and the tabs or
            // callback run; otherwise nothing changes.
            if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_get_user_info))) {
                user = response.user;
                if (userInfoView == null) {
                    initTabs();
                } else {
                    if (callback != null) {
                        callback.onResult(user);
                    }
                }
            }
        });
    }

    @Override
    public SUser getProvidedUser() {
        return user;
    }

    /**
     * Returns this activity as the UserProvider handed to HomeworkTabPage.
     */
    private ShowUserInfoActivity_V getUserProvider() {
        return this;
    }

    @Override
    protected void resetState() {
        // Sales sessions also reset the subject switch control for the user-info action before the
        // base reset runs.
        if (AppBootstrap.userSession.isSales()) {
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
            openContentIndex = intent.getIntExtra("open_content_index", 0);
        }
        // Without a user id, no tabs, title or request are set up.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        showLeftTabList();

        tabLayout = (IndicatorTabLayout) findView2(R.id.tab_layout);
        loadUserInfo(null);
        setPlainTitle(SkinUtils.getString(R.string.title_user_detail));
    }

    @Override
    protected void onDestroy() {
        // Both are released and nulled before super.onDestroy; both stay null if the tabs were
        // never built.
        if (pageNavigator != null) {
            pageNavigator.release2();
            pageNavigator = null;
        }
        if (userInfoView != null) {
            userInfoView.release2();
            userInfoView = null;
        }
        super.onDestroy();
    }

    // 聊天界面关闭之后显示的页面
    @Override
    public void onChatClose() {
        // When returnToInfoPage is set, the navigator shows the info editor; otherwise index 0,
        // the info tab, is selected.
        if (returnToInfoPage) {
            pageNavigator.showSubview(userInfoView);
        } else {
            setCurrentIndex(0);
        }
    }

    /**
     * The constant names are used as page titles for the course, homework and level-test tabs.
     */
    public enum eOpenType {
        MESSAGEHISTROY,
        EXAMWORK,
        COURSE,
        PRIZE,
        LEVELTEST,
        NOTE,
        PURCHASE_RECORD
    }


}
