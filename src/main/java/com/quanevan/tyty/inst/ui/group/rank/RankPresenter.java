/*
 * Feeds a PagedListView with pages of SUserStats and binds each row. loadPage calls a ranking
 * service chosen by the time scope. Every page result goes through deliverRankResult, which
 * assigns ranks with a RankCalculator, notifies the RankingListener and hands the list to the
 * pager. The calculator's state carries across pages and is reset when a load starts at offset 0.
 * setPageView must be called before refresh or changeScope. A portrait app gets RankCell rows, and
 * other apps get ClassRankItemHolder rows.
 */
package com.quanevan.tyty.inst.ui.group.rank;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SUserStats;
import com.quanevan.service.social.model.UserRankingResponse;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;

import app.ranking.RankCalculator;
import app.ranking.RankingListener;

import app.cell.RankCell;
import app.ui.cell.ClassRankItemHolder;
import app.version.VersionSwitch;
import ui.cell.Cell;

import ui.paging.CellModel;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.ServiceResult;

import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

/**
 * 排行统计
 */

public class RankPresenter implements CellModel<SUserStats> {

    private BaseActivity activity;
    public String groupId;
    public eCrowdScope crowdScope;
    public eTimeScope timeScope;
    public eRankType rankType;
    public eFrom from;
    private boolean includeMe;
    public PagedListView<SUserStats, ListView> pageView;
    public String filterKey;
    public String filterValue;
    /**
     * Keeps ranking state across pages of one load; cleared when a page at start 0 arrives.
     */
    private RankCalculator rankHelper;
    /**
     * Receives each successful ranking response after ranks are assigned.
     */
    private RankingListener dataCache;

    public RankPresenter(BaseActivity activity, String groupId, eCrowdScope crowdScope, eTimeScope timeScope, eRankType rankType, eFrom from, boolean includeMe, RankingListener dataCache) {
        this.activity = activity;
        this.groupId = groupId;
        this.crowdScope = crowdScope;
        this.timeScope = timeScope;
        this.rankType = rankType;
        this.from = from;
        this.includeMe = includeMe;
        this.dataCache = dataCache;
        this.rankHelper = new RankCalculator();
    }

    public void refresh(){
        this.pageView.resetAndLoad();
    }

    public void setPageView(PagedListView<SUserStats, ListView> pageView) {
        this.pageView = pageView;
    }

    public enum eFrom {
        eSchoolmates,
        eFriends,
        eClass,
    }

    /**
     * Resetting at start 0 makes a fresh load or resetAndLoad rank from scratch, instead of
     * continuing numbering from the previous list.
     */
    private void onRankPage(int start, ListCallback<SUserStats> callback, UserRankingResponse response, Exception error) {

        if(start == 0) {
            rankHelper.reset();
        }

        deliverRankResult(response,error,callback);

    }


    private void onRankPageCustom(int start, ListCallback<SUserStats> callback, UserRankingResponse response, Exception error) {

        if(start == 0) {
            rankHelper.reset();
        }

        deliverRankResult(response, error, callback);

    }

    //显示详情
    private void openStatsDetail(RankCell cell, SUserStats stats, View view){
        ClickTracker.onClick(view);
        eTimeScope timeScope = this.timeScope;
        final boolean isCustomizeDate = timeScope == eTimeScope.custom;
        String date = null;
        if (!isCustomizeDate) {
            date = DateUtils.dateOnlyFormatter.getStartTimeTextNow();

            if (timeScope == eTimeScope.lastMonth) {
                timeScope = eTimeScope.month;
                date = DateUtils.dateOnlyFormatter.getCurrentDateTime();
            } else if (timeScope == eTimeScope.lastWeek) {
                timeScope = eTimeScope.week;
                date = DateUtils.dateOnlyFormatter.getStartTimeTextOffsetDays(-7);
            }
        } else {
            // 自定义日期
            date = null;
            timeScope = eTimeScope.day;
        }
        cell.loadRanking(activity, stats.user.userId, crowdScope, rankType, timeScope, groupId, date, filterKey, filterValue);
    }
    //排行返回
    private void deliverRankResult(UserRankingResponse response, Exception error, ListCallback<SUserStats> callback) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, error, SkinUtils.getString(R.string.description_hqphblb))) {
            applyRankings(response);
            dataCache.onRankingResponse(response);
            callback.onDataLoaded(response.userStats, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(response, error));
        }
    }

    private void applyRankings(UserRankingResponse response) {
        List<SUserStats> userStats = response.userStats;
        // A response without a userStats list skips ranking, but it is still passed on to the
        // listener and the pager.
        if (userStats != null) {
            rankHelper.assignRanks(rankType, userStats, response.me, RankPresenter::onSelectionChanged);
        }
    }

    private static void onSelectionChanged(boolean toShowRanksInHeader){
    }

    /**
     * The first three rows (i < 0..2) only hide rankHead and return, so they get no stats and no
     * click handler. From i = 3 on, stats are bound with i - 3, so row 3 is shown as position 0.
     */
    private void bindPortraitCell(int i, View converView, SUserStats stats) {
        RankCell cell = (RankCell) converView.getTag();
        if (i < 3) {
            cell.rankHead.setVisibility(View.GONE);
            return;
        }
        // The friendship control is shown only when the session enables friendship and the list
        // was not opened from friends.
        final boolean toShowFriendship = AppBootstrap.userSession.isFriendshipEnabled() &&
                from != eFrom.eFriends;
        cell.bindStats(stats, i - 3, rankType, toShowFriendship);
        cell.displayButton.setOnClickListener(v-> openStatsDetail(cell,stats,v));
        SkinUtils.setViewBackground(cell.rankHead, R.drawable.bg_btn_press);
    }

    /**
     * VersionSwitch picks between the two holder classes, while createCellView chooses by
     * isPortraitApp.
     */
    @Override
    public Class<?> getCellClass() {
        return VersionSwitch.pickClassByVersion(ClassRankItemHolder.class, RankCell.class);
    }

    @Override
    public View createCellView(ViewGroup parent) {
        if(AppBootstrap.isPortraitApp()) {
            return RankCell.createView35(activity.getLayoutInflater(), parent);
        }
        else {
            return ClassRankItemHolder.inflateView(activity.getLayoutInflater(), parent);
        }
    }

    /**
     * Opens user info only outside the portrait app and always returns false.
     */
    @Override
    public boolean onItemSelected(int index, SUserStats value) {
        if(!AppBootstrap.isPortraitApp()) {
            SUser user = value.user;
            ShowUserInfoAction.of(activity, user).setPosition(1);
        }
        return false;
    }

    /**
     * Updates both settings and reloads from offset 0, which also resets the rank calculator;
     * requires pageView to be set.
     */
    public void changeScope(eRankType rankType, eTimeScope newScope) {
        this.timeScope = newScope;
        this.rankType = rankType;
        this.pageView.resetAndLoad();
    }

    /**
     * Only stores the filter. It is sent by the custom-scope query and the detail loads, and takes
     * effect on the next load, for example via refresh.
     */
    public void setFilter(String filterKey, String filterValue) {
        this.filterKey = filterKey;
        this.filterValue = filterValue;
    }

    @Override
    public void bindCell(int i, View converView, SUserStats stats) {
        if(AppBootstrap.isPortraitApp()) {
            bindPortraitCell(i, converView,stats);
            return;
        }
        ClassRankItemHolder item = (ClassRankItemHolder) converView.getTag();

        final boolean toShowFriendship = AppBootstrap.userSession.isFriendshipEnabled() &&
                from != eFrom.eFriends;
        // Unlike the portrait path, every row is bound here, with its list index i and the stats'
        // own index.
        item.bindStats(stats, i, rankType, toShowFriendship,stats.index);
        item.displayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClickTracker.onClick(v);

                // Applies the same scope mapping as openStatsDetail to a local copy, so the
                // presenter's timeScope stays as it was.
                eTimeScope timeScope = RankPresenter.this.timeScope;
                final boolean isCustomizeDate = timeScope == eTimeScope.custom;
                String date = null;

                if (!isCustomizeDate) {
                    date = DateUtils.dateOnlyFormatter.getStartTimeTextNow();

                    if (timeScope == eTimeScope.lastMonth) {
                        timeScope = eTimeScope.month;
                        date = DateUtils.dateOnlyFormatter.getCurrentDateTime();
                    } else if (timeScope == eTimeScope.lastWeek) {
                        timeScope = eTimeScope.week;
                        date = DateUtils.dateOnlyFormatter.getStartTimeTextOffsetDays(-7);
                    }
                } else {
                    // 自定义日期
                    date = null;
                    timeScope = eTimeScope.day;
                }

	            item.loadAndShareRecord(activity, stats.user.userId, crowdScope, rankType, timeScope, groupId, date, filterKey, filterValue);

            }
        });

        SkinUtils.setViewBackground(item.rankHead, R.drawable.bg_btn_press);
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {
        // Only tags that are Cells are toggled; other row tags are left untouched.
        if(cell.getTag() instanceof Cell) {
            ((Cell) cell.getTag()).setSelectable(visible);
        }
    }

    @Override
    public void loadPage(int start, int count, ListCallback<SUserStats> callback) {

        // Fixed scopes query getUserRanking by date, with lastMonth and lastWeek mapped as in the
        // detail handlers. Only custom queries getRanking with filterKey and filterValue and no
        // date. Both pass start so the callback can detect the first page.
        if (timeScope != eTimeScope.custom) {
            String date = DateUtils.dateOnlyFormatter.getStartTimeTextNow();
            eTimeScope timeScope = this.timeScope;
            if (timeScope == eTimeScope.lastMonth) {
                timeScope = eTimeScope.month;
                date = DateUtils.dateOnlyFormatter.getCurrentDateTime();
            } else if (timeScope == eTimeScope.lastWeek) {
                timeScope = eTimeScope.week;
                date = DateUtils.dateOnlyFormatter.getStartTimeTextOffsetDays(-7);
            }

            ServiceRegistry.albumService.getUserRanking(groupId, crowdScope, rankType, timeScope, date, start, count, includeMe, (r, e) -> onRankPage(start, callback, r, e));

        } else {
            ServiceRegistry.albumService.getRanking(groupId, crowdScope, rankType, filterKey, filterValue, start, count, includeMe, (r, e) -> onRankPageCustom(start, callback, r, e));
        }
    }
}
