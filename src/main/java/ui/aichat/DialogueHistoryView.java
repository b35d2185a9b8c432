/*
 * Lists past AI dialogue records of one match record type in a paged pull-to-refresh table with
 * date, scenario, average score and arrow columns. As the cell model for PagedListView, it fetches
 * each page from the media service and builds rows with HistoryCellHolder. Column headers use the
 * same width table as the rows so that they line up. Selecting a row opens the review screen for
 * that record with its rounded score.
 */
package ui.aichat;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.DialogueHistoryResponse;
import com.quanevan.service.ai.model.DialogueProduction;
import com.quanevan.service.ai.model.eMatchRecordType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.aisparring.SparringHistoryReviewActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.device.SizeUtils;
import app.session.ListCallback;
import app.session.ServiceResult;

import app.ui.fragment.RightBaseFragment2;

import resource.SkinUtils;

import ui.paging.CellModel;
import ui.paging.PagedListView;

public class DialogueHistoryView extends RightBaseFragment2 implements CellModel<DialogueProduction> {

    /**
     * Chooses which history is fetched and, for PracticeMode versus any other type, the
     * empty-state text and the first column title.
     */
    private eMatchRecordType recordType;

    public DialogueHistoryView(BaseActivity context, eMatchRecordType recordType) {
        super(context, R.layout.fragment_right_base_port);

        this.recordType = recordType;
    }

    @Override
    public Class<?> getCellClass() {
        return HistoryCellHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Each row gets a new holder that stores itself in the row view's tag for bindCell.
        return new HistoryCellHolder().createView(LayoutInflater.from(getContext2()), parent);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {
    }

    @Override
    public void loadPage(int offset, int countPerPage, final ListCallback<DialogueProduction> callback) {
        // Fetches by record type, offset and count, and hands the outcome to onHistoryLoaded.
        ServiceRegistry.mediaService.getDialogueHistory(recordType, offset, countPerPage,
                (resp, e) -> onHistoryLoaded(callback, resp, e));
    }

    private void onHistoryLoaded(ListCallback<DialogueProduction> callback, DialogueHistoryResponse resp, Exception e) {
        // The callback is invoked on success with the page and on failure with the error.
        if (ErrorHandler.handleResponse(getContext2(), resp, e, SkinUtils.getString(R.string.message_dialogue_get_history), false, true)) {
            callback.onDataLoaded(resp.productions, null);
        } else {
            // The failure result carries both the response and the exception.
            callback.onDataLoaded(null, new ServiceResult(resp, e));
        }
    }

    @Override
    public boolean onItemSelected(int position, DialogueProduction item) {
        // Clicks round the average, e.g. 84.6 gives 85, while the row shows 84 because
        // bindCell truncates.
        int score = (int) Math.round(item.average);

        SparringHistoryReviewActivity.launch(getContext2(), item.recordId, score);
        // Returns true after launching the review.
        return true;
    }

    @Override
    public void bindCell(int position, View view, DialogueProduction item) {
        int score = (int) item.average;
        HistoryCellHolder holder = (HistoryCellHolder) view.getTag();
        // Date, scenario title and truncated score fill the holder's three text columns; the arrow
        // column is left as built.
        holder.dateText.setText(DateUtils.dateTimeFormatter.format(item.datecreated));
        holder.titleText.setText(item.scenarioTitle);
        holder.scoreText.setText(String.valueOf(score));
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        addColumnTitles();
        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // The inner ListView gets the table background and a transparent selector, so taps show no
        // highlight.
        listView.getRefreshableView().setBackgroundResource(R.drawable.common_table_bot_bg_portrait);
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Side padding comes from the portrait margin dimensions scaled with
        // SizeUtils.scaleHeight; clipToPadding false lets rows scroll into that padding.
        listView.getRefreshableView().setPadding(SizeUtils.scaleHeight(getContext2().getResources().getDimensionPixelOffset(R.dimen.constructure_margin_left_port)), 0,
                SizeUtils.scaleHeight(getContext2().getResources().getDimensionPixelOffset(R.dimen.constructure_margin_right_port)), 0);
        listView.getRefreshableView().setClipToPadding(false);
        // Built with this view in both of its callback arguments and 20, then registered as its
        // item-select listener.
        PagedListView<DialogueProduction, ListView> pagedListView = new PagedListView<>(getContext2(), this, this, listView, 20);
        pagedListView.setItemSelectListener(this);
        // The empty-state text depends on whether the record type is PracticeMode.
        pagedListView.showEmptyStateDetailedDefault(R.drawable.ls_default_qpai_icon, SkinUtils.getString(recordType == eMatchRecordType.PracticeMode ? R.string.description_zwlxjl : R.string.description_zwxxjl), null, true);
        // Starts the first page load.
        pagedListView.loadNextPage();
    }

    private void addColumnTitles() {
        // Each header width comes from the same HistoryCellHolder size array as the row columns,
        // so headers and rows align; the fourth header is a blank over the arrow column.
        createPaddedTextView(SkinUtils.getString(recordType == eMatchRecordType.PracticeMode ? R.string.title_dlsj : R.string.title_xxsj), HistoryCellHolder.getCellSizes()[0]);
        createPaddedTextView(SkinUtils.getString(R.string.title_q_jing), HistoryCellHolder.getCellSizes()[1]);
        createPaddedTextView(SkinUtils.getString(R.string.description_dialogue_history_average), HistoryCellHolder.getCellSizes()[2]);
        createPaddedTextView(" ", HistoryCellHolder.getCellSizes()[3]);
        // The divider under the header row is made visible.
        getDividerBelowListHeader().setVisibility(View.VISIBLE);
    }
}
