package com.quanevan.tyty.inst.activity.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.message.model.UnReadMsgResponse;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.webview.main.ActionParameter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerFragment;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerPlaylistView;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerPresenter;

import java.util.List;

import app.attainment.books.ThumbnailHolder;
import app.home.contract.AssignmentView;
import app.home.contract.ProgressView;
import app.util.ToastUtils;
import resource.SkinUtils;
import review.EventCodes;

/**
 * The v3.0 main screen (MainPersonalizeActivity, v3.1, extends it). It owns the navigator that
 * routes the home items (MainPagePresenter), loads the achievement counts, and drives the page
 * hooks in the activity's life cycle: initView and onCreateViews when created, onDataReady once the
 * first load is back, onShown/onHidden, onStopped, the dot and reload signals of the app's events.
 * Its own page is the v3.0 home, MainHomeView; the subclass builds its page presenter in initView
 * instead and answers the hooks for it.
 */
public class MainNoveltyActivity extends BaseActivity implements ProgressView {

    /**
     * Routes every home item and module tap; the page presenters get it as their FullMainView.
     */
    protected Navigator navigator;

    private MusicPlayerFragment musicPlayer;
    private long lastBackPressTime;
    /** The v3.0 page; null in the subclass, which has its own. */
    private MainHomeView homeView;

    protected int getLayoutResId() {
        return R.layout.activity_main_novelty;
    }

    /**
     * Builds the page; the subclass creates its presenter here.
     */
    protected void initView() {
        attachActivity(this);
        homeView = new MainHomeView(getHostActivity(), navigator, this, this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The navigator must exist before initView, which hands it to the page presenter.
        navigator = new Navigator(getHostActivity());

        setContentView(getLayoutResId());
        initView();
        onCreateViews();
        onSubjectLabelRefresh();

        registerCallback(EventCodes.ACHIEVEMENT_CHANGED, (type, data) -> loadAchievement(false));
        registerCallback(EventCodes.HOME_REFRESH, (type, data) -> reloadContent());
        registerCallback(58, (type, data) -> reloadView());
        registerCallbacks((type, data) -> refreshDots(getMessageCenterView()), 109, 107);
        // a token no longer valid or an expired user: MainActivity's notices, as that home shows them
        registerCallback(1001, MainActivity::showLoginOvertimeDialog);
        registerCallback(5104, MainActivity::showContactTeacherDialog);

        showLoadingOnUi();
        loadAchievement(true);
    }

    /**
     * Checks the free storage, as the main screen does when it starts.
     */
    protected void attachActivity(BaseActivity activity) {
        AppUtils.checkStorageCapacity(activity);
    }

    /**
     * The first load ends in onDataReady whatever its result; later loads only update the counts.
     */
    private void loadAchievement(boolean firstLoad) {
        ServiceRegistry.albumService.getAchievement(AppBootstrap.userSession.profile.userId, new ResponseCallback<GetAchievementResponse>() {
            @Override
            public void onResult(GetAchievementResponse response, Exception e) {
                if (response != null && e == null) {
                    // kept for the prize screens, which read the points from it, as the other homes keep it
                    AppBootstrap.userSession.profile.userAchievement = response;
                    onAchievementLoaded(response);
                }
                if (firstLoad) {
                    // the home is entered: the next start shows the returning user's start page, as MainActivity records it
                    AppBootstrap.kidsSetting.enterMainSuccess = true;
                    AppBootstrap.kidsSetting.save();
                    onDataReady();
                }
            }
        });
    }

    protected boolean hasFriends() {
        return AppBootstrap.userSession.institution.hasFriend && AppBootstrap.userSession.hasFriendAccess();
    }

    // ---- hooks the page answers ----

    public TextView getMessageCenterView() {
        return homeView != null ? homeView.getMsgCenterRdt() : null;
    }

    public void updateStatistics(int star, int flower, int thumb) {
    }

    /**
     * Shows the player over the page; its play action hides it again.
     */
    public void openMusicPlayer() {
        if (homeView != null) {
            attachMusicPlayer(homeView, () -> bindPresenter(homeView));
        }
    }

    public void refreshUnreadMessages() {
    }

    protected void clearItemDots() {
    }

    /**
     * The user, the subject or the mode changed: the header and the items again.
     */
    public void reloadView() {
        if (homeView != null) {
            homeView.refreshUserInfo();
            reloadContent();
        }
    }

    public void reloadContent() {
        if (homeView != null) {
            homeView.refreshItemsList();
            homeView.loadMainItems();
        }
    }

    /**
     * The page's views are bound in onCreateViews; here they get the user, the template's items
     * and the validity.
     */
    public void onDataReady() {
        dismissLoading();
        if (homeView != null) {
            homeView.initGuide();
            homeView.refreshUserInfo();
            homeView.refreshItemsList();
            homeView.loadMainItems();
            homeView.refreshPaymentState();
            homeView.refreshValidDays();
            refreshDots(getMessageCenterView());
        }
    }

    /**
     * In the order MainHomeView needs: its views, the drawer, then the listeners and the annual
     * report that use them.
     */
    public void onCreateViews() {
        if (homeView != null) {
            homeView.bindViews();
            homeView.onCreateView();
            homeView.initListeners();
            homeView.initAnnualReport();
        }
    }

    protected void onSubjectLabelRefresh() {
        if (homeView != null) {
            homeView.refreshSubjectColor();
            homeView.refreshSubjectRdt();
        }
    }

    protected void onAchievementLoaded(GetAchievementResponse response) {
        updateStatistics(response.star, response.flower, response.thumb);
    }

    protected void onShown() {
        if (homeView != null) {
            homeView.refreshMiddleView();
        }
    }

    protected void onHidden() {
    }

    protected void onLoadingHidden() {
    }

    /**
     * Another screen covers the page: an open drawer closes behind it.
     */
    public void onStopped() {
        if (homeView != null) {
            homeView.scheduleSwipeClose();
        }
    }

    /**
     * Asks the unread messages and shows their count on the message view: the friends, homework and
     * other channels bound to it, as the tablet home binds its message item.
     */
    public void refreshDots(TextView view) {
        if (view == null) {
            return;
        }
        // the same binding as the tablet home's (MainPersonalizeActivity.updateMessageDots)
        ServiceRegistry.statsService.getUnreadMessages((UnReadMsgResponse response, Exception e) ->
                MainPersonalizeActivity.updateMessageDots(view, response, e));
    }

    @Override
    public boolean dismissLoading() {
        boolean dismissed = super.dismissLoading();
        onLoadingHidden();
        return dismissed;
    }

    // ---- music player over the page ----

    /**
     * Shows the music player in the page's overlay container; the listener hears the player's
     * play action.
     */
    protected void attachMusicPlayer(ThumbnailHolder page, MusicPlayerPresenter.PlayStateListener listener) {
        ViewGroup container = page.getContainer();
        if (container == null) {
            return;
        }
        if (musicPlayer == null) {
            musicPlayer = new MusicPlayerFragment(getHostActivity(), page.getThumbnail(), false, listener, MusicPlayerPlaylistView.ESpeedPosition.TOP);
            musicPlayer.initViewWithParent(container);
        }
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the player overlay, so the page itself shows again.
     */
    protected void bindPresenter(ThumbnailHolder page) {
        if (page.getContainer() != null) {
            page.getContainer().setVisibility(View.GONE);
        }
    }

    // ---- life cycle ----

    @Override
    public void onResume() {
        super.onResume();
        if (AppBootstrap.userSession == null || !AppBootstrap.userSession.isLoggedIn()) {
            AppUtils.logoutAndRelaunch(getHostActivity());
            return;
        }
        onShown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onHidden();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStopped();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearItemDots();
        if (musicPlayer != null) {
            musicPlayer.stopPlayback();
            musicPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onKeyPressed(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    // ---- ProgressView / AssignmentView / HasTitleView ----

    @Override
    public boolean onKeyPressed(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Back closes an open drawer first.
        if (homeView != null && homeView.closeSwipeIfOpen()) {
            return true;
        }
        // A second back press within two seconds leaves the app.
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime > 2000L) {
            ToastUtils.makeText(this, SkinUtils.getString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = now;
        } else {
            AppUtils.exitApp();
        }
        return true;
    }

    @Override
    public void refreshPage() {
        reloadContent();
    }

    @Override
    public void showInstInfo() {
        navigator.openHomePage();
    }

    @Override
    public void showValidity() {
        navigator.openRegulation();
    }

    @Override
    public void showAnnualReport() {
        navigator.openGrowthFootprint();
    }

    @Override
    public void onCountChanged(int count) {
        refreshDots(getMessageCenterView());
    }

    @Override
    public void onCountsChanged(int sysNotice, int friendReq, int parentReq) {
        refreshDots(getMessageCenterView());
    }

    @Override
    public void onDotViewReady(TextView view) {
        refreshDots(view);
    }

    @Override
    public TextView getTitleView() {
        return null;
    }

    @Override
    public AssignmentView getSubjectView() {
        return this;
    }

    @Override
    public boolean isSubjectVisible() {
        return hasFriends();
    }

    @Override
    public void showAssignments(List<SAssignment> assignments) {
        reloadContent();
    }

    @Override
    public void onSubjectChosen(SSubject subject, String secret) {
        switchSubject(subject, secret);
    }

    /**
     * A subject of another institution is authorised and signed in first, then the app restarts
     * into it; a subject of this institution only reloads the page.
     */
    @Override
    public void switchSubject(SSubject subject, String secret) {
        if (!subject.instId.equals(AppBootstrap.appSettings.userConfig.institutionCode)) {
            showLoadingOnUi();
            ServiceRegistry.userService.authSubject(subject.domain, subject.instId, subject.serverId, (result, e) -> onSubjectAuthorized(result, e));
        } else {
            AppBootstrap.kidsSetting.enterMainSuccess = true;
            AppBootstrap.kidsSetting.save();
            reloadView();
        }
    }

    private void onSubjectAuthorized(AuthResponse result, Exception e) {
        if (ErrorHandler.handleResponse(getHostActivity(), result, e, SkinUtils.getString(R.string.message_tst_get_data), false, true)) {
            AppBootstrap.kidsSetting.enterMainSuccess = true;
            AppBootstrap.kidsSetting.save();
            AppUtils.onAuthLogin(getHostActivity(), result, success -> {
                dismissLoading();
                if (success) {
                    AppUtils.restartApp(getHostActivity());
                }
            });
        } else {
            dismissLoading();
        }
    }

    /**
     * 0 is teach mode, 1 manage mode.
     */
    @Override
    public void onMainModeChanged(int mode) {
        if (mode == 0) {
            AppBootstrap.kidsSetting.lastMainMode = eMainMode.teach;
        } else if (mode == 1) {
            AppBootstrap.kidsSetting.lastMainMode = eMainMode.manage;
        }
        AppBootstrap.kidsSetting.save();
        reloadView();
    }

    @Override
    public void togglePlayer() {
        openMusicPlayer();
    }

    /**
     * The v3.0 screen has no purchase video.
     */
    @Override
    public void showPurchaseVideo() {
    }

    @Override
    public void refreshSubjectView() {
        onSubjectLabelRefresh();
    }

    @Override
    public void refreshBadges() {
        refreshDots(getMessageCenterView());
    }

    /**
     * The main screen's navigator: the menu presenter, with the names the page calls it by.
     */
    public static class Navigator extends MainPagePresenter {

        public Navigator(BaseActivity activity) {
            super(activity);
        }

        public void openPage(eMainItemActionType type, ActionParameter parameter) {
            onMainItemAction(type, parameter);
        }

        public void openCustomPage(String title, com.quanevan.service.apppages.model.eApplyType applyType, String moduleId, String moduleLinkUrl, boolean hasReadModule) {
            openApplyModule(title, applyType, moduleId, moduleLinkUrl, hasReadModule);
        }

        /**
         * Teachers and admins open homework management.
         */
        public void openHomeworkList() {
            openAssignHomework();
        }

        /**
         * Students pick their assignment; the subject view hears the choice.
         */
        public void openHomework(AssignmentView view) {
            openAssignmentPicker(view);
        }
    }
}
