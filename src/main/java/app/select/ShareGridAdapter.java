/*
 * Shows a paged grid of shares in a fragment, lets the user mark shares, and hands the marked list
 * to a submitter. Cell class, creation and base binding are forwarded to a delegate renderer. This
 * class then overlays a plus marker on every share held in `selected`. Selecting an item asks
 * `selectionHandler` to confirm, and only a confirmed item is toggled. `toggleSelectMode` selects
 * or clears everything, and `submitAndFinish` passes `selected` on and closes the activity. `grid`
 * exists only after `onRootViewReady`, so the selection methods must not run before it.
 */
package app.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.ShareGridCell;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.RightBaseFragment2;

import java.util.ArrayList;
import java.util.List;

import app.ui.cell.PhotoRecordCell;
import app.ui.cell.TeachingBigItemHolder;

import ui.paging.PagedListView;
import ui.paging.CellRenderer;

import app.session.PagedLoader;

import app.callbacks2.LessonCallback;
import app.callbacks2.ShareListCallback;

import app.util.ToastUtils;

import resource.SkinUtils;

public class ShareGridAdapter extends RightBaseFragment2 implements CellRenderer<SShare> {

    /**
     * Null until `onRootViewReady` builds it. Every selection method dereferences it.
     */
    private PagedListView<SShare, GridView> grid;

    /**
     * Provides the cell class and views, and does the base binding for each cell.
     */
    private CellRenderer<SShare> delegate;

    private PagedLoader<SShare> dataSource;

    /**
     * Membership relies on `contains` and `remove`, so it follows `SShare` equality. The toggle
     * keeps each share in the list at most once.
     */
    private List<SShare> selected = new ArrayList<>();

    /**
     * May be null. In that case item selection does nothing.
     */
    protected final LessonCallback selectionHandler;

    protected ShareListCallback submitter;

    /**
     * Flipped only by `toggleSelectMode`.
     */
    public boolean selectMode;

    ColorFiltButton actionButton;

    public ShareGridAdapter(BaseActivity backVisitor, CellRenderer<SShare> delegate, PagedLoader<SShare> dataSource, ShareListCallback submitter, LessonCallback selectionHandler, ColorFiltButton actionButton) {
        super(backVisitor);
        this.delegate = delegate;
        this.dataSource = dataSource;
        this.submitter = submitter;
        this.selectionHandler = selectionHandler;
        this.actionButton = actionButton;
    }

    /**
     * Acts only when the handler reports success. A share already in the list is removed,
     * otherwise it is added. The grid then refreshes so `bindCell` redraws the markers.
     */
    private void toggleSelection(SShare item, boolean isSelected) {
        if (isSelected) {
            if (selected.contains(item)) {
                selected.remove(item);
            } else {
                selected.add(item);
            }

            grid.onRefresh();
        }
    }

    private boolean onItemLongPress(final int position, final SShare object) {
        if (selectionHandler != null) {
            // The share is converted to a lesson and passed with -1. The result decides whether
            // the share is toggled.
            selectionHandler.onLessonSelected(object.toAgcSimpleLesson(), -1, success -> toggleSelection(object, success));
        }
        // Always returns false.
        return false;
    }

    /**
     * On success the selection becomes exactly the items the grid has loaded. On failure a toast
     * is shown and the selection is left as it was.
     */
    private void onSelectAllResult(boolean success) {
        if (success) {
            selected.clear();
            selected.addAll(grid.getItems());
            grid.onRefresh();
        } else {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_qxsblqsxcs), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Page size is 20. Passing `this` as the renderer means every cell goes through the
        // overlay in `bindCell`.
        grid = new PagedListView<>(getContext2(), dataSource, this, pullToRefreshGridView, 20);
        grid.setItemSelectListener((position, object) -> onItemLongPress(position, object));
        // Requests the first page as soon as the grid exists.
        grid.loadNextPage();
    }

    /**
     * Entering select mode: if `hasMoreData()` is false, the grid is refreshed and a data filter
     * is installed whose result goes to `onSelectAllResult`; otherwise the items already loaded
     * are selected at once. Leaving select mode clears the selection.
     */
    public void toggleSelectMode() {
        if (!selectMode) {
            selectMode = true;
            if (!grid.hasMoreData()) {
                grid.refresh();
                grid.setDataFilter((success) -> onSelectAllResult(success));
            } else {
                selected.clear();
                selected.addAll(grid.getItems());
                grid.onRefresh();
            }
        } else {
            selectMode = false;
            selected.clear();
            grid.onRefresh();
        }
    }


    public void submitAndFinish() {

        if (submitter != null) {
            // The submit result is ignored by `onSubmitResult`.
            submitter.onSharesLoaded(selected, ShareGridAdapter::onSubmitResult);
        }

        // Finishes straight after handing off the list, without waiting for the submit to
        // complete.
        getContext2().finish();
    }

    private static void onSubmitResult(boolean result) {
    }

    @Override
    public void bindCell(int position, View convertView, SShare data) {

        // The delegate binds first, so the marker state below overrides whatever it set.
        delegate.bindCell(position, convertView, data);

        // The same overlay is applied for each of three holder types. A selected share shows a
        // visible plus marker and an unselected one hides it. The marker image is set in both
        // cases.
        if (convertView.getTag() instanceof PhotoRecordCell) {
            PhotoWithActionCell cell = (PhotoRecordCell) convertView.getTag();
            if (selected.contains(data)) {
                cell.showActionButton(PhotoWithActionCell.eActionType.add);
                cell.actionButton.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(cell.actionButton, R.drawable.ls_plus_btn);
            } else {
                cell.showActionButton(PhotoWithActionCell.eActionType.none);
                cell.actionButton.setVisibility(View.GONE);
                SkinUtils.setImageResource(cell.actionButton, R.drawable.ls_plus_btn);
            }
        }

        if (convertView.getTag() instanceof ShareGridCell) {
            PhotoWithActionCell cell = (ShareGridCell) convertView.getTag();
            if (selected.contains(data)) {
                cell.showActionButton(PhotoWithActionCell.eActionType.add);
                cell.actionButton.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(cell.actionButton, R.drawable.ls_plus_btn);
            } else {
                cell.showActionButton(PhotoWithActionCell.eActionType.none);
                cell.actionButton.setVisibility(View.GONE);
                SkinUtils.setImageResource(cell.actionButton, R.drawable.ls_plus_btn);
            }
        }

        if (convertView.getTag() instanceof TeachingBigItemHolder) {
            TeachingBigItemHolder cell = (TeachingBigItemHolder) convertView.getTag();
            if (selected.contains(data)) {
                cell.action.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(cell.action, R.drawable.ls_plus_btn);
            } else {
                cell.action.setVisibility(View.GONE);
                SkinUtils.setImageResource(cell.action, R.drawable.ls_plus_btn);
            }
        }
    }

    @Override
    public Class<?> getCellClass() {
        // The class, view creation and visibility all forward to the delegate unchanged.
        return delegate.getCellClass();
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return delegate.createCellView(parent);
    }

    @Override
    public void setCellVisible(View v, boolean visible) {
        delegate.setCellVisible(v, visible);
    }
}
