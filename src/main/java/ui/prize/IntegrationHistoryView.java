/*
 * Shows a paged, pull-to-refresh table of points summaries, 20 rows per page, under a header of
 * four weighted columns. Each row's detail button, and item selection too, open that user's
 * points. Portrait builds start TeacherPointsActivity; other builds push a TeacherPointsPage onto
 * the shared SubviewCollection and pass it the optional ChatStateListener. An INTEGRATION_CHANGED
 * event, registered with addPendingTask, refreshes the list in place.
 */
package ui.prize;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SSummaries;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.qpinst.ui.prize.teacher.TeacherPointsActivity;

import app.points.cell.AllTeacherPointsCell;
import app.score.TeacherPointsPage;
import app.ui.fragment.RightBaseFragment2;
import app.device.SizeUtils;
import resource.SkinUtils;
import review.EventCodes;
import ui.header.LegacyHeaderPage;
import ui.listener.ChatStateListener;
import ui.paging.CellPagedListView;
import ui.subview.SubviewCollection;
import tracking.ClickTracker;
import loader.PagedServiceLoader;

public class IntegrationHistoryView extends RightBaseFragment2 {
    /**
     * Null until onRootViewReady creates it, which is why reloadData checks it.
     */
    private CellPagedListView<SSummaries, ListView, AllTeacherPointsCell> pager;
    SubviewCollection navigator;
    /**
     * Set only by the three-argument constructor, and handed to each TeacherPointsPage that is
     * pushed.
     */
    ChatStateListener stateListener;

    public IntegrationHistoryView(BaseActivity activity, SubviewCollection navigator) {
        super(activity);
        this.navigator = navigator;
    }

    private void onItemClicked(SSummaries item, View v) {
        ClickTracker.onClick(v);
        openUserPoints(item);
    }

    /**
     * position and data are not used. refreshKeepPosition reloads the rows without scrolling back
     * to the top.
     */
    private void reloadData(int position, Object data) {
        if (pager != null)
            pager.refreshKeepPosition();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        addHeaderView(new LegacyHeaderPage(SkinUtils.getString(AppBootstrap.isQiPei() ? R.string.title_ysjf : R.string.title_lsysjf)));
        // Column weights are 2.5, 5.5, 4 and 4, so the second column takes the largest share.
        createHeaderText(SkinUtils.getString(R.string.description_p_ming), 2.5f);
        createHeaderText(SkinUtils.getString(R.string.description_l_shi), 5.5f);
        createHeaderText(SkinUtils.getString(R.string.description_ysjf), 4);
        // Portrait builds keep the fourth column but give it a blank label.
        createHeaderText(AppBootstrap.isPortraitApp() ? " " : SkinUtils.getString(R.string.description_x_qing), 4);

        PullToRefreshListView gridView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        if (AppBootstrap.isPortraitApp()) {
            // The header and the list get the same scaled side padding, so the header columns line
            // up with the rows.
            getHeaderView().setPadding(SizeUtils.scaleHeight(32), SizeUtils.scaleWidth(0), SizeUtils.scaleHeight(32), 0);
            getDividerBelowListHeader().setVisibility(View.VISIBLE);
            gridView.getRefreshableView().setBackgroundResource(R.drawable.common_table_bot_bg_portrait);
            gridView.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), SizeUtils.scaleWidth(0), SizeUtils.scaleHeight(32), 0);
        }

        // The loader gets the error message to show on a failed fetch, and 20 is passed as the
        // page size.
        pager = new CellPagedListView<>(activity,
                new PagedServiceLoader(activity, SkinUtils.getString(R.string.message_tst_get_integration_history)),
                AllTeacherPointsCell.getLogger(), gridView, 20);

        pager.loadNextPage();

        pager.setCellListener((i, s, teacherPointsCell) -> bindItem(i, s, teacherPointsCell));
        // The select listener always returns false after opening the user's points.
        pager.setItemSelectListener((position, task) -> onItemLongClicked(position, task));
        addPendingTask(EventCodes.INTEGRATION_CHANGED, (position, data) -> reloadData(position, data));
    }

    public IntegrationHistoryView(BaseActivity activity, SubviewCollection navigator, ChatStateListener chatStateListener) {
        this(activity, navigator);
        this.stateListener = chatStateListener;
    }

    private void bindItem(int i, SSummaries summaries, AllTeacherPointsCell cell) {
        cell.detailButton.setOnClickListener(view -> onItemClicked(summaries, view));
    }

    private void openUserPoints(SSummaries item) {
        // Summaries without a user are ignored, since the user id is needed for both targets.
        if (item.user != null) {
            if (AppBootstrap.isPortraitApp()) {
                TeacherPointsActivity.start(getContext2(), item.user.userId);
            } else {
                TeacherPointsPage f = new TeacherPointsPage(activity, item.user.userId, true, stateListener);
                navigator.pushView(f);
            }
        }
    }

    private boolean onItemLongClicked(int position, SSummaries item) {
        openUserPoints(item);
        return false;
    }
}
