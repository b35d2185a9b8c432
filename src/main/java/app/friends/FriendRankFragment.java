/*
 * Hosts a tabbed screen with a friend list and, when the subject config has achievements, three
 * friend rank views for star, flower and thumb ranks. onRootViewReady finds the views, builds the
 * time-scope sheet menu, adds the pages to a PageTabGroup and selects the first one. The shared
 * timeScope and customDates fields carry the chosen period across tabs. Each menu item applies the
 * period to the rank view on screen and reloads it, and each tab switch copies the period into the
 * newly selected rank view before reloading it. The add and delete buttons act on the friend list
 * and show only on its tab, while the date spinner and custom-range bar show only on rank tabs.
 */
package app.friends;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ranking.CustomDateDialog;
import app.util.EventLogger;
import app.version.VersionSwitch;
import callback.PairCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.rank.RankPresenter;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.subview.LayoutSubview;
import ui.subview.PageTabGroup;
import ui.subview.UISubviewBase;

/**
 * 排行榜 和 朋友列表
 */
public class FriendRankFragment extends LayoutSubview {

    /**
     * Assigned last in onRootViewReady. The menu handlers use it only when an item is clicked.
     */
    public EventLogger statsLogger;
    TabMenu tabMenu;
    PageTabGroup pageController;
    private TextView dateDescView;
    private SheetMenuControllerView dateSpinner;
    // 时间筛选
    private eTimeScope timeScope = eTimeScope.month;
    /**
     * currentRankView is set by the tab listener to the rank view on screen. It is null on the
     * friend tab, where the date spinner that opens the menu is hidden.
     */
    private FriendRankView starRankView, currentRankView, flowerRankView, thumbRankView;
    private FriendListFragment friendListView;
    private ColorFiltButton searchButton, deleteButton;
    private LinearLayout bottomLayout;
    /**
     * Last custom range, start at index 0 and end at index 1. It is applied again when a rank tab
     * is selected while the scope is custom.
     */
    private String[] customDates = new String[2];
    /**
     * Index 0 is used for the star tab, 1 for flower, 2 for thumb and 3 for friends. The friend
     * tab is added first, so its page index is 0.
     */
    private String tabTitles[] = {SkinUtils.getString(R.string.title_xxb), SkinUtils.getString(R.string.title_hhb), SkinUtils.getString(R.string.title_jzb), SkinUtils.getString(R.string.title_h_you)};

    public FriendRankFragment(BaseActivity context) {
        // pickIntByFlag chooses one of two layouts. Both must contain every view id that
        // onRootViewReady looks up.
        super(context, VersionSwitch.pickIntByFlag(R.layout.fragment_users_new, R.layout.fragment_users_new_port));
    }

    /**
     * A null or empty start or end hides the bottom bar; menu items pass two empty strings to do
     * this. Otherwise both dates are formatted as yyyy/MM/dd into the two slots of the description
     * string.
     */
    private void showDateRange(String startDate, String endDate) {
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            setViewShown(bottomLayout, false);
        } else {
            setViewShown(bottomLayout, true);
            setViewShown(dateDescView, true);
            dateDescView.setText(String.format(SkinUtils.getString(R.string.description_zhi_enq_2s), DateUtils.dateOnlyFormatter.formatDate(startDate, "yyyy/MM/dd"), DateUtils.dateOnlyFormatter.formatDate(endDate, "yyyy/MM/dd")));
        }
    }


    /**
     * Flag order is search, delete, date spinner, bottom bar. The friend tab passes true, true,
     * false, false.
     */
    private void setActionButtonsVisible(boolean searchVisible, boolean deleteVisible, boolean dateVisible, boolean bottomVisible) {
        setViewShown(searchButton, searchVisible);
        setViewShown(deleteButton, deleteVisible);
        setViewShown(dateSpinner, dateVisible);
        setViewShown(bottomLayout, bottomVisible);
    }

    /**
     * Maps timeScope to the menu title. Any scope not matched here falls back to the same label as
     * eTimeScope.all.
     */
    private String getTitle() {
        if (timeScope == eTimeScope.month) {
            return SkinUtils.getString(R.string.button_b_yue);
        } else if (timeScope == eTimeScope.all) {
            return SkinUtils.getString(R.string.button_z_bang);
        } else if (timeScope == eTimeScope.lastMonth) {
            return SkinUtils.getString(R.string.button_s_yue);
        } else if (timeScope == eTimeScope.week) {
            return SkinUtils.getString(R.string.button_b_zhou);
        } else if (timeScope == eTimeScope.lastWeek) {
            return SkinUtils.getString(R.string.button_s_zhou);
        } else if (timeScope == eTimeScope.custom) {
            return SkinUtils.getString(R.string.button_zdy);
        }
        return SkinUtils.getString(R.string.button_z_bang);
    }

    /**
     * Builds the sheet menu anchored on dateSpinner. Each item sets timeScope, the spinner text
     * and the current view's scope, and reloads that view. It then calls showTimeScopeMenu again,
     * so a new menu is built whose title comes from getTitle with the new scope.
     */
    protected void showTimeScopeMenu() {
        // Entries 0 to 5 are all, month, last month, week, last week and custom, in the same order
        // as the items added below.
        final String titles[] = {SkinUtils.getString(R.string.button_z_bang), SkinUtils.getString(R.string.button_b_yue), SkinUtils.getString(R.string.button_s_yue),
                SkinUtils.getString(R.string.button_b_zhou), SkinUtils.getString(R.string.button_s_zhou), SkinUtils.getString(R.string.button_zdy)};
        SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder().setActivityAndAnchor(getContext2(), dateSpinner);
        menuBuilder.setTitle(getTitle());
        // The offset is 5 passed through the app's dimension scaler on the x axis.
        menuBuilder.setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .addItem(
                        titles[0], new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.onClick(v);

                                timeScope = eTimeScope.all;
                                dateSpinner.setText(titles[0]);
                                currentRankView.setTimeScope(timeScope);

                                // The two empty dates hide the custom-range bar, since this scope
                                // is not custom.
                                showDateRange("", "");
                                currentRankView.reload();
                                statsLogger.reportLabel(ToolStrings.overallRank);
                                showTimeScopeMenu();
                            }
                        })
                .addItem(
                        titles[1], new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.onClick(v);

                                timeScope = eTimeScope.month;
                                statsLogger.reportLabel(ToolStrings.thisMonth);
                                dateSpinner.setText(titles[1]);
                                currentRankView.setTimeScope(timeScope);

                                showDateRange("", "");
                                currentRankView.reload();
                                showTimeScopeMenu();
                            }
                        }).addItem(
                titles[2], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        timeScope = eTimeScope.lastMonth;
                        dateSpinner.setText(titles[2]);
                        currentRankView.setTimeScope(timeScope);

                        showDateRange("", "");
                        currentRankView.reload();
                        statsLogger.reportLabel(ToolStrings.lastMonth);
                        showTimeScopeMenu();
                    }
                }).addItem(
                titles[3], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        timeScope = eTimeScope.week;
                        dateSpinner.setText(titles[3]);
                        currentRankView.setTimeScope(timeScope);

                        showDateRange("", "");

                        currentRankView.reload();
                        statsLogger.reportLabel(ToolStrings.thisWeek);
                        showTimeScopeMenu();
                    }
                }).addItem(
                titles[4], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        timeScope = eTimeScope.lastWeek;
                        dateSpinner.setText(titles[4]);
                        currentRankView.setTimeScope(timeScope);

                        showDateRange("", "");

                        currentRankView.reload();
                        showTimeScopeMenu();
                    }
                });

        menuBuilder.addItem(
                titles[5], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // Scope and spinner text change only inside the dialog callback, so the
                        // earlier scope stays in place until the dialog delivers two dates.
                        CustomDateDialog dialog = new CustomDateDialog(getContext2());
                        dialog.setCallback(new PairCallback<String, String>() {
                            @Override
                            public void onResult(String v1, String v2) {
                                timeScope = eTimeScope.custom;
                                dateSpinner.setText(titles[5]);
                                currentRankView.setTimeScope(timeScope);
                                // The range is set after the scope and before reload, so the
                                // reload sees both.
                                currentRankView.setCustomDateRange(v1, v2);

                                currentRankView.reload();
                                showDateRange(v1, v2);
                                // Kept so that switching to another rank tab can apply the same
                                // range again.
                                customDates[0] = v1;
                                customDates[1] = v2;
                                showTimeScopeMenu();
                            }
                        });
                        dialog.show();
                    }
                });
        menuBuilder.build();
    }

    @Override
    protected void onRootViewReady() {
        // 显示自定义日期范围，只在排行榜页显示
        bottomLayout = (LinearLayout) findView3(R.id.school_friend_rank_bottom);
        dateDescView = (TextView) findView3(R.id.friend_rank_date_desc);
        dateSpinner = (SheetMenuControllerView) findView3(R.id.subview_user_date_spinn);
        // Builds the menu before any rank view exists. The handlers touch currentRankView and
        // statsLogger only on click, after setup has finished.
        showTimeScopeMenu();
        dateSpinner.setText(SkinUtils.getString(R.string.button_b_yue));

        searchButton = (ColorFiltButton) findView3(R.id.subview_friends_search);
        searchButton.setVisibility(View.VISIBLE);
        deleteButton = (ColorFiltButton) findView3(R.id.subview_friend_delete);

        SkinUtils.setText(searchButton, R.string.button_t_jia);
        SkinUtils.setText(deleteButton, R.string.button_s_chu);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // friendListView is created below in both config branches, so this check only
                // matters before that point.
                if (friendListView != null) friendListView.showAddFriendDialog();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                if (friendListView != null) {
                    friendListView.toggleManageMode();
                    // The label follows the new mode: button_q_xiao while manageMode is on,
                    // button_s_chu when it is off.
                    SkinUtils.setText(deleteButton, friendListView.manageMode ? R.string.button_q_xiao : R.string.button_s_chu);
                }
            }
        });
        // tab menu
        tabMenu = (TabMenu) findView3(R.id.subview_friends);

        // 内容显示区
        FrameLayout rightContainer = (FrameLayout) findView3(R.id.subview_friend_container);
        // The switch in the listener below relies on page indexes following the order of addPage
        // calls.
        pageController = new PageTabGroup(rightContainer);

        // Without achievements only the friend page is added, so the three rank view fields stay
        // null.
        if (AppBootstrap.subjectModelConfig.isHasAchievement()){
            friendListView = new FriendListFragment(getContext2());

            // All three rank views share the same source, target id and crowd scope; only the rank
            // type differs.
            flowerRankView = new FriendRankView(getContext2(), RankPresenter.eFrom.eFriends, "0", eCrowdScope.friends, eRankType.flower);
            starRankView = new FriendRankView(getContext2(), RankPresenter.eFrom.eFriends, "0", eCrowdScope.friends, eRankType.star);
            thumbRankView = new FriendRankView(getContext2(), RankPresenter.eFrom.eFriends, "0", eCrowdScope.friends, eRankType.thumb);

            // The friend page is added first in both branches, so it is index 0 and the page that
            // selectAt(0) opens.
            pageController.addPage(tabMenu.addTabAndGetView(tabTitles[3]), friendListView);
            pageController.addPage(tabMenu.addTabAndGetView(tabTitles[0]), starRankView);
            pageController.addPage(tabMenu.addTabAndGetView(tabTitles[1]), flowerRankView);
            pageController.addPage(tabMenu.addTabAndGetView(tabTitles[2]), thumbRankView);
        } else {
            friendListView = new FriendListFragment(getContext2());
            pageController.addPage(tabMenu.addTabAndGetView(tabTitles[3]), friendListView);
        }

        tabMenu.setClickAnimated();

        // Set before selectAt(0), so the first selection reaches this listener.
        pageController.setListener(new PageTabGroup.PageSelectListener() {
            @Override
            public void onPageSelected(int index, UISubviewBase previousPage, String tabTitle) {
                switch (index) {
                    case 0:
                        // 朋友列表
                        setActionButtonsVisible(true, true, false, false);
                        currentRankView = null;
                        break;
                    case 1:
                        // 星星榜
                        setActionButtonsVisible(false, false, true, timeScope == eTimeScope.custom);
                        currentRankView = starRankView;
                        currentRankView.setTimeScope(timeScope);
                        if (timeScope == eTimeScope.custom) {
                            currentRankView.setCustomDateRange(customDates[0], customDates[1]);
                        }
                        currentRankView.reload();
                        break;
                    case 2:
                        // 花花榜
                        setActionButtonsVisible(false, false, true, timeScope == eTimeScope.custom);
                        currentRankView = flowerRankView;
                        currentRankView.setTimeScope(timeScope);
                        if (timeScope == eTimeScope.custom) {
                            currentRankView.setCustomDateRange(customDates[0], customDates[1]);
                        }
                        currentRankView.reload();
                        break;
                    case 3:
                        // 点赞榜
                        setActionButtonsVisible(false, false, true, timeScope == eTimeScope.custom);
                        currentRankView = thumbRankView;
                        currentRankView.setTimeScope(timeScope);
                        if (timeScope == eTimeScope.custom) {
                            currentRankView.setCustomDateRange(customDates[0], customDates[1]);
                        }
                        currentRankView.reload();
                        break;

                }
            }
        });
        pageController.selectAt(0);
        statsLogger = EventLogger.forContext(getContext2());
    }


    @Override
    public void release2() {
        super.release2();
        // The null check lets release2 run before onRootViewReady or a second time. The field is
        // nulled after clearPages.
        if (pageController != null) {
            pageController.clearPages();
            pageController = null;
        }
    }
}
