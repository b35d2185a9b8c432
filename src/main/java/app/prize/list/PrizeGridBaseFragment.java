/*
 * Shows prizes of one status in a pull-to-refresh grid, acting as page loader, cell renderer and
 * PrizeListHost for a PagedListView. Setup order matters: onRootViewReady asks the subclass for
 * the status type, lets it build its layout, then setupGrid creates the adapter and requests the
 * first page. The adapter pulls pages through loadPage, which fetches by the stored status, and
 * renders each item through bindCell, which styles the action button by app mode and user role
 * before calling a subclass hook. release2 drops the adapter, and the refresh methods skip work
 * while it is null.
 */
package app.prize.list;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.MdseListResponse;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.eMdseStatusType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.footer.FooterBar;
import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.points.cell.PrizeCell;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import app.util.DefaultIconRes;
import app.util2.ScreenUtils;

import resource.SkinUtils;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.List;

/**
 * 奖品列表 — 网格分页基类
 *
 * <p>组合 {@link PagedListView} 与 {@link PagedLoader}/{@link CellRenderer}，
 * 实现网格分页加载逻辑。
 * 子类需实现 {@link #createStatusType()} + {@link #initLayout()}，
 * 并提供 {@link #bindActiveCell}/{@link #bindHistoryCell} 处理卡片渲染。</p>
 */
public abstract class PrizeGridBaseFragment extends RightBaseFragment2 implements PagedLoader<SMdse>, CellRenderer<SMdse>, PrizeListHost {

    /** 可下拉刷新的网格视图 */
    public PullToRefreshGridView gridView;
    /**
     * Null before setupGrid and after release2; reloadGrid, refreshGrid and release2 check for
     * null first, getItems does not.
     */
    protected PagedListView<SMdse, GridView> adapter;
    /**
     * Set in onRootViewReady before setupGrid, so the first page request already carries the
     * subclass's status.
     */
    private eMdseStatusType statusType;
    protected boolean autoLoad = true;

    @Override
    public Class<?> getCellClass() {
        return PrizeCell.class;
    }

    /** 创建奖品卡片视图 */
    @Override
    public View createCellView(ViewGroup parent) {
        // bindCell reads the PrizeCell back from the view's tag, so it relies on createView having
        // stored it there.
        PrizeCell cell = new PrizeCell();
        return cell.createView(this.getViewContext().getLayoutInflater(), parent);
    }

    /**
     * Left empty: visibility changes reported by the list need no action here.
     */
    @Override
    public void setCellVisible(View view, boolean visible) {
    }

    /**
     * 非竖屏应用下，在卡片绑定和通用按钮设置之后调用。
     *
     * @param cell       已绑定的卡片视图
     * @param position   列表位置
     * @param mdse       关联的奖品
     */
    public abstract void bindActiveCell(PrizeCell cell, int position, SMdse mdse);

    /**
     * 竖屏应用下，在卡片绑定之后调用。
     *
     * @param cell       已绑定的卡片视图
     * @param position   列表位置
     * @param mdse       关联的奖品
     */
    public abstract void bindHistoryCell(PrizeCell cell, int position, SMdse mdse);

    /** 子类提供状态类型 */
    public abstract eMdseStatusType createStatusType();

    /** 子类提供 UI 布局 */
    public abstract void initLayout();

    public PrizeGridBaseFragment(BaseActivity act) {
        super(act);
    }

    @Override
    public List<SMdse> getItems() {
        // Returns the adapter's own list, which PrizeAdminPresenter edits in place when
        // reordering.
        return this.adapter.getItems();
    }

    /**
     * 初始化网格视图：设置列数、应用内边距、加载第一页。
     */
    private void setupGrid() {
        this.gridView = (PullToRefreshGridView) this.createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // When isQiPei is true the column count depends on whether the device is a phone,
        // otherwise on whether the app is portrait; in both cases 2 columns for the phone or
        // portrait case and 4 otherwise.
        if (AppBootstrap.isQiPei()) {
            boolean isPhone = ScreenUtils.isPhone(this.getHostActivity());
            int columns = isPhone ? 2 : 4;
            this.gridView.getRefreshableView().setNumColumns(columns);
        } else {
            int columns = AppBootstrap.isPortraitApp() ? 2 : 4;
            this.gridView.getRefreshableView().setNumColumns(columns);
        }
        // A transparent selector hides the default pressed highlight on grid items.
        this.gridView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Called only after gridView is assigned, since the padding is applied to its refreshable
        // view.
        this.applyGridPadding();
        // Page size is 20; this fragment is passed twice, serving as both the page loader and the
        // cell renderer.
        this.adapter = new PagedListView<>(this.getHostActivity(), this, this, this.gridView, 20);
        // Starts the first loadPage call.
        this.adapter.loadNextPage();
        this.adapter.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(102), SkinUtils.getString(R.string.nodata_message_header_no_prize_yet), "");
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<SMdse> callback) {
        // pageIndex and pageSize come straight from the adapter; the result is handled in the
        // service callback.
        ServiceRegistry.albumService.getMdseListByStatus(this.statusType, pageIndex, pageSize,
                (result, ex) -> this.onPrizeListResult(callback, result, ex));
    }

    /** 处理奖品列表加载结果 */
    private void onPrizeListResult(ListCallback<SMdse> callback, MdseListResponse result, Exception ex) {
        // On success the page of prizes goes to the adapter with a null error; on failure a null
        // list is passed with a ServiceResult built from the exception.
        if (ErrorHandler.handleErrorWithMessage(this.getHostActivity(), result, ex, SkinUtils.getString(R.string.message_tst_get_prize_list))) {
            callback.onDataLoaded(result.mdses, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ex));
        }
    }

    /** 重新加载整个网格 */
    private void reloadGrid() {
        // Skipped when the adapter is gone, for example when the delayed reload from reloadData
        // fires after release2.
        if (this.adapter != null) {
            this.adapter.refreshKeepPosition();
        }
    }

    /** 添加底部栏，并为其第一个按钮设置点击监听 */
    public void setHeaderClickListener(View.OnClickListener listener) {
        // Each call adds a new footer bar, and the listener is set only on the button this call
        // adds.
        FooterBar footerBar = new FooterBar();
        this.addBottomView(footerBar);
        footerBar.addButtonWithIcon(0).setOnClickListener(listener);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // Status comes first because setupGrid's first page load reads statusType, and the
        // subclass layout is built before the grid.
        this.statusType = this.createStatusType();
        this.initLayout();
        this.setupGrid();
    }

    /** 刷新网格数据 */
    @Override
    public void refreshGrid() {
        // Called by PrizeAdminPresenter after reordering items locally; does nothing once the
        // adapter is released.
        if (this.adapter != null) {
            this.adapter.onRefresh();
        }
    }

    /** 设置网格内边距和间距 */
    public void applyGridPadding() {
        // Only portrait apps get the extra padding and spacing; in other modes the grid keeps its
        // defaults.
        if (AppBootstrap.isPortraitApp()) {
            this.gridView.getRefreshableView().setPadding(0, SizeUtils.scaleWidth(20), 0, SizeUtils.scaleWidth(120));
            // With clipping off, items can scroll into the 120-unit bottom padding instead of
            // being cut off at its edge.
            this.gridView.getRefreshableView().setClipToPadding(false);
            this.gridView.getRefreshableView().setVerticalSpacing(SizeUtils.scaleWidth(5));
            this.gridView.getRefreshableView().setHorizontalSpacing(SizeUtils.scaleHeight(5));
        }
    }

    public void onVisibleChanged(boolean isVisible) {
    }

    @Override
    public void release2() {
        if (this.adapter != null) {
            // The adapter is nulled afterwards so later refresh and reload calls become no-ops.
            this.adapter.onReady();
            this.adapter = null;
        }
        super.release2();
    }

    @Override
    public void bindCell(int index, View cellView, SMdse item) {
        // Portrait mode binds the cell and passes it straight to bindHistoryCell without
        // action-button setup; other modes style the action button first and then call
        // bindActiveCell.
        if (AppBootstrap.isPortraitApp()) {
            PrizeCell prizeCell = (PrizeCell) cellView.getTag();
            prizeCell.bind(index, item, false);
            this.bindHistoryCell(prizeCell, index, item);
        } else {
            PrizeCell prizeCell = (PrizeCell) cellView.getTag();
            prizeCell.bind(index, item, false);
            // An item with id "-100" is bound but gets neither button styling nor bindActiveCell.
            if (item.id.equals("-100")) {
                return;
            } else if (AppBootstrap.userSession.isTeacher() || AppBootstrap.userSession.isAssistant()) {
                prizeCell.actionButton.setText(SkinUtils.getString(R.string.button_b_ji_bian));
                prizeCell.actionButton.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
                ViewStyleHelper.setTextSizeFromDimen(this.getHostActivity(), prizeCell.actionButton, R.dimen.text_button_content_rect_font);
                SkinUtils.setViewBackground(prizeCell.actionButton, R.drawable.background_qing_short);
                prizeCell.actionButton.setVisibility(View.VISIBLE);
            } else if (AppBootstrap.userSession.isMerchant()) {
                // Merchants see the gray button only when inventory data exists and quantity is
                // exactly 0; otherwise the button is hidden but keeps its space (INVISIBLE, not
                // GONE).
                if (item.invt != null && item.invt.quantity == 0) {
                    prizeCell.actionButton.setText(SkinUtils.getString(R.string.button_wkc));
                    prizeCell.actionButton.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
                    ViewStyleHelper.setTextSizeFromDimen(this.getHostActivity(), prizeCell.actionButton, R.dimen.text_button_content_rect_font);
                    SkinUtils.setViewBackground(prizeCell.actionButton, R.drawable.bg_color_gray_10);
                    prizeCell.actionButton.setVisibility(View.VISIBLE);
                } else {
                    prizeCell.actionButton.setVisibility(View.INVISIBLE);
                }
            } else {
                // Any other role sees the button with the button_d_huan text.
                prizeCell.actionButton.setText(SkinUtils.getString(R.string.button_d_huan));
                ViewStyleHelper.setTextSizeFromDimen(this.getHostActivity(), prizeCell.actionButton, R.dimen.text_button_content_rect_font);
                prizeCell.actionButton.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
                SkinUtils.setViewBackground(prizeCell.actionButton, R.drawable.background_qing_short);
                prizeCell.actionButton.setVisibility(View.VISIBLE);
            }
            // Runs after the button is set up, so the subclass can override this styling.
            this.bindActiveCell(prizeCell, index, item);
        }
    }

    /** 刷新奖品列表（延迟重载） */
    @Override
    public void reloadData() {
        // The reload is posted on the event bus with a 1000 ms delay instead of running directly;
        // reloadGrid checks the adapter only when it finally runs.
        AppBootstrap.appRuntime.eventBus.postDelayed(() -> this.reloadGrid(), 1000);
    }
}
