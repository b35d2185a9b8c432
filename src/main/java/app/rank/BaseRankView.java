/*
 * Hosts a paged ranking list with a top-three header and a share button. When the root view is
 * ready, the subclass picks the time scope first, and the header helper, share button, presenter
 * and paged list are then built from it before the first page is requested. The presenter reports
 * each response to onRankingResponse, which sorts task rankings by completion and rebinds the
 * header on the first page only. release2 drops the list and presenter, after which reload does
 * nothing.
 */
package app.rank;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SUserStats;
import com.quanevan.service.social.model.UserRankingResponse;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.rank.RankPresenter;

import app.ranking.RankingListener;

import java.util.Collections;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

import ui.paging.PagedListView;

import app.util.DefaultIconRes;

import app.util.EventLogger;

import tracking.ClickTracker;

public abstract class BaseRankView extends LayoutSubview implements RankingListener {
    // constructors
    public BaseRankView(BaseActivity baseActivity, RankPresenter.eFrom from, SGroupInfo info, eCrowdScope _crowdScope, eRankType _rankType) {
        // Uses the shared rank layout and turns auto-loading on; the flag is handed to the
        // presenter.
        this(baseActivity, from, R.layout.subview_rank_new, info, _crowdScope, _rankType, true);
    }

    // info
    private RankPresenter.eFrom from;
    public SGroupInfo groupInfo;
    public eCrowdScope crowdScope;
    public eTimeScope timeScope;
    public eRankType rankType;
    private boolean autoLoad;
    public PagedListView<SUserStats, ListView> rankAdapter;

    // page state
    public EventLogger pageStateHelper;

    // behavior
    private RankPresenter presenter;

    // view
    public TextView rankTypeView;

    // header
    private RankHeaderHelper headerHelper;

    // sorts by completion percentage, highest first
    private static int compareCompletion(SUserStats left, SUserStats right) {
        // Both counts are parsed as floats, so a non-numeric string throws NumberFormatException.
        // Example: left 3/4 and right 1/2 truncate to 75 and 50, so the result is 50 - 75 = -25
        // and left sorts first. Entries that truncate to the same percent compare equal and keep
        // their order, since Collections.sort is stable.
        float leftPercentage = Float.parseFloat(left.task.done) / Float.parseFloat(left.task.total);

        float rightPercentage = Float.parseFloat(right.task.done) / Float.parseFloat(right.task.total);

        return (int) (rightPercentage * 100) - (int) (leftPercentage * 100);
    }

    public BaseRankView(BaseActivity baseActivity, RankPresenter.eFrom from, int nLayoutId, SGroupInfo info, eCrowdScope _crowdScope, eRankType _rankType, boolean autoLoad) {
        super(baseActivity, nLayoutId);
        this.from = from;
        this.groupInfo = info;
        this.crowdScope = _crowdScope;
        this.rankType = _rankType;
        this.autoLoad = autoLoad;
    }

    private void onShareClick(View v) {
        ClickTracker.onClick(v);
        // Shares only the entries loaded so far, together with the current time scope.
        new RankShareDialog(getContext2(), rankAdapter.getItems(), groupInfo, timeScope).show();
    }


    /**
     * setDefaultTimeScope must run first, because the header helper, the share button visibility
     * and the presenter all read timeScope below. The day scope hides both the header filter menu
     * and the share button.
     */
    @Override
    public void onRootViewReady() {
        // set defaultScope
        setDefaultTimeScope();

        // find rankTypeView
        rankTypeView = (TextView) rootView.findViewById(R.id.rank_type);

        // header
        headerHelper = new RankHeaderHelper(getContext2(), timeScope != eTimeScope.day);
        headerHelper.bindViews();

        // share button
        ColorFiltButton shareBtn = rootView.findViewById(R.id.btn_share);
        // 日榜 不可分享
        int shareBtnVisibility = (timeScope == eTimeScope.day) ? View.GONE : View.VISIBLE;
        shareBtn.setVisibility(shareBtnVisibility);
        shareBtn.setOnClickListener(this::onShareClick);

        // A missing group is passed as an empty id. This view is the presenter's ranking listener,
        // so responses come back to onRankingResponse.
        presenter = new RankPresenter(getContext2(), groupInfo == null ? "" : groupInfo.id, crowdScope, timeScope, rankType, from, autoLoad, BaseRankView.this);
        PullToRefreshListView listView = rootView.findViewById(R.id.rank_list);
        listView.getRefreshableView().setDivider(null);
        listView.setDividerHeight(0);
        // Pages hold 20 entries. The list and the presenter are linked both ways before the first
        // page is requested.
        rankAdapter = new PagedListView<>(activity, presenter, listView, 20);
        presenter.setPageView(rankAdapter);
        rankAdapter.loadNextPage();

        pageStateHelper = EventLogger.forContext(getContext2());

        // show emptyState
        if (from == RankPresenter.eFrom.eFriends) {
            // Friend and class rankings each get their own empty-state text; other sources set
            // none here.
            rankAdapter.showHomeworkEmpty(DefaultIconRes.getDefaultIconRes(103), R.string.nodata_message_header_no_friend_rank, R.string.nodata_message_content_no_friend_rank);
        } else if (from == RankPresenter.eFrom.eClass) {
            rankAdapter.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(103), SkinUtils.getString(R.string.nodata_message_header_no_data_yet), "");
        }


    }

    protected abstract void setDefaultTimeScope();


    @Override
    public void onRankingResponse(UserRankingResponse resp) {
        // Only task rankings are reordered, in place, by completion before the header reads the
        // top three.
        if (rankType == eRankType.task) {
            if (resp.userStats != null) {
                Collections.sort(resp.userStats, (o1, o2) -> compareCompletion(o1, o2));
            }
        }
        // A start position of "0" marks the first page, the only one that refreshes the header.
        // The day scope binds it without a presenter, which hides the filter menu.
        if (resp.startPos.equals("0")) {
            headerHelper.bind(getContext2(), resp.userStats, timeScope == eTimeScope.day ? null : presenter);
        }
    }

    @Override
    public void release2() {
        if (rankAdapter != null) {
            rankAdapter.onReady();
            rankAdapter = null;
        }
        // With the presenter null, later reload calls do nothing.
        presenter = null;
        super.release2();
    }

    public void reload() {
        if (presenter != null) {
            presenter.changeScope(rankType, timeScope);
        }
    }

    protected void hideHeaderDivider() {
        // Returns quietly when the root view or the divider view is missing.
        if (rootView == null) return;
        View headerDivider = rootView.findViewById(R.id.head_divider);
        if (headerDivider == null) return;
        headerDivider.setVisibility(View.GONE);
    }
}
