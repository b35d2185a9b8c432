/*
 * Shows a paged list or grid of book shares fetched by a query key, and reacts to taps according
 * to the current show type: it opens the share, collects it, or toggles it in a multi-selection.
 * onRootViewReady builds the pull-to-refresh view and a PagedListView that calls back into
 * loadPage for data and into createCellView and bindCell for cells. loadPage fetches papers
 * through the share service, and parseBookResponse turns them into SShare items or an error
 * result. bindCell reads the collected IDs and selected shares, so each change to them is followed
 * by notifyDataChanged to redraw the cells.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;

import app.callbacks2.ShareCallback;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.BookItemHolder;
import app.ui.fragment.RightBaseFragment2;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.cell.Cell;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择作品界面
 */
public class BookSelectGridPage extends RightBaseFragment2 implements PagedLoader<SShare>, CellRenderer<SShare> {
    /**
     * Chooses the tap behaviour in onItemClick and the collect icon in bindCell; eNormal keeps the
     * collect button hidden and makes taps open the share.
     */
    private eShowType showType = eShowType.eNormal;
    /**
     * IDs reported as collected through addCollectedId; bindCell checks each share's ID against
     * them to pick its icon.
     */
    private List<String> collectedIds = new ArrayList<>();
    /**
     * Shares picked in eShare mode, matched with contains and remove, so membership depends on
     * SShare equality.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    public eSearchType searchType = eSearchType.book;
    private String queryKey;
    private String sourceTitle;
    protected BookActionHelper bookAdapter;

    PullToRefreshAdapterViewBase refreshView;

    public PagedListView<SShare, GridView> listHelper;

    public ColorFiltButton submitButton;
    /**
     * When null, bindCell skips the exam and video badge handling.
     */
    protected ShareCallback selectBookHost;

    public BookSelectGridPage(BaseActivity activity, String queryKey, String sourceTitle) {
        super(activity);
        this.queryKey = queryKey;
        this.sourceTitle = sourceTitle;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Portrait apps get a pull-to-refresh list and others a grid, which is set to five columns
        // only when the created view is a PullToRefreshGridView.
        if (AppBootstrap.isPortraitApp()) {
            refreshView = (PullToRefreshAdapterViewBase) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        } else {
            refreshView = (PullToRefreshAdapterViewBase) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
            if (refreshView instanceof PullToRefreshGridView) {
                ((PullToRefreshGridView) refreshView).getRefreshableView().setNumColumns(5);
            }

        }

        // Pages of 20 items are requested through loadPage, and load starts the first request
        // straight away.
        listHelper = new PagedListView<>(getContext2(), this, this, refreshView, 20);
        listHelper.showEmptyState(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_book_list), "");

        listHelper.load();

        bookAdapter = new BookActionHelper(getContext2());

        listHelper.setItemSelectListener((index, widget) -> onItemLongClick(index, widget));
    }

    @Override
    public void bindCell(int i, View view, SShare sShare) {
        // The cell view's tag is expected to be a BookItemHolder, otherwise the cast fails.
        BookItemHolder holder = (BookItemHolder) view.getTag();
        holder.bind(i, sShare, false);
        holder.updateShareVoiceAssess(sShare);

        if (selectBookHost != null) {
            // At most one badge is handled per cell: the exam badge when the select type calls for
            // it, otherwise the video badge, each visible only when the share has that content.
            if (SelectBookActivity_H.applyExamVisibility(selectBookHost.getSelectType(), holder.canTestView)) {
                holder.bookHasExercise.setVisibility(sShare.hasExam ? View.VISIBLE : View.INVISIBLE);
            } else if (SelectBookActivity_H.applyVideoVisibility(selectBookHost.getSelectType(), holder.canTestView)) {
                holder.bookHasVideo.setVisibility(sShare.hasVideo ? View.VISIBLE : View.INVISIBLE);
            }
        }


        // Delete and index controls are always hidden on this page; the collect button appears
        // only in collect and share modes.
        holder.deleteBtn.setVisibility(View.INVISIBLE);
        holder.indexView.setVisibility(View.INVISIBLE);
        holder.collectBtn.setVisibility(showType == eShowType.eCollect || showType == eShowType.eShare ? View.VISIBLE : View.INVISIBLE);
        if (showType == eShowType.eCollect) {
            // Cells are reused, so the plus icon is set first; the loop then switches to the send
            // icon when the share's ID is among the collected ones.
            SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_plus_btn);
            for (int index = 0; index < collectedIds.size(); index++) {
                if (sShare.getID().equals(collectedIds.get(index))) {
                    SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_icon_send);
                }
            }
        } else if (showType == eShowType.eShare) {
            // Selected shares show the send icon, others the plus icon; set both ways since cells are reused.
            SkinUtils.setImageResource(holder.collectBtn, selectedShares.contains(sShare) ? R.drawable.ls_icon_send : R.drawable.ls_plus_btn);
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        if (cellView.getTag() instanceof Cell) {
            ((Cell) cellView.getTag()).setSelectable(visible);
        }
    }

    private boolean onItemLongClick(int i, SShare share) {
        onItemClick(i,share);
        return false;
    }

    /**
     * Only a successful collect is recorded, and a false result leaves the list unchanged. The
     * redraw lets bindCell swap that cell's icon.
     */
    private void addCollectedId(SShare share, boolean added) {
        if (added) {
            collectedIds.add(share.getID());
            listHelper.notifyDataChanged();
        }
    }

    /**
     * Converts each Paper in the response to an SShare and delivers the list, or else delivers an
     * error result. The error branch is taken when the handler reports a failure or the response
     * has no papers. It wraps the response when there is one and the exception otherwise, so each
     * call makes exactly one onDataLoaded call.
     */
    private static void parseBookResponse(ListCallback listCallback, PapersResponse resp, Exception ex) {
        if (ErrorHandler.handleErrorInActivity(resp, ex, "")
                && resp.papers != null) {
            List<SShare> shareList = new ArrayList<>();
            for (Paper seriesGroup : resp.papers) {
                shareList.add(seriesGroup.toShare());
            }

            listCallback.onDataLoaded(shareList, null);
        } else {
            if (resp != null) {
                listCallback.onDataLoaded(null, new ServiceResult(resp));
            } else {
                listCallback.onDataLoaded(null, new ServiceResult(ex));
            }
        }
    }

    /**
     * eCollect asks BookActionHelper to collect the share and records it when done, eShare toggles
     * it in the selection, and any other type opens the share.
     */
    public void onItemClick(int position, SShare share) {
        switch (showType) {
            case eCollect:// 收藏
            {
                bookAdapter.collectShare(share, added -> addCollectedId(share, added));
            }
            break;
            case eShare:// 批量选择
                toggleSelect(share);
                break;
            default: {
                bookAdapter.openShare(share, false);
            }
        }

    }

    /**
     * For example, selecting two shares gives size 2 and enables the submit button, and
     * deselecting both brings the size back to 0 and disables it. The final redraw makes bindCell
     * update the send and plus icons.
     */
    public void toggleSelect(SShare share) {
        if (selectedShares.contains(share)) {
            selectedShares.remove(share);
        } else {
            selectedShares.add(share);
        }

        if (submitButton != null) {
            ViewStyleHelper.setViewEnabledState(submitButton, selectedShares.size() > 0);
        }

        listHelper.notifyDataChanged();
    }

    @Override
    public void loadPage(int startIndex, int pageSize, ListCallback<SShare> listCallback) {
        // startIndex and pageSize come from PagedListView and go straight to the service together
        // with the query key.
        ServiceRegistry.shareService.getPapersByKey(queryKey, startIndex, pageSize, (resp, ex) -> parseBookResponse(listCallback, resp, ex));
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup cellParent) {
        // VersionSwitch picks one of the two cell layouts by a version flag.
        return BookItemHolder.inflateView(
                getLayoutInflater2(),
                cellParent,
                VersionSwitch.pickIntByFlag(R.layout.book_item_layout, R.layout.book_item_layout_port)
        );
    }
}
