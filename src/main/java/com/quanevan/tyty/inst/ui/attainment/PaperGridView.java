/*
 * Shows the papers of one book in a three-column pull-to-refresh grid that loads page by page from
 * the school service. The class is both the page loader and the cell renderer: PagedListView calls
 * loadPage for each page and bindCell for each cell. Without a selection listener, tapping a cover
 * shares the paper; with one, a tap toggles the paper's selection and reports it to the listener,
 * while papers the listener already counts as shared show a selected icon and ignore taps.
 */
package com.quanevan.tyty.inst.ui.attainment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.PaperShareHelper;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import recommend.RecommendPaperHolder;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;

public class PaperGridView extends RightBaseFragment2 implements PagedLoader<Paper>, CellRenderer<Paper> {

    private final String bookId;
    /**
     * Null puts the grid in share mode; any other value makes it a picker.
     */
    private final PaperSelectionListener selectionListener;
    private PagedListView<Paper, GridView> pagedListView;
    public List<Paper> papers;
    private PaperShareHelper shareHelper;

    /**
     * Supplied by a picker host: isShareSelected is checked by shareId, setPaperSelected gets each
     * toggle, and onConfirmSelection is called by PaperPickerView's confirm button.
     */
    public interface PaperSelectionListener {
        boolean isShareSelected(String shareId);

        void setPaperSelected(Paper paper, boolean selected);

        void onConfirmSelection();
    }

    public PaperGridView(BaseActivity context, String bookId, PaperSelectionListener selectionListener) {
        super(context);

        papers = new ArrayList<>();

        this.bookId = bookId;
        this.selectionListener = selectionListener;
    }

    /**
     * Passes the page on when the error handler accepts the response and it holds a paper list;
     * otherwise reports null data with a ServiceResult built from the error, which is null when
     * the response just lacked papers.
     */
    private void onPapersLoaded(ListCallback callback, PapersResponse response, Exception error) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, error,
                SkinUtils.getString(R.string.message_tst_get_book))) {
            List<Paper> papers = response.papers;
            if (null != papers) {
                callback.onDataLoaded(papers, null);
                return;
            }
        }

        callback.onDataLoaded(null, new ServiceResult(error));
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        shareHelper = new PaperShareHelper(getContext2());
        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        pullToRefreshGridView.getRefreshableView().setNumColumns(3);

        pagedListView = new PagedListView<>(getContext2(), this, this, pullToRefreshGridView, -1);
        pagedListView.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon,
                SkinUtils.getString(R.string.nodata_message_book_list), "");
        // Only the first page is requested here; PagedListView asks for later pages through
        // loadPage.
        pagedListView.loadNextPage();
    }

    @Override
    public void loadPage(int pageNo, int pageSize, ListCallback<Paper> dataCallback) {
        ServiceRegistry.schoolService.getPapers(bookId, pageNo, pageSize, "", (response, error) -> {
            onPapersLoaded(dataCallback, response, error);
        });
    }

    private void onShareClick(Paper paper, View view) {
        ClickTracker.onClick(view);
        shareHelper.share(paper.toShare(), false);
    }

    private void onSelectClick(Paper paper, View view) {
        ClickTracker.onClick(view);
        // A paper already shared through the listener cannot be toggled here.
        if (selectionListener.isShareSelected(paper.toShare().shareId)) {
            return;
        }
        // The flag is toggled on the model itself, so the redrawn cell shows or hides the plus
        // button from isSelected.
        paper.isSelected = !paper.isSelected;
        selectionListener.setPaperSelected(paper, paper.isSelected);
        pagedListView.notifyDataChanged();
    }

    @Override
    public void bindCell(int position, View cell, Paper model) {
        // Cells whose tag is not a RecommendPaperHolder are left untouched.
        if (cell.getTag() instanceof RecommendPaperHolder) {
            RecommendPaperHolder holder = (RecommendPaperHolder) cell.getTag();
            // The holder binds even for a null model; click listeners are attached only for a real
            // paper.
            holder.bind(position, model, false);

            if (null == model) {
                return;
            }

            if (null == selectionListener) {
                holder.coverView.setOnClickListener(view -> {
                    onShareClick(model, view);
                });
            } else {
                // Shared papers always show the selected icon; others show the plus button only
                // while marked selected.
                if (selectionListener.isShareSelected(model.toShare().shareId)) {
                    SkinUtils.setImageResource(holder.deleteButton, R.drawable.icon_selected_multiple);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    SkinUtils.setImageResource(holder.deleteButton, R.drawable.ls_plus_btn);
                    holder.deleteButton.setVisibility(model.isSelected ? View.VISIBLE : View.GONE);
                }
                holder.coverView.setOnClickListener(view -> {
                    onSelectClick(model, view);
                });
            }
        }
    }

    @Override
    public Class<?> getCellClass() {
        return RecommendPaperHolder.class;
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new RecommendPaperHolder().createView(getContext2().getLayoutInflater(), parent);
    }
}
