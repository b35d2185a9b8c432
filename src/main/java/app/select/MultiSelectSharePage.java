/*
 * List page where the user builds a set of shares and returns it through ShareListCallback. Cell
 * creation and binding go to a delegate CellRenderer, and this class then draws a selection marker
 * on cell holders it recognises. A click goes through LessonCallback, whose boolean reply toggles
 * the item in selectedShares. The footer button calls finishWithSelection, which hands the set to
 * the callback and finishes the activity. Select mode switches between selecting every loaded item
 * and clearing the set.
 */
package app.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.ShareGridCell;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.callbacks2.LessonCallback;
import app.callbacks2.ShareListCallback;
import app.footer.FooterBar;
import app.session.PagedLoader;
import app.ui.cell.PhotoRecordCell;
import app.ui.cell.TeachingBigItemHolder;
import app.ui.fragment.RightBaseFragment2;
import app.util.ToastUtils;
import resource.SkinUtils;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

public class MultiSelectSharePage extends RightBaseFragment2 implements CellRenderer<SShare> {
    private CellRenderer<SShare> cellDelegate;
    private PagedLoader<SShare> dataSource;
    public boolean selectMode;
    protected ShareListCallback callback;
    protected final LessonCallback lessonAction;

    private PagedListView<SShare, ListView> pagedList;
    /**
     * Membership goes through contains and remove on SShare. The list keeps click order and holds
     * no duplicates, because toggleShare checks membership before adding.
     */
    private List<SShare> selectedShares = new ArrayList<>();

    public MultiSelectSharePage(
            BaseActivity baseActivity,
            CellRenderer<SShare> cellDelegate,
            PagedLoader<SShare> dataSource,
            ShareListCallback callback,
            LessonCallback lessonAction) {
        super(baseActivity);
        this.cellDelegate = cellDelegate;
        this.dataSource = dataSource;
        this.callback = callback;
        this.lessonAction = lessonAction;
    }

    private void addConfirmButton() {
        FooterBar footBar = new FooterBar();
        addFbrBottomView(footBar);
        // The click is tracked before the selection is returned.
        footBar.addTextButton(SkinUtils.getString(R.string.button_w_cheng)).setOnClickListener((View v) -> {
            ClickTracker.onClick(v);
            MultiSelectSharePage.this.finishWithSelection();
        });
    }

    private void toggleShare(SShare share, boolean used) {
        // A false reply leaves the set untouched. A true reply adds the share if it is absent or
        // removes it if present, then redraws so bindCell updates the markers.
        if (used) {
            if (this.selectedShares.contains(share) == false) {
                this.selectedShares.add(share);
            } else {
                this.selectedShares.remove(share);
            }
            this.pagedList.onRefresh();
        }
    }

    private boolean onItemClick(int position, SShare item) {
        if (lessonAction != null) {
            // Passes -1 as the second argument and lets the callback decide. With no
            // LessonCallback, a click changes nothing.
            this.lessonAction.onLessonSelected(item.toAgcSimpleLesson(), -1, (v) -> MultiSelectSharePage.this.toggleShare(item, v));
        }
        return false;
    }

    private void onSelectAllResult(boolean success) {
        // Runs after the full reload started in toggleSelectMode. On success every item now loaded
        // becomes selected; otherwise a toast is shown and the set is kept.
        if (success) {
            selectedShares.clear();
            selectedShares.addAll(pagedList.getItems());
            pagedList.onRefresh();
        } else {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_qxsblqsxcs));
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        addConfirmButton();

        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Pages hold 20 items. This page is the renderer, so bindCell below runs for every visible
        // row.
        pagedList = new PagedListView<>(getContext2(), this.dataSource, this, listView, 20);
        pagedList.setItemSelectListener((i, item) -> MultiSelectSharePage.this.onItemClick(i, item));
        pagedList.loadNextPage();
    }

    public void toggleSelectMode() {
        // Entering select mode selects everything; leaving it clears the selection and redraws.
        if (selectMode == false) {
            selectMode = true;

            // When more pages are pending, only the items already loaded are selected at once.
            // Otherwise the list reloads and selection happens in onSelectAllResult when the
            // filter reports back.
            if (pagedList.hasMoreData()) {
                selectedShares.clear();
                selectedShares.addAll(pagedList.getItems());
                pagedList.onRefresh();
            } else {
                pagedList.refresh();
                pagedList.setDataFilter((success) -> {
                    onSelectAllResult(success);
                });
            }
        } else {
            selectMode = false;
            selectedShares.clear();
            pagedList.onRefresh();
        }

    }

    private static void ignoreResult(boolean result) {
    }

    public void finishWithSelection() {
        if(this.callback != null) {
            // The callback's result is discarded through ignoreResult. The activity finishes
            // whether or not a callback was set.
            this.callback.onSharesLoaded(this.selectedShares, (v)->ignoreResult(v));
        }

        getContext2().finish();
    }

    public void bindCell(int descriptionOrIndex, View view, SShare iDataSourceRecord) {
        // The delegate binds first, so this method only adjusts the action marker afterwards. Each
        // holder type is checked separately, and holders of other types keep what the delegate
        // drew.
        this.cellDelegate.bindCell(descriptionOrIndex, view, iDataSourceRecord);

        if (view.getTag() instanceof PhotoRecordCell) {
            PhotoRecordCell cell = (PhotoRecordCell) view.getTag();
            if (this.selectedShares.contains(iDataSourceRecord)) {
                // Selected rows show a visible plus icon. Unselected rows hide the button and
                // reset its image, so recycled views keep no stale marker.
                cell.showActionButton(PhotoWithActionCell.eActionType.add);
                cell.actionButton.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(cell.actionButton, R.drawable.ls_plus_btn);
            } else {
                cell.showActionButton(PhotoWithActionCell.eActionType.none);
                cell.actionButton.setVisibility(View.GONE);
                SkinUtils.setImageResource(cell.actionButton, R.drawable.ls_icon_send_n);
            }
        }
        if (view.getTag() instanceof ShareGridCell) {
            ShareGridCell cell = (ShareGridCell) view.getTag();
            if (this.selectedShares.contains(iDataSourceRecord)) {
                cell.showActionButton(PhotoWithActionCell.eActionType.add);
                cell.actionButton.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(cell.actionButton, R.drawable.ls_plus_btn);
            } else {
                cell.showActionButton(PhotoWithActionCell.eActionType.none);
                cell.actionButton.setVisibility(View.GONE);
                SkinUtils.setImageResource(cell.actionButton, R.drawable.ls_icon_send_n);
            }
        }
        if (view.getTag() instanceof TeachingBigItemHolder) {
            TeachingBigItemHolder cell = (TeachingBigItemHolder) view.getTag();
            if (this.selectedShares.contains(iDataSourceRecord)) {
                cell.action.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(cell.action, R.drawable.ls_plus_btn);
            } else {
                cell.action.setVisibility(View.GONE);
                SkinUtils.setImageResource(cell.action, R.drawable.ls_icon_send_n);
            }
        }
    }

    public Class<?> getCellClass() {
        return this.cellDelegate.getCellClass();
    }

    public View createCellView(ViewGroup parent) {
        return this.cellDelegate.createCellView(parent);
    }

    public void setCellVisible(View view, boolean show) {
        this.cellDelegate.setCellVisible(view, show);
    }
}
