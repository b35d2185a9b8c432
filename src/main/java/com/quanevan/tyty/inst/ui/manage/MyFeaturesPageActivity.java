/*
 * Builds a tabbed page whose content depends on the "type" extra: exam-paper and exercise results,
 * word-practice results, three friend rankings with a time-range menu, or friend, group and chat
 * lists. In onCreate each branch sets the tab titles and then adds pages in the same order, so tab
 * position equals page index. Tab-bar clicks go to onTabSelected. It switches the page and then,
 * depending on the type, reloads the chosen ranking or changes which header buttons are visible.
 * For rankings, the timeScope and customRange fields keep the chosen range across tab switches,
 * and showRangeMenu changes that range. If no branch matches the type, no tabs are set here, but
 * page 0 is still requested.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.group.list.GroupListDataSourceImpl;
import com.quanevan.tyty.inst.ui.group.list.GroupListFragment;
import com.quanevan.tyty.inst.ui.group.rank.RankPresenter;
import com.quanevan.tyty.inst.ui.select.group.ContextGroupSelectListener;

import callback.PairCallback;

import java.util.ArrayList;
import java.util.List;

import app.obvarex.ExamResultListFragment;
import app.obvarex.ExamResultsFragment;

import app.friends.FriendListFragment;
import app.friends.FriendRankView;

import app.ranking.CustomDateDialog;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.contacts.ChatMessageFragment;

public class MyFeaturesPageActivity extends HeaderTopMenuActivity {

    /**
     * Assigned only in the MY_FRIEND branch. updateFriendButtons reads it to find the title at a
     * tab position. For the other types it stays null.
     */
    private String[] tabTitles;
    private ExamResultsFragment examPaperPresenter;
    private ExamResultListFragment exerciseListPresenter;
    private ExamResultsFragment wordPresenter;
    /**
     * One ranking view per ranking tab. currentRank points to the one that is visible, or is null
     * after a tab position outside 0..2.
     */
    private FriendRankView starRank, flowerRank, thumbRank;
    private FriendRankView currentRank;
    private SheetMenuControllerView rangeMenu;
    /**
     * Shared by all three ranking tabs. It starts at month, which matches the "button_b_yue" label
     * that initRangeButton shows at first.
     */
    private eTimeScope timeScope = eTimeScope.month;

    /**
     * The array order sets the item order in the range menu. applyTimeScope turns a label back
     * into an eTimeScope by comparing text, so labels and comparisons must use the same string
     * resources.
     */
    final String[] rangeLabels = {
            SkinUtils.getString(R.string.button_z_bang), SkinUtils.getString(R.string.button_b_yue), SkinUtils.getString(R.string.button_s_yue),
            SkinUtils.getString(R.string.button_b_zhou), SkinUtils.getString(R.string.button_s_zhou), SkinUtils.getString(R.string.button_zdy)
    };

    /**
     * Holds the start ([0]) and end ([1]) of the last custom range returned by the date dialog.
     * Both stay null until the dialog first returns. refreshRankTab re-applies them when a tab is
     * switched while the scope is custom.
     */
    private String[] customRange = new String[2];
    /**
     * Set only for the RANKING type, from the bottom layout. For other types both views stay null,
     * which is why updateCustomRangeDesc checks them before use.
     */
    private View rankBottomView;
    private TextView dateDescView;

    /**
     * Exists only for MY_FRIEND when the institution has friends. The add and remove handlers do
     * nothing while it is null.
     */
    private FriendListFragment friendManager;
    private ColorFiltButton groupButton, addFriendButton, removeFriendButton;

    /**
     * Passes only the type, so onCreate reads a null title and a fromMyFeatures value of false.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, MyFeaturesPageActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void startWithTitle(Context context, String type, String title, boolean fromMyFeatures) {
        Intent intent = new Intent(context, MyFeaturesPageActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("fromMyFeatures", fromMyFeatures);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type is null. TextUtils.equals accepts null, so no branch matches.
        String type = getIntent().getStringExtra("type");
        String title = getIntent().getStringExtra("title");
        boolean fromMyFeatures = getIntent().getBooleanExtra("fromMyFeatures", false);
        if (TextUtils.equals(type, "myExercise")) {
            // Two tab titles, in the same order as the two addPage calls below.
            MyFeaturesPageActivity.this.setTabTitles(SkinUtils.getString(com.quanevan.tyty.inst.R.string.title_my_paper), SkinUtils.getString(com.quanevan.tyty.inst.R.string.title_to_my_exercises));
            this.examPaperPresenter = new ExamResultsFragment(MyFeaturesPageActivity.this.getHostActivity(), eContentType.ExaminationPaper);
            this.exerciseListPresenter = new ExamResultListFragment(MyFeaturesPageActivity.this.getHostActivity(), false);
            this.addPage(this.examPaperPresenter);
            this.addPage(this.exerciseListPresenter);
        } else if (TextUtils.equals(type, "myWords")) {
            MyFeaturesPageActivity.this.setTabTitles(SkinUtils.getString(com.quanevan.tyty.inst.R.string.title_my_word));
            this.wordPresenter = new ExamResultsFragment(MyFeaturesPageActivity.this.getHostActivity(), eContentType.WordPractice);
            this.addPage(this.wordPresenter);
        } else if (TextUtils.equals(type, "RANKING")) {
            MyFeaturesPageActivity.this.setTabTitles(SkinUtils.getString(com.quanevan.tyty.inst.R.string.title_xxb), SkinUtils.getString(com.quanevan.tyty.inst.R.string.title_hhb), SkinUtils.getString(com.quanevan.tyty.inst.R.string.title_jzb));
            // The views are created flower, star, thumb but added star, flower, thumb. That order
            // makes tab positions 0, 1 and 2 match star, flower and thumb, as refreshRankTab
            // expects.
            this.flowerRank = new FriendRankView(getHostActivity(), RankPresenter.eFrom.eFriends, "0", eCrowdScope.friends, eRankType.flower);
            this.starRank = new FriendRankView(getHostActivity(), RankPresenter.eFrom.eFriends, "0", eCrowdScope.friends, eRankType.star);
            this.thumbRank = new FriendRankView(getHostActivity(), RankPresenter.eFrom.eFriends, "0", eCrowdScope.friends, eRankType.thumb);

            addPage(starRank);
            addPage(flowerRank);
            addPage(thumbRank);
            // Page 0 is shown first, so the star ranking starts as current.
            currentRank = starRank;

            initRangeButton();
            // The bottom layout provides the area and text view that updateCustomRangeDesc uses to
            // show a custom date range.
            View view = addBottomView(R.layout.bottom_ranking_detail);

            rankBottomView = view.findViewById(R.id.school_friend_rank_bottom);
            dateDescView = view.findViewById(R.id.friend_rank_date_desc);

        } else if (TextUtils.equals(type, "MY_FRIEND")) {

            // The group tab needs both the friend flag and chat bit 4; the chat tab needs only bit
            // 2. For example, with hasFriend false only the chat tab can exist, so tabTitles has
            // at most one entry.
            boolean bEnableGroup = AppBootstrap.userSession.institution.hasFriend && AppBootstrap.userSession.hasHxChatBit4();
            boolean bEnableChat = AppBootstrap.userSession.hasHxChatBit2();
            List<String> tabs = new ArrayList<>();
            if (AppBootstrap.userSession.institution.hasFriend){
                // The friend tab uses the title from the intent if it is not empty, and otherwise
                // the default "title_wdpy" string.
                tabs.add(TextUtils.isEmpty(title) ? SkinUtils.getString(R.string.title_wdpy) : title);
            }
            if (bEnableGroup) {
                tabs.add(SkinUtils.getString(R.string.button_q_zu));
            }
            if (bEnableChat) {
                tabs.add(SkinUtils.getString(R.string.button_j_liu));
            }

            // The list is copied into the field so updateFriendButtons can look up titles by
            // position later.
            tabTitles = new String[tabs.size()];
            for (int i = 0; i < tabs.size(); i++) {
                tabTitles[i] = tabs.get(i);
            }
            MyFeaturesPageActivity.this.setTabTitles(tabTitles);

            if (AppBootstrap.userSession.institution.hasFriend){
                this.friendManager = new FriendListFragment(getHostActivity(), fromMyFeatures);
                // The add and remove buttons exist only if there is a header. Otherwise they stay
                // null, and the visibility code skips them.
                if (getHeaderView() != null) {
                    addFriendButton = getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_t_jia), R.dimen.spinner_2_length_w);
                    addFriendButton.setOnClickListener(this::onAddFriendClick);
                    removeFriendButton = getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_s_chu), R.dimen.spinner_2_length_w);
                    removeFriendButton.setOnClickListener(this::onRemoveFriendClick);
                }
                addPage(this.friendManager);
            }
            if (bEnableGroup) {
                groupButton = getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_c_jian), R.dimen.spinner_2_length_w);
                // Starts hidden because the group tab is never first: bEnableGroup requires
                // hasFriend, so the friend tab always sits at position 0.
                groupButton.setVisibility(View.GONE);
                // Teachers and admins may create groups with chat bit 4; everyone else needs bit
                // 8.
                boolean bEnableCreation = AppBootstrap.userSession.isTeacherOrAdmin() ? AppBootstrap.userSession.hasHxChatBit4() : AppBootstrap.userSession.hasHxChatBit8();
                GroupListFragment groupListFragment = new GroupListFragment(getHostActivity(), true, groupButton);
                GroupListDataSourceImpl dataSource = new GroupListDataSourceImpl(getHostActivity(), bEnableCreation);
                ContextGroupSelectListener listener = new ContextGroupSelectListener(this.getHostActivity());
                dataSource.setSelectListener(listener);
                groupListFragment.setDataSource(dataSource);
                addPage(groupListFragment);
            }
            if (bEnableChat) {
                ChatMessageFragment chatMessageFragment = new ChatMessageFragment(MyFeaturesPageActivity.this.getHostActivity(), true);
                this.addPage(chatMessageFragment);
            }
        }

        // Each tab click reaches onTabSelected with the type captured here, so later code can
        // branch on the type without reading the intent again.
        if (getHeaderView() != null && getHeaderView().getTabBar() != null){
            getHeaderView().getTabBar().setOnItemClickListener((view, position)-> onTabSelected(type, view, position));

        }
        this.switchToPage(0);
    }

    private void onAddFriendClick(View v) {
        ClickTracker.onClick(v);
        if (friendManager != null){
            friendManager.showAddFriendDialog();
        }
    }

    /**
     * Turns manage mode on or off, then sets the button label from the new mode: "button_q_xiao"
     * while managing, "button_s_chu" otherwise.
     */
    private void onRemoveFriendClick(View v) {
        ClickTracker.onClick(v);
        if (friendManager != null){
            friendManager.toggleManageMode();
            SkinUtils.setText(removeFriendButton, friendManager.manageMode ? R.string.button_q_xiao : R.string.button_s_chu);
        }
    }

    private void initRangeButton() {
        if (getHeaderView() != null) {
            // The range menu is added on the right of the header only if a header exists;
            // otherwise rangeMenu stays null.
            rangeMenu = getHeaderView().addRightSheetMenuCustom(false, AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0, 0,
                    0, R.drawable.bg_button_common_white_transparent);
            rangeMenu.setText(SkinUtils.getString(R.string.button_b_yue));
            rangeMenu.setArrowUp(false);
            rangeMenu.setOnClickListener(this::onRangeClick);
        }
    }

    private void onRangeClick(View view) {
        ClickTracker.onClick(view);
        // The arrow points up while the menu is open. The dismiss listener in showRangeMenu points
        // it back down.
        rangeMenu.setArrowUp(true);
        showRangeMenu();
    }

    private void onTabSelected(String type, View view, int position) {
        // The page switches first. Each helper then checks the type itself, so for a given type at
        // most one of them does anything.
        switchToPage(position);
        refreshRankTab(type, position);
        updateFriendButtons(type, position);
    }

    // The friend tab shows the add/remove buttons, the group tab the create button, the chat tab none.
    private void updateFriendButtons(String type, int position) {
        // When there is more than one tab, the friend tab must be at position 0 (see the group-tab
        // rule in onCreate), so position 0 is matched by index and the others by title. For
        // example, with tabs friends, groups, chat, tapping position 1 finds the groups title: the
        // add and remove buttons hide and the create button shows. With a single tab nothing
        // changes.
        if (TextUtils.equals(type, "MY_FRIEND")){
            if (tabTitles != null && tabTitles.length > 1){
                String title = tabTitles[position];
                if (position == 0){
                    if (addFriendButton != null){
                        addFriendButton.setVisibility(View.VISIBLE);
                    }
                    if (removeFriendButton != null){
                        removeFriendButton.setVisibility(View.VISIBLE);
                    }
                    if (groupButton != null){
                        groupButton.setVisibility(View.GONE);
                    }
                }
                if (TextUtils.equals(title, SkinUtils.getString(R.string.button_q_zu))){
                    if (addFriendButton != null){
                        addFriendButton.setVisibility(View.GONE);
                    }
                    if (removeFriendButton != null){
                        removeFriendButton.setVisibility(View.GONE);
                    }
                    if (groupButton != null){
                        groupButton.setVisibility(View.VISIBLE);
                    }
                }
                if (TextUtils.equals(title, SkinUtils.getString(R.string.button_j_liu))){
                    if (addFriendButton != null){
                        addFriendButton.setVisibility(View.GONE);
                    }
                    if (removeFriendButton != null){
                        removeFriendButton.setVisibility(View.GONE);
                    }
                    if (groupButton != null){
                        groupButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void refreshRankTab(String type, int position) {
        if (TextUtils.equals(type, "RANKING")) {
            // Cleared first so that a position outside 0..2 leaves no stale view selected.
            currentRank = null;
            if (position == 0) {
                currentRank = starRank;
            } else if (position == 1) {
                currentRank = flowerRank;
            } else if (position == 2) {
                currentRank = thumbRank;
            }
            if (currentRank != null) {
                // The tab being shown gets the shared scope, and the custom dates too when the
                // scope is custom, before it reloads. For example, choosing last week on the star
                // tab and then tapping tab 2 reloads thumbRank for last week.
                currentRank.setTimeScope(timeScope);
                if (timeScope == eTimeScope.custom) {
                    currentRank.setCustomDateRange(customRange[0], customRange[1]);
                }
                currentRank.reload();
            }
        }
    }

    private void applyTimeScope(String scope) {
        // Finds the scope by comparing the label with each localized label. A label that matches
        // none keeps the previous scope, but the view still reloads and the menu text still
        // changes.
        if (TextUtils.equals(SkinUtils.getString(R.string.button_z_bang), scope)) {
            timeScope = eTimeScope.all;
        } else if (TextUtils.equals(SkinUtils.getString(R.string.button_b_yue), scope)) {
            timeScope = eTimeScope.month;
        } else if (TextUtils.equals(SkinUtils.getString(R.string.button_s_yue), scope)) {
            timeScope = eTimeScope.lastMonth;
        } else if (TextUtils.equals(SkinUtils.getString(R.string.button_b_zhou), scope)) {
            timeScope = eTimeScope.week;
        } else if (TextUtils.equals(SkinUtils.getString(R.string.button_s_zhou), scope)) {
            timeScope = eTimeScope.lastWeek;
        } else if (TextUtils.equals(SkinUtils.getString(R.string.button_zdy), scope)) {
            timeScope = eTimeScope.custom;
        }

        // Only the visible ranking is reloaded now. The other tabs pick up the scope when
        // refreshRankTab runs on their selection.
        if (currentRank != null) {
            currentRank.setTimeScope(timeScope);
            currentRank.reload();
        }
        rangeMenu.setText(scope);
    }

    private void updateCustomRangeDesc(String first, String last) {
        try {
            // If either date is empty, the bottom area is hidden. Choosing a preset range calls
            // this with two empty strings, which hides it.
            if (TextUtils.isEmpty(first) || TextUtils.isEmpty(last)){
                if (rankBottomView != null) {
                    setViewVisible(rankBottomView, false);
                }
            }
            else {
                if (rankBottomView != null) {
                    setViewVisible(rankBottomView, true);
                }
                if (dateDescView != null){
                    setViewVisible(dateDescView, true);
                    // Both dates are reformatted as yyyy/MM/dd and placed into the two-argument
                    // description template. An exception from formatting is caught and printed,
                    // and the view keeps its previous text.
                    String firstDate = DateUtils.dateOnlyFormatter.formatDate(first, "yyyy/MM/dd");
                    String lastDate = DateUtils.dateOnlyFormatter.formatDate(last, "yyyy/MM/dd");
                    dateDescView.setText(String.format(SkinUtils.getString(R.string.description_zhi_enq_2s), firstDate, lastDate));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRangeMenu() {
        // Builds a sheet menu anchored to rangeMenu, with one item for each label in rangeLabels.
        SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
        for (String label : rangeLabels) {
            menuBuilder.addItem(label, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The custom item opens a date dialog instead of changing the scope. timeScope
                    // becomes custom only inside onResult, so until the dialog returns dates, the
                    // current range stays in place.
                    if (TextUtils.equals(label, SkinUtils.getString(R.string.button_zdy))) {
                        CustomDateDialog customDateDialog = new CustomDateDialog(MyFeaturesPageActivity.this.getHostActivity());
                        customDateDialog.setCallback(new PairCallback<String, String>() {
                            @Override
                            public void onResult(String t1, String t2) {
                                timeScope = eTimeScope.custom;
                                rangeMenu.setText(label);
                                currentRank.setTimeScope(timeScope);
                                currentRank.setCustomDateRange(t1, t2);
                                currentRank.reload();
                                // The dates are stored after the reload so that later tab
                                // switches, through refreshRankTab, apply the same range.
                                customRange[0] = t1;
                                customRange[1] = t2;
                                updateCustomRangeDesc(t1, t2);
                            }
                        });
                        customDateDialog.show();
                    } else {
                        applyTimeScope(label);
                        // A preset range clears the custom-date description.
                        updateCustomRangeDesc("", "");
                    }
                }
            });
        }
        menuBuilder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rangeMenu.setArrowUp(false);
            }
        });
        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        menuBuilder.setWidth(180);
        menuBuilder.setActivityAndAnchor(MyFeaturesPageActivity.this.getHostActivity(), rangeMenu);
        menuBuilder.buildWithOffset(-1);
    }
}
