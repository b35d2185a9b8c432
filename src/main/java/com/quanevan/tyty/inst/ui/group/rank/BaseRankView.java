/*
 * Shows a ranking of users for a target, filtered by crowd scope, rank type and time scope, with a
 * header row for the current user. onRootViewReady first lets the subclass run initSubviews and
 * then binds the views. It then creates a RankPresenter that takes this view as its ranking
 * listener and feeds a paged list. Responses arrive in onRankingResponse, which reorders task
 * ranks, removes the current user from the list and fills the header. The time menu writes
 * timeScope and calls reload. rankPresenter exists only between onRootViewReady and release2, so
 * any call that uses it must fall in that window.
 */
package com.quanevan.tyty.inst.ui.group.rank;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SUserStats;
import com.quanevan.service.social.model.ShareRankingResponse;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.service.social.model.UserRankingResponse;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.service.user.model.eTokenType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;

import app.device.SizeUtils;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.ranking.RankingListener;
import app.share.ShareUtils;
import app.util.DefaultIconRes;
import app.util.EventLogger;
import app.version.VersionSwitch;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.paging.PagedListView;
import ui.subview.LayoutSubview;

/**
 * Subclasses supply initSubviews. All other rank screen logic lives here and reaches the presenter
 * through rankPresenter.
 */
public abstract class BaseRankView extends LayoutSubview implements RankingListener {
    public String targetId;
    public eCrowdScope crowdScope;
    /**
     * Start date sent when a user's record is shared. resolveTimeScope overwrites it on each share
     * with a fixed scope, and it is sent as null for a custom scope.
     */
    public String rangeStartDate;
    public eRankType rankType;
    /**
     * Null until setTimeScope runs. The presenter is created with whatever value it holds when
     * onRootViewReady runs, and the time menu items overwrite it later.
     */
    public eTimeScope timeScope;
    public SheetMenuControllerView timeSpinner;

    public TextView subtitleView;
    public HeaderTextview titleHeader ;
    public TabMenu titleTab;
    public EventLogger tracker;

    private TextView classRankOrderView;
    private TextView classRankNicknameView;

    public TextView rankDescriptionView;
    public PagedListView<SUserStats, ListView> rankList;
    public LinearLayout myRankHead;
    public ImageView shareButton;

    public TextView myRankRangeView;
    public DisguiseImageView myRankAvatar;
    public TextView myRankNickname;
    public TextView myRankScore;
    public VerticalImageButton myRankDisplayButton;
    public ImageView myRankRangeImage;

    /**
     * Passed to the RankPresenter unchanged. It is true unless the seven-argument constructor is
     * given false.
     */
    private boolean autoLoad = true;
    private RankPresenter.eFrom from;
    private RankPresenter rankPresenter;
    private String customTitle;
    /**
     * When true, showTimeScopeMenu leaves out the custom-range item. updateForRankType sets it to
     * true only for task ranks.
     */
    private boolean customOptionHidden = false;

    /**
     * Uses the shared rank layout and turns on automatic loading.
     */
    public BaseRankView(BaseActivity baseActivity, RankPresenter.eFrom from, String targetId, eCrowdScope crowdScope, eRankType rankType) {
        this(baseActivity, from, R.layout.subview_rank, targetId,crowdScope,rankType);
    }
    public BaseRankView(BaseActivity baseActivity, RankPresenter.eFrom from, int layoutId, String targetId, eCrowdScope crowdScope, eRankType rankType) {
        this(baseActivity, from, layoutId, targetId,crowdScope,rankType, true);
    }

    /**
     * Called first in onRootViewReady, before any of this class's views are looked up.
     */
    abstract protected void initSubviews();

    public BaseRankView(BaseActivity baseActivity, RankPresenter.eFrom from, int layoutId, String targetId, eCrowdScope crowdScope, eRankType rankType, boolean autoLoad) {
        super(baseActivity, layoutId);
        this.autoLoad = autoLoad;
        this.from = from;
        this.targetId = targetId;
        this.crowdScope = crowdScope;
        this.rankType = rankType;
    }

    /**
     * Gives CustomRangeCallback, which is in the same package, access to the private presenter.
     * Returns null before onRootViewReady or after release2.
     */
    static RankPresenter presenterOf(BaseRankView rankView) {
        return rankView.rankPresenter;
    }

    /**
     * Call this before onRootViewReady so the presenter is created with the scope. After that, a
     * new value reaches the presenter only through reload().
     */
    public void setTimeScope(eTimeScope timescope) {
        this.timeScope = timescope;
    }

    @Override
    public void onRootViewReady() {

        initSubviews();

        View root = this.rootView;
        this.classRankOrderView = (TextView) root.findViewById(R.id.class_rank_order);
        this.classRankNicknameView = (TextView) root.findViewById(R.id.class_rank_nickname);
        this.rankDescriptionView = (TextView) root.findViewById(R.id.rank_type);
        this.titleHeader = (HeaderTextview) root.findViewById(R.id.rank_title);
        this.titleTab = (TabMenu) root.findViewById(R.id.rank_title_tab);

        // Class rankings replace the plain title with a tab and show a share button only when the
        // session allows sharing. Other origins only show the time spinner.
        if (this.from == RankPresenter.eFrom.eClass) {
            this.timeSpinner = (SheetMenuControllerView) root.findViewById(R.id.rank_spinner);
            shareButton = (ImageView) root.findViewById(R.id.button_share);
            shareButton.setVisibility(AppBootstrap.userSession.isShareEnabled() ? View.VISIBLE : View.GONE);
            this.timeSpinner.setVisibility(View.VISIBLE);
            titleHeader.setVisibility(View.GONE);
            titleTab.setVisibility(View.VISIBLE);

            shareButton.setOnClickListener(view->{
                onShareButtonClick(view);
            });

        } else {
            this.timeSpinner = (SheetMenuControllerView) root.findViewById(R.id.rank_spinner);
            this.timeSpinner.setVisibility(View.VISIBLE);
        }

        setTextResource(classRankOrderView, R.string.description_p_ming);
        setTextResource(classRankNicknameView, R.string.description_x_yuan);
        updateForRankType(this.rankType);
        // A non-empty customTitle replaces the title that updateForRankType just wrote.
        if (!TextUtils.isEmpty(customTitle)) {
            this.titleHeader.setText(customTitle);
        }

        // Created after updateForRankType(). That call reads rankPresenter only when timeScope is
        // custom.
        this.rankPresenter = new RankPresenter(getContext2(), targetId, crowdScope, timeScope, rankType, from, autoLoad, this);
        PullToRefreshListView listView = (PullToRefreshListView) root.findViewById(R.id.rank_list);

        ColorDrawable lineColor = new ColorDrawable(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_transparent, R.color.ls_new_color_line)));
        listView.getRefreshableView().setDivider(lineColor);
        int height = listView.getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height);
        listView.setDividerHeight(SizeUtils.scaleWidth(height));
        // The presenter supplies this list's pages and is given the list right after, so the two
        // refer to each other.
        this.rankList = new PagedListView<>(activity, this.rankPresenter, listView, 20);
        this.rankPresenter.setPageView(this.rankList);

        // Star ranks request the first page explicitly here.
        if (rankType == eRankType.star) {
            this.rankList.loadNextPage();
        }

        ViewStyleHelper.applyTypefaceToAll(rootView.getContext(), findView3(R.id.rank_head), this.myRankHead, listView);

        // Keeps the custom-range item hidden for task ranks, as updateForRankType() set it.
        setCustomOptionHidden(rankType == eRankType.task);
        showTimeScopeMenu();

        // Assigned after the menu is built. The menu's handlers read it only when an item is
        // clicked.
        tracker = EventLogger.forContext(getContext2());

        // The empty-state content depends on the origin. Other origins keep the list's default.
        if (from == RankPresenter.eFrom.eFriends) {
            rankList.showHomeworkEmpty(DefaultIconRes.getDefaultIconRes(103), R.string.nodata_message_header_no_friend_rank, R.string.nodata_message_content_no_friend_rank);
        } else if (from == RankPresenter.eFrom.eClass) {
            rankList.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(103), SkinUtils.getString(R.string.nodata_message_header_no_member_yet), "");
        }
    }

    private void onShareButtonClick(View v) {
        ClickTracker.onClick(v);
        loadRanking();
    }

    private void loadRanking(){
        // Paired with hideLoadingView() in the callback, which runs whether or not the request
        // succeeded.
        showLoadingView();
        // A custom range is requested as a day scope plus the presenter's filter key and value.
        // Any other scope is sent as it is, with null filters.
        boolean isCustomScope = timeScope == eTimeScope.custom;
        ServiceRegistry.achievementService.getGroupRankingTitle(targetId, eCrowdScope.group, rankType, isCustomScope? eTimeScope.day:timeScope,
                isCustomScope?rankPresenter.filterKey:null, isCustomScope?rankPresenter.filterValue:null,
                (response, ex) -> onRankingShared(isCustomScope, response, ex));
    }

    /**
     * Shares the title, subtitle and snapshot URL only when the response checker returns true. It
     * uses the same scope mapping as the request.
     */
    private void onRankingShared(boolean isCustomScope, ShareRankingResponse response, Exception ex) {
        hideLoadingView();
        if (ResponseChecker.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.title_f_xiang))) {
            ShareUtils.shareRankingByScope(getContext2(), targetId, response.title, response.subtitle,
                    response.snapshotUrl, eShareUrlType.group_ranking_share, eCrowdScope.group, rankType, isCustomScope?eTimeScope.day:timeScope,
                    isCustomScope?rankPresenter.filterKey:null, isCustomScope?rankPresenter.filterValue:null);
        }
    }

    /**
     * Requests a shareable record of one user's ranking and shares it when the checker returns
     * true.
     */
    private void shareClockRecordOf(final String userId) {
        boolean isCustomScope = timeScope == eTimeScope.custom;
        // The local timeScope shadows the field. resolveTimeScope also sets rangeStartDate, so it
        // must run before rangeStartDate is read in the request below.
        eTimeScope timeScope = resolveTimeScope(this.timeScope, isCustomScope);

        ServiceRegistry.achievementService.getShareUserRanking(userId, crowdScope, rankType, timeScope, "All", targetId,
                isCustomScope?null:rangeStartDate, isCustomScope?rankPresenter.filterKey:null, isCustomScope?rankPresenter.filterValue:null, new ServiceCallback<ShareStudyClockRecordResponse>() {
                    @Override
                    public void onResult(ShareStudyClockRecordResponse response, Exception ex) {
                        if (ResponseChecker.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.message_tst_display_myself))) {
                            ShareUtils.shareRanking(getContext2(), response.dataInfo.id, response.dataInfo.title, response.dataInfo.description,
                                    response.dataInfo.snapshotUrl, response.id);
                        }
                    }
                });
    }

    /**
     * Maps the scope for sharing. lastMonth becomes month, with the current date-time as start.
     * lastWeek becomes week, with a start seven days back. Other fixed scopes keep their value,
     * with today's start text. Custom becomes day and leaves rangeStartDate untouched. Example:
     * lastWeek gives week and the date seven days before today.
     */
    private eTimeScope resolveTimeScope(eTimeScope timeScope, boolean isCustomScope) {
        if (!isCustomScope) {
            rangeStartDate = DateUtils.dateOnlyFormatter.getStartTimeTextNow();
            if (timeScope == eTimeScope.lastMonth) {
                rangeStartDate = DateUtils.dateOnlyFormatter.getCurrentDateTime();
                timeScope = eTimeScope.month;
            } else if (timeScope == eTimeScope.lastWeek) {
                rangeStartDate = DateUtils.dateOnlyFormatter.getDateTextByDayOffset(-7);
                timeScope = eTimeScope.week;
            }

        } else {
            timeScope = eTimeScope.day;
        }
        return timeScope;
    }

    @Override
    public void onRankingResponse(UserRankingResponse response) {
        // Task ranks are re-sorted by integer completion percent, highest first, and a null total
        // counts as 0. Example: done "3" of total "4" gives 75, while "1" of "3" gives 33, so the
        // first entry sorts ahead.
        if (rankType == eRankType.task && response.userStats != null) {
            Collections.sort(response.userStats, new Comparator<SUserStats>() {
                @Override
                public int compare(SUserStats lhs, SUserStats rhs) {
                    int percentLhs = lhs.task.total == null ? 0 : (int)(Float.parseFloat(lhs.task.done) / Float.parseFloat(lhs.task.total) * 100);
                    int percentRhs = rhs.task.total == null ? 0 : (int)(Float.parseFloat(rhs.task.done) / Float.parseFloat(rhs.task.total) * 100);
                    return percentRhs - percentLhs;
                }
            });
        }

        // Removes the current user's entry, since it is shown in the header instead. Only the
        // first match is removed.
        if (response.me != null && response.userStats != null) {
            for (SUserStats user : response.userStats) {
                //班级圈里面有自己, 需要去掉
                if (user.user.userId.equals(response.me.user.userId)) {
                    response.userStats.remove(user);
                    // Stopping right after remove keeps the for-each iterator from throwing
                    // ConcurrentModificationException on its next step.
                    break;
                }
            }
        }
        // Runs even when me is null, which leaves the header hidden.
        bindMyRank(response.me);
    }

    private void setCustomOptionHidden(boolean customOptionHidden) {
        this.customOptionHidden = customOptionHidden;
        showTimeScopeMenu();
    }

    /**
     * Binds the header row for the current user. Its views are looked up again on every call.
     */
    private void bindMyRank(final SUserStats me) {
        this.myRankHead = (LinearLayout) rootView.findViewById(R.id.my_rank_head);
        // Hidden first, so a response without me leaves no stale header on screen.
        this.myRankHead.setVisibility(View.GONE);

        if (me == null) return;
        this.myRankHead.setVisibility(View.VISIBLE);
        showHeadDivider();
        this.rankList.setStateEnabled(false);

        this.myRankRangeView = (TextView) rootView.findViewById(R.id.my_class_rank_range);
        myRankAvatar = (DisguiseImageView) rootView.findViewById(R.id.my_class_rank_avatar);
        myRankNickname = (TextView) rootView.findViewById(R.id.my_class_rank_nickname);
        this.myRankScore = (TextView) rootView.findViewById(R.id.my_class_rank_score);
        this.myRankDisplayButton = (VerticalImageButton) rootView.findViewById(R.id.display_btn);
        if(AppBootstrap.isProduct17()) myRankDisplayButton.setVisibility(View.GONE);
        ViewStyleHelper.applyTypeface(getContext2(), this.myRankRangeView, this.myRankNickname, this.myRankScore);


        this.myRankRangeImage = (ImageView) rootView.findViewById(R.id.my_class_rank_range_image);

        // Stays 0 for a zero score and for task ranks whose total is null or "0". A non-zero value
        // turns the display button on.
        int percent =0;

        switch (rankType) {
            case flower:
                this.myRankScore.setText(String.valueOf(me.flower));
                percent = me.flower;
                break;
            case star:
                this.myRankScore.setText(String.valueOf(me.star));
                percent = me.star;
                break;
            case thumb:
                this.myRankScore.setText(String.valueOf(me.thumb));
                percent = me.thumb;
                break;
            case task:
                // A null or "0" total shows 0% and keeps percent at 0, which avoids dividing by
                // zero. Otherwise the value is truncated: done "5" of total "8" gives 62%.
                if (me.task.total == null || me.task.total.equals("0")) {
                    this.myRankScore.setText("0%");
                } else {
                    percent = (int)(Float.parseFloat(me.task.done) / Float.parseFloat(me.task.total) * 100);
                    this.myRankScore.setText(percent + "%");
                }
                break;
        }

        // Any non-zero score or percent turns the button on and wires it to share this user's
        // record.
        if(percent != 0){
            ViewStyleHelper.setThemeButtonState(myRankDisplayButton,true);
            if(AppBootstrap.isProduct17())myRankDisplayButton.setVisibility(View.GONE);
            myRankDisplayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    shareClockRecordOf(me.user.userId);
                }
            });
        }else{
            ViewStyleHelper.setThemeButtonState(myRankDisplayButton,false);
            if(AppBootstrap.isProduct17())myRankDisplayButton.setVisibility(View.GONE);
        }

        // Tokens other than username2 force the button visible. Under product17 it is hidden again
        // at every point where it could have been shown.
        if(AppBootstrap.userSession.profile.tokenType != eTokenType.username2){
            myRankDisplayButton.setVisibility(View.VISIBLE);
            if(AppBootstrap.isProduct17())myRankDisplayButton.setVisibility(View.GONE);
        }

        myRankRangeView.setText(String.valueOf(me.index));
        this.myRankRangeImage.setVisibility(View.GONE);
        myRankRangeView.setVisibility(View.VISIBLE);
        // Ranks above 9999 are capped in the text, so 12000 shows as 9999+.
        if (me.index > 9999) {
            myRankRangeView.setText("9999+");
        }
        myRankAvatar.setSourceUrl(me.user.photourl);

        // The level badge shows only for non-members whose level passes canTakeLevelTest. Everyone
        // else gets an empty badge.
        if (me.user.isMember() == false && AppUtils.canTakeLevelTest(me.user.level) == true) {
            myRankAvatar.setLevelIv(me.user.level, true);
        } else {
            myRankAvatar.setLevelIv("", false);
        }

        // The head pendant needs both a dress and membership.
        if(me.user.dress!=null && me.user.isMember()){
            myRankAvatar.setDisguise(me.user.dress.headPendant);
            myRankAvatar.getDisguiseIv().setVisibility(View.VISIBLE);
        }else{
            myRankAvatar.getDisguiseIv().setVisibility(View.GONE);
        }

        myRankNickname.setText(NickNameDisplay.userDisplayName(me.user));
    }

    /**
     * Menu title for the current timeScope. Scopes not listed fall back to the overall label.
     */
    private String getTitle() {
        String title;
        switch (timeScope) {
            case week:
                title = SkinUtils.getString(R.string.button_b_zhou);
                break;
            case month:
                title = SkinUtils.getString(R.string.button_b_yue);
                break;
            case all:
                title = SkinUtils.getString(R.string.button_z_bang);
                break;
            case lastWeek:
                title = SkinUtils.getString(R.string.button_s_zhou);
                break;
            case lastMonth:
                title = SkinUtils.getString(R.string.button_s_yue);
                break;
            case custom:
                title = SkinUtils.getString(R.string.button_zdy);
                break;
            default:
                title = SkinUtils.getString(R.string.button_z_bang);
                break;
        }
        return title;
    }

    /**
     * Rebuilds the time menu, anchored on timeSpinner, with the current title. Label order
     * matters: indexes 0 to 5 are overall, this month, last month, this week, last week and
     * custom, and CustomRangeCallback reads index 5.
     */
    protected void showTimeScopeMenu() {
        final String[] labels = {SkinUtils.getString(R.string.button_z_bang), SkinUtils.getString(R.string.button_b_yue), SkinUtils.getString(R.string.button_s_yue),
                SkinUtils.getString(R.string.button_b_zhou), SkinUtils.getString(R.string.button_s_zhou), SkinUtils.getString(R.string.button_zdy)};
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder().setActivityAndAnchor(getContext2(), timeSpinner);
        builder.setTitle(getTitle());

        //设置三角形与锚点的偏移量
        builder.setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .addItem(labels[0], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        timeScope = eTimeScope.all;
                        timeSpinner.setText(labels[0]);
                        updateForRankType(rankType);
                        onCustomRangeChanged("", "");
                        tracker.reportLabel(ToolStrings.overallRank);
                        reload();
                    }
                })
                .addItem(labels[1], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        timeScope = eTimeScope.month;
                        tracker.reportLabel(ToolStrings.thisMonth);
                        timeSpinner.setText(labels[1]);
                        updateForRankType(rankType);
                        onCustomRangeChanged("", "");
                        reload();
                    }
                })
                .addItem(labels[2], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        timeScope = eTimeScope.lastMonth;
                        timeSpinner.setText(labels[2]);
                        updateForRankType(rankType);
                        onCustomRangeChanged("", "");
                        reload();
                        tracker.reportLabel(ToolStrings.lastMonth);
                    }
                })
                .addItem(labels[3], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        timeScope = eTimeScope.week;
                        timeSpinner.setText(labels[3]);
                        updateForRankType(rankType);
                        onCustomRangeChanged("", "");
                        reload();
                        tracker.reportLabel(ToolStrings.thisWeek);
                    }
                })
                .addItem(labels[4], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        timeScope = eTimeScope.lastWeek;
                        timeSpinner.setText(labels[4]);
                        updateForRankType(rankType);
                        onCustomRangeChanged("", "");
                        reload();
                    }
                });
        // The custom item's listener opens the date dialog, and its callback applies the chosen
        // range.
        if (!customOptionHidden) {
            builder.addItem(labels[5], new CustomRangeClickListener(this, labels));
        }
        builder.build();
    }

    /**
     * Sets the description and title for a rank type. A custom scope formats the filter key and
     * value into the title, so rankPresenter must exist then. Every known type rebuilds the time
     * menu.
     */
    protected void updateForRankType(eRankType rankType) {
        switch (rankType) {
            case flower:
                rankDescriptionView.setText(SkinUtils.getString(R.string.description_hhs));
                if (timeScope == eTimeScope.custom) {
                    this.titleHeader.setText(String.format(SkinUtils.getString(R.string.title_hhb_enq_2s), rankPresenter.filterKey, rankPresenter.filterValue));
                } else {
                    this.titleHeader.setText(SkinUtils.getString(R.string.title_hhb));
                }
                setCustomOptionHidden(false);
                break;
            case star:
                rankDescriptionView.setText(SkinUtils.getString(R.string.description_xxs));
                if (timeScope == eTimeScope.custom) {
                    this.titleHeader.setText(String.format(SkinUtils.getString(R.string.title_xxb_enq_2s), rankPresenter.filterKey, rankPresenter.filterValue));
                } else {
                    this.titleHeader.setText(SkinUtils.getString(R.string.title_xxb));
                }
                setCustomOptionHidden(false);
                break;
            case task:
                rankDescriptionView.setText(SkinUtils.getString(R.string.description_wcd));
                if (timeScope == eTimeScope.custom) {
                    this.titleHeader.setText(String.format(SkinUtils.getString(R.string.title_wcd_enq_2s), rankPresenter.filterKey, rankPresenter.filterValue));
                } else {
                    this.titleHeader.setText(SkinUtils.getString(R.string.title_wcd));
                }
                // Task ranks clear any custom range through the hook before the custom item is
                // hidden.
                onCustomRangeChanged("", "");
                setCustomOptionHidden(true);
                break;
            case thumb:
                rankDescriptionView.setText(SkinUtils.getString(R.string.description_jzs));
                if (timeScope == eTimeScope.custom) {
                    this.titleHeader.setText(String.format(SkinUtils.getString(R.string.title_jzb_enq_2s), rankPresenter.filterKey, rankPresenter.filterValue));
                } else {
                    this.titleHeader.setText(SkinUtils.getString(R.string.title_jzb));
                }
                setCustomOptionHidden(false);
                break;
            default:
                break;
        }
    }

    /**
     * Subclass hook. It receives empty strings when a fixed scope is chosen and the dialog's key
     * and value when a custom range is chosen.
     */
    protected void onCustomRangeChanged(String tag, String value) {

    }

    /**
     * Does nothing before onRootViewReady or after release2, when rankPresenter is null.
     */
    public void setCustomDateRange(String tag, String value) {
        if (rankPresenter != null) {
            rankPresenter.setFilter(tag, value);
        }
    }

    /**
     * Passes the current type and scope to the presenter. It follows the same null rule as
     * setCustomDateRange.
     */
    public void reload() {
        if (rankPresenter != null) {
            rankPresenter.changeScope(this.rankType, this.timeScope);
        }
    }

    /**
     * Copes with a missing root view or a layout without head_divider.
     */
    protected void showHeadDivider() {
        if (rootView == null) return;
        View view = rootView.findViewById(R.id.head_divider);
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Calls rankList.onReady before dropping the references. After this, reload and
     * setCustomDateRange do nothing.
     */
    @Override
    public void release2() {
        super.release2();
        if(rankList != null) {
            rankList.onReady();
            rankList = null;
        }
        rankPresenter = null;
    }

    /**
     * Needs a live presenter, so call it only between onRootViewReady and release2.
     */
    public void loadMore(){
        rankPresenter.refresh();
    }
}
