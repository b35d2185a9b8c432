/*
 * Hosts a tabbed page that pairs a searchable friends grid with up to three rank lists and a
 * time-scope menu shared by the rank tabs. onRootViewReady finds the views, builds the menu, and
 * adds the FriendListPage at tab 0 and, when achievements are enabled, star, flower and thumb
 * FriendRankViews at tabs 1 to 3. Selecting a tab sets currentRank and the visible controls, and a
 * rank tab receives timeScope, plus the stored range for a custom scope, before it reloads. Menu
 * choices change timeScope and the date caption and reload currentRank, while the search button
 * drives FriendListPage.applySearch.
 */
package app.friends;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.rank.RankPresenter;

import app.ranking.CustomDateDialog;
import app.util.EventLogger;
import app.version.VersionSwitch;
import callback.PairCallback;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.subview.LayoutSubview;
import ui.subview.PageTabGroup;
import ui.subview.UISubviewBase;

public class FriendsRankFragment extends LayoutSubview {
    PageTabGroup tabController;
    TabMenu tabMenu;
    private FriendListPage friendsPage;
    /**
     * Created only when achievements are enabled; otherwise they stay null and only tab 0 exists.
     */
    FriendRankView starRank, flowerRank, thumbRank;
    /**
     * Rank view of the selected tab, or null on tab 0; the menu handlers reload whatever it points
     * to.
     */
    FriendRankView currentRank;
    /**
     * Read once in onRootViewReady, where it is passed to FriendListPage as the group id.
     */
    private String keyword;
    /**
     * Shared by all three rank tabs; starts at month to match the initial spinner text.
     */
    public eTimeScope timeScope = eTimeScope.month;
    /**
     * Begin and end of the last custom range, reapplied when a rank tab is selected while
     * timeScope is custom.
     */
    private String[] customDateRange = new String[2];

    private ColorFiltButton searchButton;
    private SheetMenuControllerView dateSpinner;
    private TextView rankDateDesc;
    /**
     * Index 3 is the friends tab title and is added first; indexes 0 to 2 label tabs 1 to 3.
     */
    private String[] tabTitles = new String[]{
            SkinUtils.getString(R.string.title_xxb),
            SkinUtils.getString(R.string.title_hhb),
            SkinUtils.getString(R.string.title_jzb),
            SkinUtils.getString(R.string.title_x_you)
    };

    private TextView permissionText;

    public FriendsRankFragment(BaseActivity activity) {
        // VersionSwitch chooses between two layout resources by a flag.
        super(activity, VersionSwitch.pickIntByFlag(R.layout.fragment_users_new, R.layout.fragment_users_new_port));
    }

    private void setupSearchButton() {
        // In the portrait app the button is never looked up, so searchButton stays null.
        if (AppBootstrap.isPortraitApp())
            return;

        // 搜索
        searchButton = (ColorFiltButton) findView3(R.id.subview_friends_search);
        searchButton.setText(SkinUtils.getString(R.string.button_s_suo));
        searchButton.setOnClickListener((view) -> {
            onSearchClick(view);
        });
    }

    private void clearDateRange() {
        customDateRange[0] = null;
        customDateRange[1] = null;
    }

    /**
     * Toggles search: outside search mode it asks for a keyword, inside it restores the search
     * label and passes null to leave search mode.
     */
    private void onSearchClick(View v) {
        ClickTracker.onClick(v);

        if (this.friendsPage == null) return;

        if (!this.friendsPage.searching) {
            new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrncjxss), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String value) {
                    // Only a non-empty value swaps the label; an empty value still reaches
                    // applySearch, which then keeps the group list.
                    if (!TextUtils.isEmpty(value)) {
                        searchButton.setText(SkinUtils.getString(R.string.button_q_xiao));
                    }

                    friendsPage.applySearch(value);
                }
            }).show();
        } else {
            searchButton.setText(SkinUtils.getString(R.string.button_s_suo));
            friendsPage.applySearch(null);
        }
    }

    private void showDateRange(String begin, String end) {
        // Either bound missing hides the caption; the fixed scopes pass two empty strings to get
        // exactly this.
        if (TextUtils.isEmpty(begin) || TextUtils.isEmpty(end)) {
            rankDateDesc.setVisibility(View.GONE);
            return;
        }

        rankDateDesc.setVisibility(View.VISIBLE);
        // Both bounds are reformatted as yyyy/MM/dd and placed into the two placeholders of the
        // description string.
        rankDateDesc.setText(String.format(SkinUtils.getString(R.string.description_zhi_enq_2s), DateUtils.instance.formatDate(begin, "yyyy/MM/dd"), DateUtils.instance.formatDate(end, "yyyy/MM/dd")));
    }

    private void storeDateRange(String begin, String end) {
        customDateRange[0] = begin;
        customDateRange[1] = end;
    }

    /**
     * Maps timeScope to the menu title; a scope the switch does not match falls back to the same
     * label as the overall option.
     */
    private String getTitle() {
        switch (timeScope) {
            case month:
                return SkinUtils.getString(R.string.button_b_yue);
            case lastMonth:
                return SkinUtils.getString(R.string.button_s_yue);
            case week:
                return SkinUtils.getString(R.string.button_b_zhou);
            case lastWeek:
                return SkinUtils.getString(R.string.button_s_zhou);
            case all:
                return SkinUtils.getString(R.string.button_z_bang);
            case custom:
                return SkinUtils.getString(R.string.button_zdy);
        }
        return SkinUtils.getString(R.string.button_z_bang);
    }

    /**
     * Builds a new sheet menu anchored to dateSpinner; the item handlers call it again after
     * changing timeScope so the title follows the new scope.
     */
    protected void showTimeScopeMenu() {
        // The handlers below use these by index: 0 sets all, 1 month, 2 lastMonth, 3 week, 4
        // lastWeek, 5 custom.
        final String[] labels = new String[]{
                SkinUtils.getString(R.string.button_z_bang),
                SkinUtils.getString(R.string.button_b_yue),
                SkinUtils.getString(R.string.button_s_yue),
                SkinUtils.getString(R.string.button_b_zhou),
                SkinUtils.getString(R.string.button_s_zhou),
                SkinUtils.getString(R.string.button_zdy)
        };

        SheetMenuDialog.SheetMenuBuilder dialog = new SheetMenuDialog.SheetMenuBuilder()
                .setActivityAndAnchor(getContext2(), dateSpinner);

        dialog.setTitle(getTitle());
        // The offset of 5 goes through the runtime dimension scaler before use.
        dialog.setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(5));

        dialog.addItem(labels[0], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);

                        timeScope = eTimeScope.all;
                        dateSpinner.setText(labels[0]);
                        showTimeScopeMenu();

                        // Empty bounds hide the custom-range caption.
                        showDateRange("", "");
                        analytics.reportLabel(ToolStrings.overallRank);

                        // currentRank is set by rank tabs 1 to 3; tab 0 hides the spinner and sets
                        // it to null.
                        currentRank.setTimeScope(timeScope);
                        currentRank.reload();

                        // Forgets the stored custom range; a later custom choice supplies a new
                        // one.
                        clearDateRange();
                    }
                })
                .addItem(labels[1], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);

                        timeScope = eTimeScope.month;
                        analytics.reportLabel(ToolStrings.thisMonth);

                        dateSpinner.setText(labels[1]);
                        showTimeScopeMenu();

                        showDateRange("", "");

                        currentRank.setTimeScope(timeScope);
                        currentRank.reload();

                        clearDateRange();
                    }
                })
                .addItem(labels[2], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);

                        timeScope = eTimeScope.lastMonth;
                        dateSpinner.setText(labels[2]);
                        showTimeScopeMenu();

                        showDateRange("", "");

                        currentRank.setTimeScope(timeScope);
                        currentRank.reload();

                        clearDateRange();

                        analytics.reportLabel(ToolStrings.lastMonth);
                    }
                })
                .addItem(labels[3], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);

                        timeScope = eTimeScope.week;
                        dateSpinner.setText(labels[3]);
                        showTimeScopeMenu();

                        showDateRange("", "");

                        currentRank.setTimeScope(timeScope);
                        currentRank.reload();

                        clearDateRange();

                        analytics.reportLabel(ToolStrings.thisWeek);
                    }
                })
                .addItem(labels[4], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);

                        timeScope = eTimeScope.lastWeek;
                        dateSpinner.setText(labels[4]);
                        showTimeScopeMenu();

                        showDateRange("", "");

                        currentRank.setTimeScope(timeScope);
                        currentRank.reload();
                    }
                });

        dialog.addItem(labels[5], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // timeScope and the rank view change only inside the callback, once the dialog
                // returns begin and end.
                CustomDateDialog customDateDialog = new CustomDateDialog(getContext2());
                customDateDialog.setCallback(new PairCallback<String, String>() {
                    @Override
                    public void onResult(String begin, String end) {
                        timeScope = eTimeScope.custom;
                        // The range is set before setTimeScope and reload, the same order the tab
                        // listener uses.
                        currentRank.setCustomDateRange(begin, end);

                        dateSpinner.setText(labels[5]);
                        showTimeScopeMenu();

                        currentRank.setTimeScope(timeScope);
                        currentRank.reload();

                        showDateRange(begin, end);
                        // Stored so that selecting another rank tab reapplies the same range.
                        storeDateRange(begin, end);
                    }
                });
                customDateDialog.show();
            }
        });

        dialog.build();
    }

    @Override
    protected void onRootViewReady() {
        dateSpinner = (SheetMenuControllerView) findView3(R.id.subview_user_date_spinn);
        // Builds the initial menu with the default month title.
        showTimeScopeMenu();
        dateSpinner.setText(SkinUtils.getString(R.string.button_b_yue));

        permissionText = (TextView) findView3(R.id.friend_rank_perimisson);
        setViewShown(permissionText, true);
        SkinUtils.setText(permissionText, R.string.description_xyxxjglykj);

        rankDateDesc = (TextView) findView3(R.id.friend_rank_date_desc);

        setupSearchButton();

        tabMenu = (TabMenu) findView3(R.id.subview_friends);
        FrameLayout pagesContainer = (FrameLayout) findView3(R.id.subview_friend_container);
        tabController = new PageTabGroup(pagesContainer);

        // With achievements off only the friends tab is added, so the listener only gets position
        // 0.
        if (AppBootstrap.subjectModelConfig.isHasAchievement()) {

            friendsPage = new FriendListPage(getContext2(), keyword);
            starRank = new FriendRankView(getContext2(), RankPresenter.eFrom.eSchoolmates, null, eCrowdScope.all, eRankType.star);
            flowerRank = new FriendRankView(getContext2(), RankPresenter.eFrom.eSchoolmates, null, eCrowdScope.all, eRankType.flower);
            thumbRank = new FriendRankView(getContext2(), RankPresenter.eFrom.eSchoolmates, null, eCrowdScope.all, eRankType.thumb);

            tabController.addPage(tabMenu.addTabAndGetView(tabTitles[3]), friendsPage);

            tabController.addPage(tabMenu.addTabAndGetView(tabTitles[0]), starRank);
            tabController.addPage(tabMenu.addTabAndGetView(tabTitles[1]), flowerRank);
            tabController.addPage(tabMenu.addTabAndGetView(tabTitles[2]), thumbRank);

        } else {
            friendsPage = new FriendListPage(getContext2(), keyword);
            tabController.addPage(tabMenu.addTabAndGetView(tabTitles[3]), friendsPage);
        }

        tabMenu.setClickAnimated();
        tabMenu.updateIndicatorMode();
        tabController.setListener(new PageTabGroup.PageSelectListener() {
            @Override
            public void onPageSelected(int position, UISubviewBase page, String name) {

                // Positions follow addPage order: 0 friends, 1 star, 2 flower, 3 thumb; tab 0
                // shows only the search button, rank tabs show the spinner and show the caption
                // only for a custom scope.
                switch (position) {
                    case 0:
                        currentRank = null;
                        setViewShown(searchButton, true);
                        setViewShown(dateSpinner, false);
                        setViewShown(rankDateDesc, false);
                        break;
                    case 1:
                        currentRank = starRank;
                        setViewShown(searchButton, false);
                        setViewShown(dateSpinner, true);
                        // Each rank tab receives the shared scope and, for custom, the stored
                        // range before reloading, so all three follow the last menu choice.
                        setViewShown(rankDateDesc, timeScope == eTimeScope.custom);

                        if (timeScope == eTimeScope.custom) {
                            currentRank.setCustomDateRange(customDateRange[0], customDateRange[1]);
                        }
                        currentRank.setTimeScope(timeScope);
                        currentRank.reload();

                        break;
                    case 2:
                        currentRank = flowerRank;
                        setViewShown(searchButton, false);
                        setViewShown(dateSpinner, true);
                        setViewShown(rankDateDesc, timeScope == eTimeScope.custom);

                        currentRank.setTimeScope(timeScope);
                        if (timeScope == eTimeScope.custom) {
                            currentRank.setCustomDateRange(customDateRange[0], customDateRange[1]);
                        }
                        currentRank.reload();

                        break;
                    case 3:
                        currentRank = thumbRank;
                        setViewShown(searchButton, false);
                        setViewShown(dateSpinner, true);
                        setViewShown(rankDateDesc, timeScope == eTimeScope.custom);

                        currentRank.setTimeScope(timeScope);
                        if (timeScope == eTimeScope.custom) {
                            currentRank.setCustomDateRange(customDateRange[0], customDateRange[1]);
                        }
                        currentRank.reload();
                        break;
                }
            }
        });

        // Starts on the friends tab.
        tabController.selectAt(0);
        // Assigned after the menu is built; the menu handlers read it only when an item is
        // clicked.
        analytics = EventLogger.forContext(getContext2());
    }

    /**
     * Used by the menu handlers to report the chosen scope.
     */
    EventLogger analytics;

    @Override
    public void release2() {
        // The null check means a second release skips clearing the pages.
        super.release2();
        if (tabController != null) {
            tabController.clearPages();
            tabController = null;
        }
    }

    /**
     * Takes effect only if called before onRootViewReady creates the friends page.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
