/*
 * Builds a ranking snapshot inside a dialog and shares it as an image. onCreate sets the layout
 * and calls initViews. initViews shows a loading indicator, binds a header cell to the whole
 * statsList and lets PagedListView fetch rows through loadPage. It also fills in the date, the
 * period label and an optional group block. A posted task then captures image_parent to a file,
 * hides the indicator, dismisses the dialog and opens sharing with the WeChat and link targets
 * turned off.
 */
package app.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SUserStats;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ScreenshotUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.Date;
import java.util.List;

import app.cell.RankCell;
import app.share.BaseShare;
import app.share.ShareUrlOption2;
import app.share.ShareUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import ui.cell.CellFactory;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class RankShareDialog extends CommonDialog implements PagedLoader<SUserStats>, CellRenderer<SUserStats>{

    private final BaseActivity activity;
    private final List<SUserStats> statsList;
    private final SGroupInfo groupInfo;
    private final eTimeScope timeScope;
    private final boolean loaded = false;
    /**
     * Created in initViews, so it stays null until onCreate has run; the dialog itself serves as
     * both its page loader and its cell renderer.
     */
    public PagedListView<SUserStats, ListView> listLoader;

    public RankShareDialog(BaseActivity activity, List<SUserStats> statsList, SGroupInfo groupInfo, eTimeScope timeScope) {
        super(activity, R.style.dialog_background_style);
        this.activity = activity;
        this.statsList = statsList;
        this.groupInfo = groupInfo;
        this.timeScope = timeScope;
    }

    // Fills the rank layout, then captures it as an image and shares it
    private void initViews() {

        // The indicator stays up until shareLayoutImage has captured the layout and calls
        // dismissLoading.
        activity.getHostActivity().showLoadingOnUi();

        PullToRefreshListView listView = (PullToRefreshListView) this.findViewById(R.id.rank_list);

        ListView lv = listView.getRefreshableView();
        lv.setDivider(null);
        listView.setDividerHeight(0);
        // Page size 10; the dialog passes itself twice, as the PagedLoader and as the CellRenderer
        // whose loadPage and bindCell methods follow.
        listLoader = new PagedListView<>(this.getActivity(), this, this, listView, 10);

        // 屏蔽下拉和监听事件
        listLoader.disablePullAndListeners();
        // The header cell ignores its position and item and is always bound to the full statsList;
        // no second argument is given.
        listLoader.setItemCells(new CellFactory<RankHeaderView>() {

            @Override
            public View createCell(LayoutInflater inflater, ViewGroup parent) {
                RankHeaderView cell = new RankHeaderView();
                return cell.createView(inflater, parent);
            }

            @Override
            public void bindCell(int position, Object item, RankHeaderView userInfo2, boolean isFlinging) {
                userInfo2.bindRanking(getActivity(), statsList);
            }

            @Override
            public Class<RankHeaderView> getCellClass() {
                return RankHeaderView.class;
            }
        }, null);

        // load first page
        listLoader.loadNextPage();

        TextView dateView = (TextView) this.findView(R.id.tv_capture_time);
        dateView.setText(DateUtils.dateOnlyFormatter.format(new Date(), "yyyy/MM/dd"));

        TextView timeScopeView = (TextView) this.findView(R.id.tv_filter_period);
        timeScopeView.setText("(" + TimeScopeLabels.labelFor(timeScope) + ")");

        View rankGroupInfoView = findView(R.id.layout_group_info);
        // The group avatar and title appear only when a group was passed in; otherwise the block
        // is taken out of the layout with GONE.
        if (groupInfo != null) {
            rankGroupInfoView.setVisibility(View.VISIBLE);
            ImageView groupImage = this.findViewById(R.id.group_cover_img);
            TextView groupName = this.findViewById(R.id.group_name);
            AppBootstrap.contentObserver.loadImage(groupInfo.photoUrl, groupImage);
            groupName.setText(groupInfo.title);
        } else {
            rankGroupInfoView.setVisibility(View.GONE);
        }

        final AutoLinearLayout imageParent = this.findViewById(R.id.image_parent);
        // Posting defers the capture to a later message on the UI thread, after the views filled
        // above have been queued for layout, instead of capturing them in the middle of initViews.
        imageParent.post(() -> shareLayoutImage(imageParent));
    }

    /**
     * The capture runs before dismiss, while the dialog's views are still attached; the returned
     * file path is what gets shared.
     */
    private void shareLayoutImage(AutoLinearLayout layout) {
        String reportFile = ScreenshotUtils.captureView(layout);

        activity.dismissLoading();
        this.dismiss();

        BaseShare shareOption = new ShareUrlOption2(reportFile, true, false);
        shareOption.setWechatEnabled(false);
        shareOption.setLinkEnabled(false);
        ShareUtils.shareDefault(activity, shareOption);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setSkinEnabled(false);
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById and findView call
        // there looks up ids inside it.
        setContentView(R.layout.share_rank_layout);
        initViews();

    }

    /**
     * Only a request with fromIndex 0 or below gets data; any later page returns without calling
     * the callback. A null or empty list reports null data with a ServiceResult of nulls. A list
     * of one or two reports null data and a null result. Longer lists yield indexes 3 up to at
     * most 9: size 12 gives seven rows, size 5 gives two and size 3 gives an empty list.
     */
    @Override
    public void loadPage(int fromIndex, int pageSize, ListCallback<SUserStats> callback) {
        if (fromIndex > 0) {
            return;
        }

        if (statsList == null || statsList.isEmpty()) {
            callback.onDataLoaded(null, new ServiceResult(null, null));
            return;
        }
        if (statsList.size() < 3) {
            callback.onDataLoaded(null, null);
            return;
        }
        final List<SUserStats> displayInfos = statsList.subList(3, Math.min(statsList.size(), 10));
        callback.onDataLoaded(displayInfos, null);
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return RankCell.createView35(this.getActivity().getLayoutInflater(), parent);
    }

    @Override
    public void bindCell(int position, View v, SUserStats userInfo) {
        // A view without a RankCell tag is left unbound rather than dereferencing null.
        RankCell cell = (RankCell) v.getTag();
        if (null == cell) {
            return;
        }
        cell.bindStats(userInfo, position, eRankType.task, false);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public Class<?> getCellClass() {
        return RankCell.class;
    }

}
