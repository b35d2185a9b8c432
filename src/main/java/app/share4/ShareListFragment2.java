/*
 * Shows a four-column paged grid of shares from a ShareFilterListener and reacts to the host's
 * creation actions by changing the time scope and reloading. Each action handler writes a scope to
 * the field and to the source, calls resetAndLoad, then calls updateLoadMore. Edit mode makes
 * cells checkable and passes the flag to the source, whose finish callback reloads the grid. A
 * message-center subscription adds flower counts from incoming shares to the matching grid items.
 * Every handler uses shareGrid and source directly, so handlers must only run between
 * onRootViewReady and release2.
 */
package app.share4;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.handler.Callback;
import app.handler.CallbackHandle;
import app.ui.fragment.RightBaseFragment2;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import ui.cell.ItemSelectListener;
import ui.paging.PagedListView;

import java.util.List;

public class ShareListFragment2 extends RightBaseFragment2 implements CreationActionListener {

    private PagedListView<SShare, GridView> shareGrid;
    /**
     * Holds the value from the last onSelectionChanged call and is passed to the source as its
     * delete flag.
     */
    private boolean editMode = false;
    private ShareCellFactory   adapter;
    private ShareFilterListener<SShare> source;
    private eTimeScope timeScope;
    /**
     * Kept so that release2 can cancel the message-center subscription.
     */
    private CallbackHandle eventSubscription;
    eQueryMeidaType mediaType;
    private eCrowdScope crowdScope;

    /**
     * Only the five-argument constructor sets this; otherwise it stays false and the cell factory
     * shows no badges.
     */
    private boolean showOwner;

    public ShareListFragment2(BaseActivity context, eQueryMeidaType mediaType, eCrowdScope crowdScope, ShareFilterListener<SShare> source) {
        super(context);

        this.source = source;
        this.mediaType = mediaType;
        this.crowdScope = crowdScope;
    }

    @Override
    public void onShow() {
        // The all scope is one of the two scopes that keep the load-more state enabled.
        this.timeScope = eTimeScope.all;
        this.source.setTimeScope(this.timeScope);
        shareGrid.resetAndLoad();
        updateLoadMore();
    }

    /**
     * Picks the text by crowd scope first, then by media type. For example, group with dubbing
     * gives the student dubbing message. The unaudited message exists only under the all crowd
     * scope, and any crowd scope other than friends, group or all leaves the text empty.
     */
    private String getEmptyMessage() {
        String message = "";

        if (this.crowdScope == eCrowdScope.friends) {

            if (mediaType == eQueryMeidaType.story) {
                message = SkinUtils.getString(R.string.nodata_message_header_no_friend_sharing_record_work_to_show_yet);
            } else if (mediaType == eQueryMeidaType.dubbing) {
                message = SkinUtils.getString(R.string.nodata_message_header_no_friend_sharing_dubbing_work_to_show_yet);
            } else if (mediaType == eQueryMeidaType.solvent) {
                message = SkinUtils.getString(R.string.nodata_message_header_no_friend_sharing_solvent_work_to_show_yet);
            } else {
                message = SkinUtils.getString(R.string.nodata_message_header_no_friend_sharing_creation_work_to_show_yet);
            }
        } else if (this.crowdScope == eCrowdScope.group) {

            if (mediaType == eQueryMeidaType.story) {
                message = SkinUtils.getString(R.string.nodata_message_header_no_student_sharing_record_work_to_show_yet);
            } else if (mediaType == eQueryMeidaType.dubbing) {
                message = SkinUtils.getString(R.string.nodata_message_header_no_student_sharing_dubbing_work_to_show_yet);
            } else if (mediaType == eQueryMeidaType.solvent) {
                message = SkinUtils.getString(R.string.nodata_message_header_no_student_sharing_solvent_work_to_show_yet);
            } else {
                message = SkinUtils.getString(R.string.nodata_message_header_no_student_sharing_creation_work_to_show_yet);
            }
        } else if (this.crowdScope == eCrowdScope.all) {
            if (mediaType == eQueryMeidaType.story) {
                message = SkinUtils.getString(R.string.nodata_message_header_no_member_sharing_record_work_to_show_in_your_school_yet);
            } else if (mediaType == eQueryMeidaType.dubbing) {
                message = SkinUtils.getString(R.string.nodata_message_header_no_member_sharing_dubbing_work_to_show_in_your_school_yet);
            } else if (mediaType == eQueryMeidaType.solvent) {
                message = SkinUtils.getString(R.string.nodata_message_header_no_member_sharing_solvent_work_to_show_in_your_school_yet);
            } else if(mediaType == eQueryMeidaType.unaudited) {
                message = SkinUtils.getString(R.string.nodata_message_header_no_audits_work);
            } else {
                message = SkinUtils.getString(R.string.nodata_message_header_no_member_sharing_creation_work_to_show_in_your_school_yet);
            }
        }

        return message;
    }

    @Override
    public void onHide() {
        // week is neither newest nor all, so updateLoadMore turns the state off.
        this.timeScope = eTimeScope.week;
        this.source.setTimeScope(this.timeScope);
        shareGrid.resetAndLoad();
        updateLoadMore();
    }

    public void refreshGrid() {
        if (this.shareGrid != null) {
            this.shareGrid.refreshKeepPosition();
        }
    }

    @Override
    public void onRefresh() {
        // The source receives lastMonth; an OwnShareSource sends it to the service as month with
        // its own start time.
        this.timeScope = eTimeScope.lastMonth;
        this.source.setTimeScope(this.timeScope);
        shareGrid.resetAndLoad();
        updateLoadMore();
    }

    @Override
    public void onSelectionChanged(boolean editMode) {
        this.editMode = editMode;
        adapter.setCheckable(editMode);

        // The listener is handed over before the refresh, so a later confirmed deletion in the
        // source triggers a full resetAndLoad.
        source.loadShares(this.editMode, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                shareGrid.resetAndLoad();
            }
        });

        // Refreshes the grid right after switching modes; the full resetAndLoad runs only later,
        // from the source's finish callback.
        shareGrid.onRefresh();
    }

    @Override
    public void onTimeScopeChanged(eTimeScope sortType) {
        ShareFilterListener<SShare> source = this.source;
        this.timeScope = sortType;
        source.setTimeScope(sortType);
        shareGrid.resetAndLoad();
        updateLoadMore();
    }

    private void updateLoadMore() {
        // Enabled only for newest and all. Every other scope, including a null scope before any
        // handler has run, disables it.
        shareGrid.setStateEnabled(eTimeScope.newest == this.timeScope || eTimeScope.all == this.timeScope);
    }

    @Override
    public void onLoadMore() {
        // lastWeek is not newest or all, so load-more is disabled after this reload.
        this.timeScope = eTimeScope.lastWeek;
        this.source.setTimeScope(this.timeScope);
        shareGrid.resetAndLoad();
        updateLoadMore();
    }

    /**
     * Same as the four-argument constructor but also sets showOwner, which controls the badge on
     * each cell.
     */
    public ShareListFragment2(BaseActivity context, eQueryMeidaType mediaType, eCrowdScope crowdScope, ShareFilterListener<SShare> source, boolean showOwner) {
        super(context);

        this.source = source;
        this.mediaType = mediaType;
        this.crowdScope = crowdScope;
        this.showOwner = showOwner;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        PullToRefreshGridView shareGridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        shareGridView.getRefreshableView().setNumColumns(4);

        adapter = new ShareCellFactory(getHostActivity());
        // Badges follow showOwner, and highlighting is on only when the media type is all.
        adapter.setShowBadge(showOwner);
        adapter.setHighlighted(this.mediaType == eQueryMeidaType.all);

        // The grid is built with the source, but no page is requested here; the first load comes
        // from a handler such as onShow or onEmpty.
        shareGrid = new PagedListView<>(getHostActivity(), source, adapter, shareGridView, 20);
        shareGrid.setItemSelectListener(new ItemSelectListener<SShare>() {
            @Override
            public boolean onItemSelected(int pos, SShare item) {
                source.onItemSelected(pos, item);
                return false;
            }
        });

        if(this.timeScope == eTimeScope.newest) {
            onEmpty();
        }

        shareGrid.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, getEmptyMessage(), "");

        // For each incoming SShare, every grid item with the same shareId has its flower count
        // increased by the message's count. For example, an item at 5 receiving a message with 2
        // becomes 7. The grid refreshes only if at least one item matched.
        this.eventSubscription = AppBootstrap.appRuntime.messageCenter.subscribe(28, new Callback() {
            @Override
            public void onMessage(int what, Object message) {
                // Messages arriving after release2 has nulled the grid, or carrying a null
                // payload, are ignored.
                if (shareGrid != null && message != null) {

                    if (message instanceof SShare) {
                        SShare msgShare = (SShare) message;
                        boolean hasChanged = false;

                        List<SShare> shareList = shareGrid.getItems();
                        for (SShare share : shareList) {
                            if (share.shareId.equals(msgShare.shareId)) {
                                share.flower += msgShare.flower;
                                hasChanged = true;
                            }
                        }

                        if (hasChanged) {
                            shareGrid.onRefresh();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onEmpty() {
        // newest is one of the two scopes that leave the load-more state enabled.
        this.timeScope = eTimeScope.newest;
        source.setTimeScope(this.timeScope);
        shareGrid.resetAndLoad();
        updateLoadMore();

    }

    @Override
    public void release2() {
        super.release2();
        // The subscription is cancelled here, so no later message reaches the grid that is dropped
        // just below.
        if (this.eventSubscription != null) {
            this.eventSubscription.cancel();
            this.eventSubscription = null;
        }

        if (this.shareGrid != null) {
            this.shareGrid.onReady();
            this.shareGrid = null;
        }

        // Once the source is null, none of the scope or selection handlers may run, since each
        // uses source without a check.
        if (this.source != null) {
            this.source = null;
        }
    }

    @Override
    public void onReset() {
        // month is neither newest nor all, so the load-more state is turned off after this reload.
        this.timeScope = eTimeScope.month;
        this.source.setTimeScope(this.timeScope);
        shareGrid.resetAndLoad();
        updateLoadMore();
    }
}
