/*
 * Builds a tabbed panel whose first tab is a StudyClockPage, then a StudyDurationPage, then an
 * AchievementStatsPage when the subject config allows it, plus title-bar buttons that act on the
 * clock tab or open parent-facing channels. initPages builds the tabs and buttons; the tab
 * listener shows the rank and share buttons only while the clock tab is selected. The achievement
 * button first asks ShareSDK whether the WeChat client is valid. It then shows a parent QR code,
 * opens a scheme URL through an ACTION_VIEW intent, or falls back to a mall H5 page.
 * onFocusChanged reloads the clock records when the panel regains focus after the first load.
 */
package app.report;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.ParentQRCodelResponse;
import com.quanevan.service.social.model.gson_ParentQrCodeArgu;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.ScreenUtils;
import com.quanevan.tyty.inst.R;

import app.torlelix.DeviceInfo;

import ui.listener.AchievementStatsPage;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.qrdialog.ParentQrCodeDialog;

import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

import user.select.UserBoundPanel;
import user.select.UserProvider;

/**
 * 签到页面
 */

public class AchievementPage extends UserBoundPanel {
    /**
     * Created in initPages and shared by the rank and share button handlers and onFocusChanged;
     * those handlers check for null before using it.
     */
    private StudyClockPage achievementList;
    /**
     * Created lazily by updateShareButton, so it stays null when the share button is never wanted.
     */
    ColorFiltButton shareButton;
    ColorFiltButton rankButton;
    ColorFiltButton achievementButton;

    /**
     * Passed through unchanged to the StudyClockPage constructor.
     */
    String tag;
    /**
     * Set only by the second constructor; when true, initPages shows the title image button as a
     * back button.
     */
    boolean showButton;

    /**
     * Leaves showButton false, so this form of the panel never shows the back button.
     */
    public AchievementPage(BaseActivity activity, String tag, UserProvider provider) {
        super(activity, provider);
        this.tag = tag;
    }

    public AchievementPage(BaseActivity activity, String tag, boolean showButton, UserProvider provider) {
        super(activity, provider);
        this.tag = tag;
        this.showButton = showButton;
    }

    //onbackClicked
    private void onBackClicked(View v) {
        // Records the click before finishing the host activity, which closes the whole screen
        // rather than switching tabs.
        ClickTracker.onClick(v);
        getHostActivity().finish();
    }

    /**
     * hasButton false does nothing. The first call with hasButton true creates the button and
     * ignores enable, so the button starts in its default visibility. Later calls only toggle
     * VISIBLE or GONE. initPages makes the first call with enable true, so the initial state is
     * consistent.
     */
    private void updateShareButton(boolean hasButton, boolean enable) {
        if (hasButton) {
            // addButton is called only once, which keeps repeated tab selections from adding
            // duplicate buttons.
            if (shareButton == null) {
                shareButton = addButton(null, R.string.button_f_xiang);
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (achievementList != null) {
                            achievementList.shareClockRecord();
                        }
                    }
                });
            } else {
                // GONE rather than INVISIBLE, so the hidden button frees its space in the title
                // bar.
                shareButton.setVisibility(enable ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Uses the same create-once, then toggle-visibility pattern as updateShareButton; initPages
     * calls it once, with enable true, when the mini program is enabled for the session.
     */
    private void updateAchievementButton(boolean hasButton, boolean enable) {
        if (hasButton) {
            if (achievementButton == null) {
                achievementButton = addButton(null, R.string.button_xxcj_zb);
                achievementButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // The validity check answers through a callback, so the branch below runs
                        // later and not inside the click itself.
                        ShareSDK.getPlatform(Wechat.NAME).isClientValid((valid) -> {
                            if (valid) {
                                // Television, large-screen and product-17 devices get a QR code to
                                // scan. Other devices jump to WeChat directly through a scheme
                                // URL.
                                if (ScreenUtils.isTelevision(getHostActivity()) || DeviceInfo.isLargeScreen(getHostActivity()) || AppBootstrap.isProduct17()) {
                                    // 桌面端（包含电视） 或 电视端 显示二维码
                                    gson_ParentQrCodeArgu.Data input = new gson_ParentQrCodeArgu.Data();
                                    // The request is authenticated by the current user token from
                                    // the global user config.
                                    input.token = AppGlobals.app.userConfig.token;
                                    getHostActivity().showLoadingOnUi();
                                    // The loading indicator shown just before this call is
                                    // dismissed in the callback on both success and failure. On
                                    // failure no dialog appears.
                                    ServiceRegistry.userService.getParentQrCode(
                                            AppBootstrap.userSession.institution.code, AppGlobals.app.userConfig.serverIdUser, "achv", AppBootstrap.appSettings.userConfig.institutionCode, input,
                                            new ResponseCallback<ParentQRCodelResponse>() {

                                                @Override
                                                public void onResult(ParentQRCodelResponse response, Exception e) {
                                                    getHostActivity().dismissLoading();
                                                    // A missing response or missing data quietly does
                                                    // nothing beyond hiding the loading indicator.
                                                    if (response != null && response.data != null) {
                                                        new ParentQrCodeDialog(getHostActivity(), response.data.url).show();
                                                    }

                                                }
                                            });

                                } else {
                                    getHostActivity().showLoadingOnUi();
                                    // Takes the same institution, user and token values as the QR
                                    // code request, but in a different argument order.
                                    ServiceRegistry.userService.getWechatProgSchemeUrl(AppBootstrap.userSession.institution.code, AppBootstrap.appSettings.userConfig.institutionCode, AppGlobals.app.userConfig.serverIdUser,
                                            "achv", AppGlobals.app.userConfig.token, (response, e) -> {
                                                getHostActivity().dismissLoading();
                                                // The intent is only built for a non-empty
                                                // schemeUrl, so Uri.parse never sees an empty or
                                                // null string.
                                                if (response != null && response.data != null && !TextUtils.isEmpty(response.data.schemeUrl)) {
                                                    Intent intent = new Intent();
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    Uri content_url = Uri.parse(response.data.schemeUrl);
                                                    intent.setData(content_url);
                                                    // The result callback is empty; the panel does
                                                    // nothing when control returns from WeChat.
                                                    getHostActivity().startActivityWithCallback(intent, (resultCode, data) -> {

                                                    });
                                                }
                                            });
                                }
                            } else {
                                // Without a valid WeChat client, falls back to the in-app mall
                                // page built from the "index" route.
                                String testUrl = MallActivity.buildH5Url("index");
                                MallActivity.startMallH(getHostActivity(), SkinUtils.getString(R.string.button_parent_communication_small_routine), testUrl, "index", (resultCode, data) -> {

                                });
                            }
                        });

                    }
                });
            } else {
                achievementButton.setVisibility(enable ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void initPages() {
        // Only the four-argument constructor can set showButton.
        if (showButton) {
            View ivBack = getTitleImageButton();
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(this::onBackClicked);
        }

        // Kept in a field because the rank and share buttons and onFocusChanged all act on this
        // clock tab.
        achievementList = new StudyClockPage(getHostActivity(), tag, userProvider);
        // The order of addTab calls sets the tab order; the achievement tab is added only when
        // the subject config enables it.
        addTab(SkinUtils.getString(R.string.title_xxdk), achievementList);
        addTab(SkinUtils.getString(R.string.title_xxsc), new StudyDurationPage(getHostActivity(), userProvider));

        if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
            addTab(SkinUtils.getString(R.string.title_c_jiu), new AchievementStatsPage(getHostActivity(), userProvider));
        }

        // Created directly, not lazily, because it is needed for every product; its visibility is
        // later driven by the selected tab.
        rankButton = addButton(null, R.string.button_s_ming);
        rankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (achievementList != null) {
                    achievementList.showClockNote();
                }
            }
        });

        // Product-17 builds never get a share button, because hasButton is false for them.
        updateShareButton(!AppBootstrap.isProduct17(), true);

        // onTabUnselected is empty; all visibility changes happen when the next tab is selected.
        setItemListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View tab, UISubviewBase view) {
                // 签到页面，底部会有规则说明
                rankButton.setVisibility(view instanceof StudyClockPage ? View.VISIBLE : View.GONE);
                // On a non-clock tab, enable is false, so the share button is set to GONE.
                updateShareButton(!AppBootstrap.isProduct17(), view instanceof StudyClockPage);
            }

            @Override
            public void onTabUnselected(View tab, UISubviewBase view) {

            }
        });
        // 是否显示小程序按钮
        updateAchievementButton(AppBootstrap.userSession.isMiniProgramEnabled(), true);
    }

    /**
     * 当控制器切换时，强制刷新页面
     */
    @Override
    public void onFocusChanged(boolean focusing) {
        super.onFocusChanged(focusing);

        // Reloading happens only while this panel is visible, so focus changes on a hidden panel
        // cause no network traffic.
        if (isRootVisible()) {
            // isFirstLoad guards against a second load on top of the clock tab's own first load.
            if (achievementList != null && achievementList.isRootVisible() && !achievementList.isFirstLoad()) {
                achievementList.loadClockRecords();
            }
        }
    }
}
