/*
 * Shows one user's shares as a paged, pull-to-refresh grid of four columns. Tapping a cell opens
 * the share in a screen picked by its content type or, while edit mode is on, asks to delete it.
 * GridSharePageBuilder writes the user name, media type and data source into the page right after
 * construction. onRootViewReady later reads these values to build the PagedListView and load the
 * first page, so the builder setters must run before the root view is ready. Cell views come from
 * ShareCellBinder, and bindCell adds a check mark that follows editMode.
 */
package app.share4;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import app.institution.ShareCellBinder;
import app.session.PagedLoader;
import app.ui.fragment.RightBaseFragment2;

import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import resource.SkinUtils;

/**
 * 网格展示sharelist的界面
 */


public class GridSharePage extends RightBaseFragment2 implements CellRenderer<SShare> {

    /**
     * Exists only between onRootViewReady, which creates it, and release2, which sets it back to
     * null; code that may run outside that window checks it for null first.
     */
    private PagedListView<SShare, GridView> gridView;
    /**
     * editMode decides whether a tap deletes or opens a share, and whether cells show their check
     * mark; showDescriptions gates the header texts added in onRootViewReady.
     */
    private boolean multiSelect, editMode = false, showDescriptions = false;
    /**
     * Formatted into both empty-state texts in initGrid, so it has to be set before the root view
     * is ready.
     */
    private String userName;
    private eQueryMeidaType mediaType;
    /**
     * Handed to PagedListView in initGrid; a builder that skips setDataSource leaves it null at
     * that point.
     */
    private PagedLoader<SShare> dataSource;
    /**
     * Built in the constructor, so cell rendering is ready before the grid exists. Every
     * CellRenderer method delegates to it, and release2 releases and clears it.
     */
    private ShareCellBinder cellAdapter;


    /**
     * The page is created in the builder's constructor and each setter writes into it at once. As
     * a result, build returns that same instance every time, and a setter called after build still
     * changes it.
     */
    public static final class GridSharePageBuilder {
        GridSharePage target;

        public GridSharePageBuilder(BaseActivity activity) {
            target = new GridSharePage(activity);
        }

        /**
         * showContentType goes to the ShareCellBinder unchanged, as its third argument.
         */
        public GridSharePageBuilder(BaseActivity activity, boolean showContentType) {
            target = new GridSharePage(activity, showContentType);
        }

        public GridSharePage build() {
            return target;
        }

        /**
         * Only stores the flag on the page.
         */
        public GridSharePageBuilder setMultiSelect() {
            target.setMultiSelect(true);
            return this;
        }

        public GridSharePageBuilder setMediaType(eQueryMeidaType mediaType) {
            target.setMediaType(mediaType);
            return this;
        }

        public GridSharePageBuilder setUserName(String userName) {
            target.setUserName(userName);
            return this;
        }

        public GridSharePageBuilder setDataSource(PagedLoader<SShare> dataSource) {
            target.setDataSource(dataSource);
            return this;
        }
    }

    /**
     * Confirms deletion with a dialog whose message is a format string filled with the share's
     * title. Confirming shows the loading indicator and calls deleteShare with the share's id. The
     * callback always hides the indicator, and when handleErrorAndShow returns true the grid is
     * reset and loaded again from the start.
     */
    private void showDeleteDialog(final SShare share) {
        MessageDialog dig = new MessageDialog(getContext2());
        dig.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dig.setMessageText((String.format(SkinUtils.getString(R.string.message_dig_delete_enq_s), share.title)));

        dig.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dig.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View contentView) {
                showLoading2();
                ServiceRegistry.shareService.deleteShare(share.shareId, new ServiceCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse t, Exception e) {
                        dismissLoading2();
                        // The null check matters because release2 clears gridView, and the delete
                        // reply can arrive after the page has been released.
                        if (ErrorHandler.handleErrorAndShow(getContext2(), t, e, SkinUtils.getString(R.string.message_tst_delete_product), true) && gridView != null) {
                            gridView.resetAndLoad();
                        }
                    }
                });
            }
        });
        if (!dig.isShowing())
            dig.show();
    }

    private void initGrid() {
        // The cast depends on createContentView returning a PullToRefreshGridView for the
        // pull-to-refresh grid style.
        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        pullToRefreshGridView.getRefreshableView().setNumColumns(4);
        gridView = new PagedListView<>(getContext2(), dataSource, this, pullToRefreshGridView, 20);
        // The branch is decided by editMode at the moment of the tap, so toggling edit mode
        // changes the action without replacing this listener.
        ItemSelectListener<SShare> selectListener = new ItemSelectListener<SShare>() {
            @Override
            public boolean onItemSelected(int index, SShare share) {
                if (editMode) {
                    showDeleteDialog(share);
                } else {
                    openWork(share);
                }
                return false;
            }
        };

        gridView.setItemSelectListener(selectListener);
        // Starts the first page load as soon as the grid exists. Both empty-state texts set next
        // embed userName, so a name set after this point is not shown.
        gridView.loadNextPage();
        gridView.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, String.format(SkinUtils.getString(R.string.nodata_message_header_no_your_share_work_in_show_yet), userName), String.format(SkinUtils.getString(R.string.nodata_message_content_no_your_share_work_in_show_yet), userName));
    }

    /**
     * Adds three header texts, passed 1.0, 3.0 and 3.0 as their float argument.
     */
    private void addDescriptionHeaders() {
        createHeaderText(SkinUtils.getString(R.string.description_z_pin), 1.0F);
        createHeaderText(SkinUtils.getString(R.string.description_zpmc), 3.0F);
        createHeaderText(SkinUtils.getString(R.string.description_scsj), 3.0F);
    }

    /**
     * A null share, or one with no user, is ignored. Shares that ShareTypeChecker counts as
     * homework, and AgcShow or Solvent content, open the homework review screen. Dubbing opens
     * ExamTaskActivity, and any other type opens UserRecordActivity. The homework check comes
     * first, so a homework share whose contentType is Dubbing still goes to the review screen. The
     * result callbacks are empty, so nothing here reloads when those screens return.
     */
    private void openWork(final SShare share) {
        if (share != null && share.user != null) {
            if (ShareTypeChecker.isHomeworkShare(share) || share.contentType == eContentType.AgcShow || share.contentType == eContentType.Solvent) {
                CustomeHomeworkReviewActivity.startWithShare(activity, share, false, true, false, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {

                    }
                });
            } else if (share.contentType == eContentType.Dubbing) {
                ExamTaskActivity.startWithShare(getContext2(), share, false,  false, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {

                    }
                });
            } else
                UserRecordActivity.startWithShare(activity, share, null, true, true, null);
        }
    }

    public GridSharePage(BaseActivity activity) {
        super(activity);

        cellAdapter = new ShareCellBinder(getContext2(), false, mediaType == eQueryMeidaType.all);
    }

    /**
     * The content-type flag is passed to the binder as given.
     */
    public GridSharePage(BaseActivity activity, boolean showContentType) {
        super(activity);
        cellAdapter = new ShareCellBinder(getContext2(), false, showContentType);
    }

    /**
     * Builds the grid and starts loading here, once the content view can be created; headers are
     * added afterwards, only if showDescriptions is set.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        initGrid();

        if (showDescriptions) {
            addDescriptionHeaders();
        }
    }

    /**
     * Flips the mode and refreshes, so every visible cell is rebound and its check mark follows
     * the new value. It uses gridView without a check, so it needs a page whose root view is ready
     * and which has not been released.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        gridView.onRefresh();
    }

    /**
     * Each time the layout is ready, edit mode is switched off and, if the grid exists, it is
     * refreshed so the check marks go away.
     */
    @Override
    public void onLayoutReady() {
        editMode = false;
        if (gridView != null) {
            gridView.onRefresh();
        }
    }

    /**
     * Clears gridView and cellAdapter after giving each its last call. Later callbacks then see
     * null, and a second release2 skips both blocks.
     */
    @Override
    public void release2() {
        super.release2();
        if (gridView != null) {
            gridView.onReady();
            gridView = null;
        }
        if (cellAdapter != null) {
            cellAdapter.release();
            cellAdapter = null;
        }
    }

    @Override
    public Class<?> getCellClass() {
        return cellAdapter.getCellClass();
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return cellAdapter.createCellView(parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean isVisible) {
        cellAdapter.setCellVisible(cellView, isVisible);
    }

    /**
     * The binder fills the cell first; its check mark is then shown only while editMode is on.
     */
    @Override
    public void bindCell(int index, View cellView, SShare data) {
        cellAdapter.bindCell(index, cellView, data);
        cellAdapter.setCheckVisible(cellView, editMode);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setMediaType(eQueryMeidaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDataSource(PagedLoader<SShare> dataSource) {
        this.dataSource = dataSource;
    }
}
