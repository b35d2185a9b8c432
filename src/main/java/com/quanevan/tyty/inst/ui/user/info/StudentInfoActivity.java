/*
 * Shows one student's profile in a split layout. onCreate reads the user id that start put in the
 * intent, sets up the header and fetches the user through the user service. Only a successful
 * fetch stores the SUser and calls setupTabs, which pairs each tab holder with a page and pushes
 * the pages to a PageNavigator in tab order. The stored user is returned by getProvidedUser and is
 * passed to the customer and purchase pages when they are built. onDestroy releases the navigator,
 * the tab strip and each page, then sets each field to null.
 */
package com.quanevan.tyty.inst.ui.user.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.common.tools.SwitchSubjectControl;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;

import ui.subview.PageNavigator;

import app.obvarex.CourseTimesFragment;
import app.obvarex.WelveViaPage;
import app.obvarex.OrderRecordsFragment;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import user.select.UserCallback;
import user.select.UserProvider;

public class StudentInfoActivity extends SubviewSplitActivity implements UserProvider, BooleanFinishListener {

    /** The split layout whose left column holds the tab strip (scrollview) and the stubs (snapShot_auto, bottom_layout) that this screen fills. */
    public StudentInfoActivity() {
        super(R.layout.activity_split_notice_base);
    }

    /**
     * Read from the "KUserId" extra; when it is null or empty, onCreate returns before building
     * any views.
     */
    private String userId;
    /**
     * Stays null until the user fetch succeeds, so getProvidedUser returns null before then.
     */
    private SUser user;
    private NoticeScrollView scrollView;
    private PageNavigator tabController;
    private WelveViaPage skillPage;
    private CourseTimesFragment customerPage;
    private OrderRecordsFragment purchasePage;

    /**
     * Stores the id under the same "KUserId" key that onCreate reads back.
     */
    public static void start(Activity context, String userId){
        Intent intent = new Intent(context, StudentInfoActivity.class);
        intent.putExtra("KUserId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void resetState() {
        // Subject-switch state for UserInfo is reset only when the session role check passes, and
        // always before the base reset runs.
        if(AppBootstrap.userSession.checkRole()){
            SwitchSubjectControl.getInstance().reset(SwitchSubjectControl.eActionType.UserInfo);
        }
        super.resetState();

    }

    /**
     * Empty: the flag passed to onFinish is ignored on this screen.
     */
    @Override
    public void onFinish(boolean succuss) {
    }

    @Override
    public SUser getProvidedUser() {
        return user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null){
            userId = intent.getStringExtra("KUserId");
        }

        // Returning here leaves the header, tab strip and pages unset, which is why every release
        // step in onDestroy checks for null.
        if (TextUtils.isEmpty(userId)) return;

        setupHeader();

        scrollView = (NoticeScrollView) findView2(R.id.scrollview);
        // Passes null; loadUserInfo never calls the callback it is given.
        loadUserInfo(null);

        setHeaderButtonText(SkinUtils.getString(R.string.button_wdkc));
    }

    public void loadUserInfo(UserCallback callback){
        showLoadingOnUi();
        // The loading indicator is dismissed on every outcome. The user and tabs change only when
        // handleErrorWithMessage returns true; otherwise it is given the fetch-failure string and
        // the screen keeps its previous state.
        ServiceRegistry.userService.getUserInfo(userId,(res,ex)->{
            dismissLoading();
            if (ErrorHandler.handleErrorWithMessage(getHostActivity(), res, ex, SkinUtils.getString(R.string
                            .message_tst_get_user_info))) {
                user = res.user;
                // Tabs need the tab strip found in onCreate; without it, the user is still stored
                // but no tabs are built.
                if (scrollView != null) {
                    setupTabs();
                }
            }
        });

    }

    /**
     * Pages are pushed in the same order as their tabs, so index 0 is always the skill page. When
     * isQiPei is true only that tab exists; otherwise there are three: skill, customer and
     * purchase.
     */
    private void setupTabs() {
        tabController = new PageNavigator(this);

        String title;
        TabViewHolderBase holder;

        title = SkinUtils.getString(R.string.title_skjd);
        holder = scrollView.createTabHolder(this);
        skillPage = new WelveViaPage(getHostActivity(), userId);
        bindTextStyled(holder, title, skillPage);
        tabController.push(skillPage);

        if (!AppBootstrap.isQiPei()){
            title = SkinUtils.getString(R.string.title_khhz);
            TabViewHolderBase customerHolder = scrollView.createTabHolder(this);
            customerPage = new CourseTimesFragment(getHostActivity(), user);
            bindTextStyled(customerHolder, title, customerPage);
            tabController.push(customerPage);

            title = SkinUtils.getString(R.string.title_gmjl);
            TabViewHolderBase purchaseHolder = scrollView.createTabHolder(this);
            purchasePage = new OrderRecordsFragment(getHostActivity(), user, userId);
            bindTextStyled(purchaseHolder, title, purchasePage);
            tabController.push(purchasePage);

            //中文时不适配
            if (AppBootstrap.kidsSetting.isEn()) {
                ViewStyleHelper.fitButtonText(customerHolder.tabButton);
                ViewStyleHelper.fitButtonText(purchaseHolder.tabButton);
            }
        }

        //中文时不适配
        if (AppBootstrap.kidsSetting.isEn()) {
            ViewStyleHelper.fitButtonText(holder.tabButton);
        }

        // Opens on the first tab, the skill page, which exists in both layouts.
        setCurrentIndex(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each field is checked on its own because any of them can be null if onCreate returned
        // early, the fetch failed or the tab strip was missing.
        if (tabController != null){
            tabController.release2();
            tabController = null;
        }

        if (scrollView != null){
            scrollView.getScrollView().removeAllViews();
            scrollView = null;
        }

        if (customerPage != null){
            customerPage.release2();
            customerPage = null;
        }

        if (purchasePage != null){
            purchasePage.release2();
            purchasePage = null;
        }

        if (skillPage != null){
            skillPage.release2();
            skillPage = null;
        }
    }
}
