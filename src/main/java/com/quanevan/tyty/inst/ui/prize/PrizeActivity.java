/*
 * Builds the points-and-prizes screen: a left tab strip whose tabs and pages depend on the
 * account's configuration and permissions, plus an avatar and points summary in the default
 * layout. onCreate checks login, registers reload callbacks and runs exactly one of four setup
 * methods to fill the strip. It then either selects a tab key passed in, or asks the album service
 * for the first 100 shelved goods and sets the current index from the answer. Subview fields are
 * shared between the setup methods, the event callbacks that reload them and onDestroy, which
 * releases and nulls them. The callbacks that reload subviews check for null first.
 */
package com.quanevan.tyty.inst.ui.prize;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.mall.model.Dress;
import com.quanevan.service.mall.model.HeadPendant;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.MdseListResponse;
import com.quanevan.service.social.model.eMdseStatusType;
import com.quanevan.service.social.model.eOrdersType;
import com.quanevan.tyty.common.app.AppState;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.prize.admin.ExchangeableSubview;
import com.quanevan.tyty.inst.ui.prize.admin.UnExchangeableSubview;
import com.quanevan.tyty.inst.ui.prize.view.HelpActivity;
import com.quanevan.tyty.qpinst.ui.prize.PrizePortActivity;

import app.version.VersionSwitch;
import ui.prize.IntegrationHistoryView;
import ui.listener.ChatStateListener;
import app.lecture.LoginRedirector;
import app.point.DisguiseTabView;
import app.point.PointsExchangeView;
import app.point.PrizeTabView;
import app.score.TeacherPointsPage;
import app.score.StudentScorePage;
import app.score.TeacherAwardRecordView;
import app.permission.Permissions;
import app.helper.SpanHelper;
import resource.SkinUtils;
import review.EventCodes;
import ui.subview.PageNavigator;
import tracking.ClickTracker;

public class PrizeActivity extends SubviewSplitActivity implements ChatStateListener {

    /** The split layout whose left column holds the tab strip (scrollview) and the stubs (snapShot_auto, bottom_layout) that this screen fills. */
    public PrizeActivity() {
        super(R.layout.activity_split_notice_base);
    }
    /**
     * Tab strip found in onCreate before any setup method runs. Every setup method adds its tabs
     * through createSpacerItem, so it must be set first.
     */
    private NoticeScrollView scrollView;
    /**
     * Kept as fields, unlike most pages, so the change events and onDestroy can reach them. They
     * stay null in setupDefaultItems, and in setupSaleItems for users who are not special.
     */
    private ExchangeableSubview exchangeableSubview;
    private UnExchangeableSubview unExchangeableSubview;
    /**
     * Package-private navigator for the history tab. It is null outside setupInstItems and after
     * onDestroy.
     */
    PageNavigator historyPointsSubview;
    private IntegrationHistoryView presenter;

    /**
     * Private-feature layout: five tabs are added in this order, each a spacer item from the strip
     * bound to a title and a page. No summary area is inflated in this layout.
     */
    private void setupInstItems() {
        {
            exchangeableSubview = new ExchangeableSubview(this);
            TabViewHolderBase layout = scrollView.createSpacerItem(this);
            bindTextStyled(layout, SkinUtils.getString(R.string.button_sjjp), exchangeableSubview);
        }
        {
            unExchangeableSubview = new UnExchangeableSubview(this);
            TabViewHolderBase layout = scrollView.createSpacerItem(this);
            bindTextStyled(layout, SkinUtils.getString(R.string.button_wsjjp), unExchangeableSubview);
        }

        {
            TabViewHolderBase layout = scrollView.createSpacerItem(this);
            StudentScorePage studentScorePage = new StudentScorePage(this, eOrdersType.Inst);
            bindTextStyled(layout, SkinUtils.getString(R.string.button_xyjf), studentScorePage);
        }
        //history points
        {
            // Only this branch creates the history navigator and presenter, so onStateChanged does
            // nothing in the other branches. The navigator must exist before the presenter that is
            // given it; the activity is passed as the listener that calls onStateChanged.
            historyPointsSubview = new PageNavigator(this);
            presenter = new IntegrationHistoryView(this, historyPointsSubview, this);
            historyPointsSubview.push(presenter);
            TabViewHolderBase layout = scrollView.createSpacerItem(this);
            bindTextStyled(layout, SkinUtils.getString(R.string.button_lsysjf), historyPointsSubview);
        }
        {
            // Cast to TabHolder because only that holder exposes reddotBigView, which the dot
            // tracker lights for points_redemption.
            TabHolder layout = (TabHolder) scrollView.createSpacerItem(this);
            TeacherAwardRecordView presenter = new TeacherAwardRecordView(this);
            bindTextStyled(layout, SkinUtils.getString(R.string.button_djjl), presenter);
            AppState.appRuntime.trackerHelper.dotTracker.setDot(eDotType.points_redemption, layout.reddotBigView);
        }
    }

    private ViewStub leftPrizeStub;

    /**
     * Fills the left summary area. The stub id and its layout are both chosen through
     * VersionSwitch.pickIntByFlag, and the text views can only be found after inflate. Only
     * setupDefaultItems calls this, so in the other layouts the two text views stay null and the
     * avatar and points callbacks are never registered.
     */
    private void initSnapshotView() {
        leftPrizeStub = (ViewStub) findViewById(VersionSwitch.pickIntByFlag(R.id.snapShot_auto, R.id.split_base_bottom_layout));
        int layoutId = VersionSwitch.pickIntByFlag(R.layout.view_left_prize, R.layout.view_left_prize_port);
        leftPrizeStub.setLayoutResource(layoutId);
        leftPrizeStub.inflate();

        historyPointsTv = (TextView) findView2(R.id.history_points_tv);
        usePointsTv = (TextView) findView2(R.id.use_points_tv);


        // Initial fill from the session profile; the two callbacks below repeat it when the avatar
        // or the points change later.
        refreshAvatar();
        refreshPoints();

        registerCallback(57, (code, data) -> onAvatarRefresh(code, data));
        registerCallback(EventCodes.POINTS_CHANGED, (code, data) -> onPointsRefresh(code, data));
    }

    private TextView historyPointsTv;
    private TextView usePointsTv;

    /**
     * Sale layout: the exchangeable, unexchangeable and award-record tabs appear only for special
     * users. The student score, exchange and redemption-record tabs appear for everyone. Here the
     * red dot goes on the award-record tab, not on the redemption-record tab.
     */
    private void setupSaleItems() {
        if (Permissions.isSpecialUser()) {
            {
                exchangeableSubview = new ExchangeableSubview(this);
                TabViewHolderBase layout = scrollView.createSpacerItem(this);
                bindTextStyled(layout, SkinUtils.getString(R.string.button_sjjp), exchangeableSubview);
            }
            {
                unExchangeableSubview = new UnExchangeableSubview(this);
                TabViewHolderBase layout = scrollView.createSpacerItem(this);
                bindTextStyled(layout, SkinUtils.getString(R.string.button_wsjjp), unExchangeableSubview);
            }
        }

        {
            TabViewHolderBase layout = scrollView.createSpacerItem(this);
            StudentScorePage studentScorePage = new StudentScorePage(this, eOrdersType.Inst);
            bindTextStyled(layout, SkinUtils.getString(R.string.button_xyjf), studentScorePage);
        }

        if (Permissions.isSpecialUser()) {
            TabHolder layout = (TabHolder) scrollView.createSpacerItem(this);
            TeacherAwardRecordView teacherAwardRecordView = new TeacherAwardRecordView(this);
            bindTextStyled(layout, SkinUtils.getString(R.string.button_djjl), teacherAwardRecordView);
            AppState.appRuntime.trackerHelper.dotTracker.setDot(eDotType.points_redemption, layout.reddotBigView);
        }

        {
            TabViewHolderBase layout = scrollView.createSpacerItem(this);
            PointsExchangeView pointsExchangeView = new PointsExchangeView(this);

            bindTextStyled(layout, SkinUtils.getString(R.string.button_dhjp), pointsExchangeView);


            TabHolder juanziRecordLayout = (TabHolder) scrollView.createSpacerItem(this);
            PrizeTabView prizeTabView = new PrizeTabView(this);

            bindTextStyled(juanziRecordLayout, SkinUtils.getString(R.string.button_jfjl), prizeTabView);
        }
    }

    /**
     * Default layout: the summary area is inflated first. Then come the exchange tab, an optional
     * dress-up tab and the redemption-record tab, which carries the points_redemption red dot.
     */
    private void setupDefaultItems() {

        initSnapshotView();

        //兑换奖品
        {
            TabViewHolderBase layout = scrollView.createSpacerItem(this);
            PointsExchangeView pointsExchangeView = new PointsExchangeView(this.getHostActivity());
            bindTextStyled(layout, SkinUtils.getString(R.string.button_dhjp), pointsExchangeView);

            // The dress-up tab is left out of variant builds, and it is bound with a string tag
            // instead of the plain styled binding.
            if (!AppState.isVariantBuild()) {
                {
                    TabViewHolderBase display = scrollView.createSpacerItem(this);
                    DisguiseTabView disguiseTabView = new DisguiseTabView(this.getHostActivity());
                    bindStringTagButton(display, SkinUtils.getString(R.string.button_display_disguise), disguiseTabView, "dress_up");
                }
            }

            // 兑奖记录
            {
                TabHolder juanziRecordLayout = (TabHolder) scrollView.createSpacerItem(this);
                PrizeTabView prizeTabView = new PrizeTabView(this);
                bindTextStyled(juanziRecordLayout, SkinUtils.getString(R.string.button_jfjl), prizeTabView);
                AppState.appRuntime.trackerHelper.dotTracker.setDot(eDotType.points_redemption, juanziRecordLayout.reddotBigView);
            }
        }
    }

    /**
     * Basic-all layout: like setupInstItems, but with Mine score orders and a points page for the
     * signed-in user in place of the history navigator. As a result, onStateChanged has nothing to
     * refresh here.
     */
    private void setupMineItems() {

        {
            exchangeableSubview = new ExchangeableSubview(this);
            TabViewHolderBase layout = scrollView.createSpacerItem(this);
            bindTextStyled(layout, SkinUtils.getString(R.string.button_sjjp), exchangeableSubview);
        }

        {
            unExchangeableSubview = new UnExchangeableSubview(this);
            TabViewHolderBase layout = scrollView.createSpacerItem(this);
            bindTextStyled(layout, SkinUtils.getString(R.string.button_wsjjp), unExchangeableSubview);
        }

        {
            TabViewHolderBase layout = scrollView.createSpacerItem(this);
            StudentScorePage studentScorePage = new StudentScorePage(this, eOrdersType.Mine);
            bindTextStyled(layout, SkinUtils.getString(R.string.button_xyjf), studentScorePage);
        }

        {
            TabViewHolderBase layout = scrollView.createSpacerItem(this);
            // Opened on the current user's id, taken from the session profile.
            TeacherPointsPage teacherPointsPage = new TeacherPointsPage(this, AppState.userSession.profile.userId, false);
            bindTextStyled(layout, SkinUtils.getString(R.string.button_ysjf), teacherPointsPage);
        }

        {
            TabHolder layout = (TabHolder) scrollView.createSpacerItem(this);
            TeacherAwardRecordView presenter = new TeacherAwardRecordView(this);
            bindTextStyled(layout, SkinUtils.getString(R.string.button_djjl), presenter);
            AppState.appRuntime.trackerHelper.dotTracker.setDot(eDotType.points_redemption, layout.reddotBigView);
        }
    }

    /**
     * Help icon handler: records the click, plays the click sound, then opens the help screen from
     * the host activity.
     */
    private void onHelpClick(View finishView) {
        ClickTracker.onClick(finishView);
        AppState.soundManager.playClickSound();
        HelpActivity.start(getHostActivity());
    }

    /**
     * Result of the shelved-list request. The index changes only when the error handler lets the
     * response through: a non-null list selects index 0 and a null list selects 1. An empty but
     * non-null list still selects 0, since only null is tested.
     */
    private void onShelfListLoaded(MdseListResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_get_prize_list))) {
            if (response.mdses != null) {
                setCurrentIndex(0);
            } else {
                setCurrentIndex(1);
            }
        }
    }

    /**
     * Second step of the guest path: a non-null unshelved list selects index 1 and a null one
     * selects index 2.
     */
    private void onUnshelveListLoaded(MdseListResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_get_prize_list))) {
            if (response.mdses != null) {
                setCurrentIndex(1);
            } else {
                setCurrentIndex(2);
            }
        }
    }

    /**
     * Guest path: with a shelved list the index becomes 0. Otherwise a second request fetches up
     * to 100 unshelved goods from offset 0, and onUnshelveListLoaded chooses between 1 and 2.
     */
    private void onGuestListLoaded(MdseListResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_get_prize_list))) {
            if (response.mdses != null) {
                setCurrentIndex(0);
            } else {
                ServiceRegistry.albumService.getMdseListByStatus(eMdseStatusType.unshelve, 0, 100, (res, e) -> onUnshelveListLoaded(res, e));
            }
        }
    }

    /**
     * Reload on EXCHANGEABLE_CHANGED. The null check covers layouts that never create this subview
     * and the time after onDestroy has nulled it.
     */
    private void refreshExchangeable(int what, Object _null) {
        if (exchangeableSubview != null) {
            exchangeableSubview.reloadData();
        }
    }

    private void refreshUnExchangeable(int what, Object _null) {
        if (unExchangeableSubview != null) {
            unExchangeableSubview.reloadData();
        }
    }

    /**
     * Registered in onCreate before the tabs are built, so until the subviews exist both handlers
     * rely on their null checks.
     */
    private void registerRefreshListeners() {
        registerCallback(EventCodes.EXCHANGEABLE_CHANGED, (code, data) -> refreshExchangeable(code, data));
        registerCallback(EventCodes.UNEXCHANGEABLE_CHANGED, (code, data) -> refreshUnExchangeable(code, data));
    }

    /**
     * Shows the profile photo, or the default head drawable when the URL is null or empty. The
     * head-pendant overlay is shown only when the user is logged in and the profile dress has a
     * head pendant. disBool makes every other case hide the overlay, so a pendant shown by an
     * earlier refresh is cleared.
     */
    private void refreshAvatar() {
        DisguiseImageView groupSnapshot = (DisguiseImageView) findView2(R.id.group_left_snapshot);
        String photourl = AppState.userSession.profile.photourl;

        if (!TextUtils.isEmpty(photourl)) {
            groupSnapshot.setSourceUrl(photourl, true);
        } else {
            SkinUtils.setImageResource(groupSnapshot.getSourceIv(), R.drawable.ls_head);
        }
        boolean disBool =  false;
        if(AppState.userSession.isLoggedIn()){
            Dress dress = AppState.userSession.profile.dress;

            if(dress != null){
                HeadPendant ds = dress.headPendant;

                if(ds != null){
                    disBool = true;
                    groupSnapshot.setDisguise(ds);
                    groupSnapshot.getDisguiseIv().setVisibility(View.VISIBLE);
                }
            }
        }

        if(!disBool){
            groupSnapshot.getDisguiseIv().setVisibility(View.GONE);
        }
    }

    /**
     * Opens this screen or the portrait variant, as chosen by VersionSwitch.
     */
    public static void launch(BaseActivity activity) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(PrizeActivity.class, PrizePortActivity.class));
        activity.startActivity(intent);
    }

    /**
     * Same target choice as launch, plus the two extras onCreate reads. The tab key is used only
     * when intentToPort is true, the key is non-empty and the user is logged in.
     */
    public static void launchWithTab(BaseActivity activity, boolean intentToPort, String selectTabKey) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(PrizeActivity.class, PrizePortActivity.class));
        intent.putExtra("from_my_features", intentToPort);
        intent.putExtra("selectTabKey", selectTabKey);
        activity.startActivity(intent);
    }

    /**
     * Writes both summary lines from the profile achievement; with no achievement, both views keep
     * their current text. Callers must have run initSnapshotView, which sets the two views.
     * Example: totalPoints 120 and consumedPoints 30 give the total label followed by 120 and the
     * available label followed by 90. Each number string is passed to SpanHelper.colorFirst with a
     * colour picked by mode.
     */
    private void refreshPoints() {
        GetAchievementResponse achievementResponse = AppState.userSession.profile.userAchievement;
        if (achievementResponse != null) {
            int historyPointsValue = achievementResponse.totalPoints;
            String historyPointsTextVal = String.valueOf(historyPointsValue);

            String historyPointsText = SkinUtils.getString(R.string.description_ljjf_sub) + historyPointsTextVal;
            historyPointsTv.setText(SpanHelper.colorFirst(historyPointsText, historyPointsTextVal, getResources().getColor(VersionSwitch.pickIntByMode(R.color.ls_color_gray, R.color.ls_new_color_green))));

            int usePointsValue = AppState.userSession.profile.userAchievement.totalPoints - AppState.userSession.profile.userAchievement.consumedPoints;
            String usePointsTextValue = String.valueOf(usePointsValue);

            String usePointsText = SkinUtils.getString(R.string.description_kdjf_sub) + usePointsValue;
            usePointsTv.setText(SpanHelper.colorFirst(usePointsText, usePointsTextValue, getResources().getColor(VersionSwitch.pickIntByMode(R.color.ls_color_gray, R.color.ls_new_color_green))));
        }
    }

    @Override
    public void onStateChanged() {
        if (historyPointsSubview != null) {
            historyPointsSubview.refresh();
        }
    }

    @Override
    protected void setupTitleBar() {
        // Only the portrait app adds a title with the help icon, and the view it returns is set to
        // GONE at once, so the help handler is attached but not shown.
        if (AppState.isPortraitApp()) {
            addTitleWithIcon(SkinUtils.getString(R.string.title_jfsc), R.drawable.ls_icon_userhelp_portrait, v -> onHelpClick(v))
                    .setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before the login check. launchWithTab sets them; launch leaves them at
        // their defaults of false and null.
        Intent intent = getIntent();
        boolean intentToPort = intent.getBooleanExtra("from_my_features", false);
        String mSelectTab = intent.getStringExtra("selectTabKey");

        // login or exit activity.
        if (!LoginRedirector.ensureLoggedIn(this)) {
            finish();
            // Returning here skips the tab setup and the list request for a screen that is
            // finishing.
            return;
        }
        inflateTitleStub();

        // leftLayout comes from the split base layout. The strip must be found before any setup
        // method runs, because each one adds items to it.
        scrollView = leftLayout.findViewById(R.id.scrollview);

        registerRefreshListeners();

        // Exactly one layout is built. The checks run in this order, so the sale configuration
        // wins over both permission checks.
        if (AppState.subjectModelConfig.isSale()) {
            setupSaleItems();
        } else if (Permissions.canAccessPrivateFeature()) {
            setupInstItems();
        } else if (Permissions.canAccessBasicAll()) {
            setupMineItems();
        } else {
            setupDefaultItems();
        }

        // load prize list
        if (AppState.userSession.isLoggedIn()) {
            if (intentToPort && !TextUtils.isEmpty(mSelectTab)) {
                selectTab(mSelectTab);
            } else {
                ServiceRegistry.albumService.getMdseListByStatus(eMdseStatusType.shelve, 0, 100, (res, e) -> onShelfListLoaded(res, e));
            }
        } else {
            ServiceRegistry.albumService.getMdseListByStatus(eMdseStatusType.shelve, 0, 100, (res, e) -> onGuestListLoaded(res, e));
        }
    }

    @Override
    protected void onDestroy() {

        // Each subview is released and its field nulled, so the reload callbacks and
        // onStateChanged skip it afterwards. super.onDestroy runs last, after all releases.
        if (exchangeableSubview != null) {
            exchangeableSubview.release2();
            exchangeableSubview = null;
        }

        if (unExchangeableSubview != null) {
            unExchangeableSubview.release2();
            unExchangeableSubview = null;
        }

        if (historyPointsSubview != null) {
            historyPointsSubview.release2();
            historyPointsSubview = null;
        }
        if (presenter != null) {
            presenter.release2();
            presenter = null;
        }
        super.onDestroy();
    }

    /**
     * Event handlers that only repeat the refresh; their int and object arguments are ignored.
     */
    private void onAvatarRefresh(int what, Object o) {
        refreshAvatar();
    }

    private void onPointsRefresh(int what, Object o) {
        refreshPoints();
    }

}
