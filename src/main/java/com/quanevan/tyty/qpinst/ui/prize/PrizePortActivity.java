/*
 * Hosts the points and prize screens as a row of tabs, each bound to one subview page. onCreate
 * checks the login, registers prize-change callbacks, adds the more icon and then builds exactly
 * one of four tab sets according to sale configuration and permissions. Each setup method collects
 * localized titles, creates the tabs through addTabs and attaches a page to each tab by looking up
 * that title's index. It then installs a page-change handler that sets the more button, the
 * background color and the content padding. Prize-change events reload the two prize port pages,
 * which onDestroy releases.
 */
package com.quanevan.tyty.qpinst.ui.prize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.eOrdersType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.prize.view.HelpActivity;
import com.quanevan.tyty.qpinst.ui.prize.admin.ExchangeableSubviewPort;
import com.quanevan.tyty.qpinst.ui.prize.admin.UnExchangeableSubviewPort;

import app.lecture.LoginRedirector;
import app.permission.Permissions;
import app.point.DisguiseTabView;
import app.point.PointsExchangeView;
import app.point.PrizeTabView;
import app.score.StudentScorePage;
import app.score.TeacherPointsPage;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

import prize.orders.PrizeOrdersPage;

import resource.SkinUtils;

import review.EventCodes;

import ui.prize.IntegrationHistoryView;

import ui.subview.UISubviewBase;

public class PrizePortActivity extends SubviewSplitActivityPort {

    /**
     * Assigned by addTabs; every setup method dereferences it right after that call.
     */
    private IndicatorTabLayout tabLayout;
    private ImageView moreButton;

    /**
     * These stay null in tab sets that do not include them, so the event handlers and onDestroy
     * check for null.
     */
    private ExchangeableSubviewPort exchangeablePort;
    private UnExchangeableSubviewPort unExchangeablePort;
    private IntegrationHistoryView recordPort;

    private void onHelpClick(View view) {
        ClickTracker.onClick(view);
        AppBootstrap.soundManager.playClickSound();
        HelpActivity.start(getHostActivity());
    }

    /**
     * Builds five fixed tabs: the two prize port pages, student scores, the integration history
     * view and booked orders.
     */
    private void setupHistoryTabs() {
        ArrayList<String> titles = new ArrayList<>();

        titles.add(SkinUtils.getString(R.string.button_sjjp));
        titles.add(SkinUtils.getString(R.string.button_wsjjp));
        titles.add(SkinUtils.getString(R.string.button_xyjf));
        titles.add(SkinUtils.getString(R.string.button_lsysjf));
        titles.add(SkinUtils.getString(R.string.button_djjl));

        addTabs(titles);

        exchangeablePort = new ExchangeableSubviewPort(this);
        // Every lookup by indexOf relies on the title strings being present and distinct; a
        // missing title gives -1, and getTabAt returns null for it.
        showViewWithPage(tabLayout.getTabAt(titles.indexOf(SkinUtils.getString(R.string.button_sjjp))).view, exchangeablePort);

        unExchangeablePort = new UnExchangeableSubviewPort(this);
        showViewWithPage(tabLayout.getTabAt(titles.indexOf(SkinUtils.getString(R.string.button_wsjjp))).view, unExchangeablePort);

        showViewWithPage(tabLayout.getTabAt(titles.indexOf(SkinUtils.getString(R.string.button_xyjf))).view, new StudentScorePage(this, eOrdersType.Inst));

        recordPort = new IntegrationHistoryView(this, null);
        showViewWithPage(tabLayout.getTabAt(titles.indexOf(SkinUtils.getString(R.string.button_lsysjf))).view, recordPort);

        int index_bookedOrders = titles.indexOf(SkinUtils.getString(R.string.button_djjl));
        showViewWithPage(tabLayout.getTabAt(index_bookedOrders).view, new PrizeOrdersPage(this));
        // A null tab text view only means that the points_redemption dot is not bound.
        TextView bookedTab = tabLayout.getTabTextView(index_bookedOrders);
        if (null != bookedTab)
            AppBootstrap.appRuntime.messageCenter.dotManager.bindDot(eDotType.points_redemption, bookedTab);

        getSubviewController().setOnPageChangedListener(this::onHistoryTabChanged);
    }

    /**
     * For a special user the titles are sjjp, wsjjp, xyjf, djjl, dhjp and jfjl (six tabs); for any
     * other user they are xyjf, dhjp and jfjl (three tabs).
     */
    private void setupSaleTabs() {
        ArrayList<String> titles = new ArrayList<>();

        if (Permissions.isSpecialUser()) {
            titles.add(SkinUtils.getString(R.string.button_sjjp));
            titles.add(SkinUtils.getString(R.string.button_wsjjp));
        }
        titles.add(SkinUtils.getString(R.string.button_xyjf));
        if (Permissions.isSpecialUser()) {
            titles.add(SkinUtils.getString(R.string.button_djjl));
        }
        titles.add(SkinUtils.getString(R.string.button_dhjp));
        titles.add(SkinUtils.getString(R.string.button_jfjl));

        addTabs(titles);

        // isSpecialUser is asked again here and must give the same answer it gave while the titles
        // were built, or the indexOf lookups find no tab.
        if (Permissions.isSpecialUser()) {
            exchangeablePort = new ExchangeableSubviewPort(this);
            showViewWithPage(tabLayout.getTabAt(titles.indexOf(SkinUtils.getString(R.string.button_sjjp))).view, exchangeablePort);
            unExchangeablePort = new UnExchangeableSubviewPort(this);
            showViewWithPage(tabLayout.getTabAt(titles.indexOf(SkinUtils.getString(R.string.button_wsjjp))).view, unExchangeablePort);
        }

        showViewWithPage(tabLayout.getTabAt(titles.indexOf(SkinUtils.getString(R.string.button_xyjf))).view, new StudentScorePage(this, eOrdersType.Inst));

        if (Permissions.isSpecialUser()) {
            showViewWithPage(tabLayout.getTabAt(titles.indexOf(SkinUtils.getString(R.string.button_djjl))).view, new PrizeOrdersPage(this));
        }

        showViewWithPage(tabLayout.getTabAt(titles.indexOf(SkinUtils.getString(R.string.button_dhjp))).view, new PointsExchangeView(this));
        showViewWithPage(tabLayout.getTabAt(titles.indexOf(SkinUtils.getString(R.string.button_jfjl))).view, new PrizeTabView(this));

        getSubviewController().setOnPageChangedListener(this::onSaleTabChanged);
    }

    /**
     * Uses the same layout as the history set, but the fourth tab shows the current user's teacher
     * points and the score page uses the Mine orders type instead of Inst.
     */
    private void setupMineTabs() {
        ArrayList<String> titles = new ArrayList<>();

        titles.add(SkinUtils.getString(R.string.button_sjjp));
        titles.add(SkinUtils.getString(R.string.button_wsjjp));
        titles.add(SkinUtils.getString(R.string.button_xyjf));
        titles.add(SkinUtils.getString(R.string.button_ysjf));
        titles.add(SkinUtils.getString(R.string.button_djjl));

        addTabs(titles);

        exchangeablePort = new ExchangeableSubviewPort(this);
        showViewWithPage(tabLayout.getTabAt(titles.indexOf(SkinUtils.getString(R.string.button_sjjp))).view, exchangeablePort);
        unExchangeablePort = new UnExchangeableSubviewPort(this);
        showViewWithPage(tabLayout.getTabAt(titles.indexOf(SkinUtils.getString(R.string.button_wsjjp))).view, unExchangeablePort);
        showViewWithPage(tabLayout.getTabAt(titles.indexOf(SkinUtils.getString(R.string.button_xyjf))).view, new StudentScorePage(this, eOrdersType.Mine));
        showViewWithPage(tabLayout.getTabAt(titles.indexOf(SkinUtils.getString(R.string.button_ysjf))).view, new TeacherPointsPage(this, AppBootstrap.userSession.profile.userId, false));

        int index_bookedOrders = titles.indexOf(SkinUtils.getString(R.string.button_djjl));
        showViewWithPage(tabLayout.getTabAt(index_bookedOrders).view, new PrizeOrdersPage(this));
        TextView bookedTab = tabLayout.getTabTextView(index_bookedOrders);
        if (null != bookedTab)
            AppBootstrap.appRuntime.messageCenter.dotManager.bindDot(eDotType.points_redemption, bookedTab);

        getSubviewController().setOnPageChangedListener(this::onMineTabChanged);
    }

    /**
     * Redeem-only tab set. The disguise tab is added only when not AppBootstrap.isQiPei(), and its
     * page is created under the same condition.
     */
    private void setupRedeemTabs() {
        ArrayList<String> titles = new ArrayList<>();

        titles.add(SkinUtils.getString(R.string.button_dhjp));
        if (!AppBootstrap.isQiPei())
            titles.add(SkinUtils.getString(R.string.button_display_disguise));
        titles.add(SkinUtils.getString(R.string.button_jfjl));

        // With isQiPei true there are two tabs and jfjl sits at index 1; otherwise the disguise
        // tab comes between them and jfjl sits at index 2.
        addTabs(titles);

        // This overrides the MODE_AUTO that addTabs has just set.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        showViewWithPage(tabLayout.getTabAt(titles.indexOf(SkinUtils.getString(R.string.button_dhjp))).view, new PointsExchangeView(getHostActivity()));
        if (!AppBootstrap.isQiPei())
            showViewWithPage(tabLayout.getTabAt(titles.indexOf(SkinUtils.getString(R.string.button_display_disguise))).view, new DisguiseTabView(getHostActivity()));

        int index_order = titles.indexOf(SkinUtils.getString(R.string.button_jfjl));
        showViewWithPage(tabLayout.getTabAt(index_order).view, new PrizeTabView(this));
        TextView orderTab = tabLayout.getTabTextView(index_order);
        if (null != orderTab) AppBootstrap.appRuntime.messageCenter.dotManager.bindDot(eDotType.points_redemption, orderTab);

        getSubviewController().setOnPageChangedListener(this::onRedeemTabChanged);
    }

    /**
     * Only one setup method runs per onCreate, so tabs are added to the layout once. Every tab set
     * has at least two titles, so getTabAt(0) is never null here.
     */
    private void addTabs(List<String> titles) {
        tabLayout = (IndicatorTabLayout) findView2(R.id.tab_layout);
        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.setTabMode(TabLayout.MODE_AUTO);

        tabLayout.selectTab(tabLayout.getTabAt(0));
    }

    /**
     * List-style pages get the grey background and the rest get white; only the two prize port
     * pages get 22 units of side padding.
     */
    private void onHistoryTabChanged(String title, UISubviewBase page) {
        updateMoreButton(page);
        if (page instanceof StudentScorePage || page instanceof IntegrationHistoryView || page instanceof PrizeOrdersPage) {
            setClientBackground(R.color.ls_new_color_bg);
        } else {
            setClientBackground(R.color.ls_color_white);
        }

        if (page instanceof ExchangeableSubviewPort || page instanceof UnExchangeableSubviewPort) {
            getSubviewController().setContentPadding(22, 0, 22, 0);
        } else {
            getSubviewController().setContentPadding(0, 0, 0, 0);
        }
    }

    private void onSaleTabChanged(String title, UISubviewBase page) {
        updateMoreButton(page);
        if (page instanceof StudentScorePage || page instanceof PrizeOrdersPage || page instanceof PointsExchangeView || page instanceof PrizeTabView) {
            setClientBackground(R.color.ls_new_color_bg);
        } else {
            setClientBackground(R.color.ls_color_white);
        }
        if (page instanceof ExchangeableSubviewPort || page instanceof UnExchangeableSubviewPort) {
            getSubviewController().setContentPadding(22, 0, 22, 0);
        } else {
            getSubviewController().setContentPadding(0, 0, 0, 0);
        }
    }

    private void onMineTabChanged(String title, UISubviewBase page) {
        updateMoreButton(page);
        if (page instanceof StudentScorePage || page instanceof TeacherPointsPage || page instanceof PrizeOrdersPage) {
            setClientBackground(R.color.ls_new_color_bg);
        } else {
            setClientBackground(R.color.ls_color_white);
        }
        if (page instanceof ExchangeableSubviewPort || page instanceof UnExchangeableSubviewPort) {
            getSubviewController().setContentPadding(22, 0, 22, 0);
        } else {
            getSubviewController().setContentPadding(0, 0, 0, 0);
        }
    }

    /**
     * This set has no prize port pages, so the padding is always zero.
     */
    private void onRedeemTabChanged(String title, UISubviewBase page) {
        updateMoreButton(page);
        if (page instanceof PointsExchangeView || page instanceof PrizeTabView) {
            setClientBackground(R.color.ls_new_color_bg);
        } else {
            setClientBackground(R.color.ls_color_white);
        }

        getSubviewController().setContentPadding(0, 0, 0, 0);
    }

    private void onMoreClick(UISubviewBase page, View view) {
        ClickTracker.onClick(view);

        // Stops here when the guard does not allow the action.
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getHostActivity()))
            return;

        // The cast in the else branch holds because updateMoreButton installs this handler only
        // for the two prize port page types.
        if (page instanceof ExchangeableSubviewPort) {
            ((ExchangeableSubviewPort) page).showPopupMenu(view);
        } else {
            ((UnExchangeableSubviewPort) page).showPopupMenu(view);
        }
    }

    /**
     * The event code and data are ignored; the reload only runs when this tab set created the
     * port.
     */
    private void onExchangeableEvent(int event, final Object data) {
        if (null != exchangeablePort)
            exchangeablePort.reloadData();
    }

    private void onUnExchangeableEvent(int event, final Object data) {
        if (null != unExchangeablePort)
            unExchangeablePort.reloadData();
    }

    /**
     * Runs in onCreate before the tabs are built.
     */
    private void registerEvents() {
        registerCallback(EventCodes.EXCHANGEABLE_PRIZE_CHANGED, this::onExchangeableEvent);
        registerCallback(EventCodes.UNEXCHANGEABLE_PRIZE_CHANGED, this::onUnExchangeableEvent);
    }

    /**
     * The click listener is rebound on each tab change and captures the page shown at that moment,
     * so a tap acts on the visible page.
     */
    private void updateMoreButton(UISubviewBase page) {
        if (Permissions.isSpecialUser() && (page instanceof ExchangeableSubviewPort || page instanceof UnExchangeableSubviewPort)) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(view -> onMoreClick(page, view));
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    public static void start(BaseActivity from) {
        Intent intent = new Intent(from, PrizePortActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void inflateTitleStub() {
        String title;
        // The title depends on the redeem mode; the help icon is added only when isNotInternal
        // holds.
        if (AppBootstrap.userSession.isRedeemMode()) {
            title = SkinUtils.getString(R.string.title_main_common_jfdj);
        } else {
            title = SkinUtils.getString(R.string.title_jfsc);
        }

        if (Permissions.isNotInternal()) {
            addTitleWithIcon(title, R.drawable.ls_icon_userhelp_portrait, this::onHelpClick);
        } else {
            super.inflateTitleStub();
            setTitleText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before any setup leaves the tab layout and both ports null; onDestroy allows
        // for that.
        if (!LoginRedirector.ensureLoggedIn(this)) {
            finish();
            return;
        }
        setLeftLayout(R.layout.include_top_tablayout);

        registerEvents();

        // Has to exist before tab setup, because each page-change handler calls updateMoreButton,
        // which uses it without a null check.
        moreButton = addTitleIcon(R.drawable.icon_more_vertical_portrait);

        // The checks run in order, so the first match decides. For example, a user who passes both
        // canAccessPrivateFeature and canAccessBasicAll gets the history tabs, and sale
        // configuration overrides both.
        if (AppBootstrap.subjectModelConfig.isSale()) {
            setupSaleTabs();
        } else if (Permissions.canAccessPrivateFeature()) {
            setupHistoryTabs();
        } else if (Permissions.canAccessBasicAll()) {
            setupMineTabs();
        } else {
            setupRedeemTabs();
        }

        setCurrentIndex(0);
    }

    @Override
    protected void onDestroy() {
        // Each port is released and cleared before super.onDestroy, and only if this tab set
        // created it.
        if (null != exchangeablePort) {
            exchangeablePort.release2();
            exchangeablePort = null;
        }
        if (null != unExchangeablePort) {
            unExchangeablePort.release2();
            unExchangeablePort = null;
        }
        super.onDestroy();
    }
}
