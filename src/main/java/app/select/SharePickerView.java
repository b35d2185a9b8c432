/*
 * Shows shares in a paged grid for picking, as the view side of a SelectDubbingPresenter that
 * holds the keyword and category and fetches pages. loadPage hands each page request to the
 * presenter. The presenter calls back showOptions with category names, showError, and
 * dismissDialog, which reloads the grid. A touch listener handed out to other views opens the
 * category sheet on finger up; if the categories have not arrived yet, the request is parked and
 * showOptions opens it later. The header button toggles between entering a keyword and cancelling
 * it, and any focus change cancels an active search.
 */
package app.select;

import app.view.SelectView;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.subview.SelectDubbingPresenter;

import app.callbacks2.ShareCallback;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.cell.MediaGridCell;
import app.ui.fragment.RightBaseFragment2;
import ui.header.LegacyHeaderToolbar;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

/**
 * 分享选择器.
 */
public class SharePickerView extends RightBaseFragment2<SelectView, SelectDubbingPresenter> implements PagedLoader<SShare>, CellRenderer<SShare>, SelectView {
    private PagedListView<SShare, GridView> gridPresenter;
    private LegacyHeaderToolbar header;
    /**
     * Set by onKeywordEntered and cleared by cancelSearch; decides whether the header button
     * searches or cancels.
     */
    private boolean searching = false;
    private ColorFiltButton searchButton;
    private eShowType showType = eShowType.eNormal; // 当前状态.
    /**
     * Shares whose toggle succeeded in multi-select. This class only adds to it, and bindCell
     * marks them.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    private ShareCallback host;
    /**
     * Null until showOptions runs; showShareMenu defers while it is null.
     */
    private LSSheetMenu sheetMenu; // 筛选菜单.
    private int selectedIndex; // 选择菜单.
    private View anchorView; // 菜单锚点.
    /**
     * Set together with anchorView when a menu is requested before options exist; cleared once
     * showOptions opens it.
     */
    private boolean pendingMenu; // 待显示菜单.

    public SharePickerView(BaseActivity activity, ShareCallback host) {
        super(activity);
        this.host = host;
    }

    public SharePickerView(BaseActivity activity, ShareCallback host, boolean portraitMode) {
        super(activity, portraitMode);
        this.host = host;
    }

    /**
     * Opens the menu on ACTION_UP and returns false for every event, so the touch is never
     * consumed.
     */
    private boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                showShareMenu(view);
                return false;
            default:
                break;
        }
        return false;
    }

    /**
     * Acts only when a search is active and the button exists. It clears the presenter's keyword,
     * restores the search label and reloads, then returns true so the caller knows a cancel
     * happened.
     */
    private boolean cancelSearch() {
        if (searching) {
            if (searchButton != null) {
                searching = false;
                presenter.setKeyword(null);
                SkinUtils.setText(searchButton, R.string.button_s_suo);
                searchButton.refreshFilter();
                dismissDialog();
                return true;
            }
        }
        return false;
    }

    private void showSearchDialog() {
        // A press during an active search cancels instead of opening the dialog.
        if (cancelSearch())
            return;

        InputDialog inputDialog = new InputDialog(getBaseActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), inputString-> onKeywordEntered(inputString));
        inputDialog.show();
    }

    private void showShareMenu(View view) {
        if (sheetMenu == null) {
            anchorView = view;
            pendingMenu = true;
            return;
        }

        // The height limit passed to the menu is the second value of getScreenSize minus the
        // anchor's y in the window; e.g. 1080 and 300 give 780.
        int[] heightWidth = ViewStyleHelper.getScreenSize(getBaseActivity());
        int[] locations = new int[2];
        view.getLocationInWindow(locations);

        int padding = 5;

        // Reopens with the last chosen category highlighted; the click listener is attached again
        // on every show.
        sheetMenu.setSelectedPosition(selectedIndex);
        sheetMenu.showAt(view, AppBootstrap.appRuntime.dimenScaler.scaleX(250), 0, padding, true, heightWidth[1]-locations[1]);
        sheetMenu.setOnItemClickListener((parent, convertView, position, id) -> onSheetItemClick(parent, convertView, position, id));
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        header = new LegacyHeaderToolbar(activity, SkinUtils.getString(R.string.title_sppy));
        addHeaderView(header);

        searchButton = header.addTextButton(R.string.button_s_suo);
        searchButton.setOnClickListener(view -> this.onSearchClick(view));

        PullToRefreshGridView gridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // The grid presenter is built before presenter.loadData, because presenter callbacks such
        // as dismissDialog reload through gridPresenter.
        gridPresenter = new PagedListView<>(getBaseActivity(), this, this, gridView, 20);
        gridPresenter.setItemSelectListener((position, share) -> onShareClick(position, share));

        presenter.loadData();
        gridPresenter.showEmptyStateTextOnly(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_content_for_this_category), "", 80);
    }

    private void onSearchClick(View view) {
        ClickTracker.onClick(view);
        showSearchDialog();
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        // Any focus change, gained or lost, drops an active search and reloads.
        cancelSearch();
    }

    private boolean onShareClick(int pos, final SShare share) {
        // host must be non-null. Multi-select switches to eShare so bindCell draws marks, and
        // successful toggles are recorded; single-select ignores the outcome.
        if (host.isMultiSelect()) { // 分享模式
            showType = eShowType.eShare;
            host.onShareToggled(share, success -> onShareResult(share, success));

        } else {
            host.onShareToggled(share, _success -> onShareDone(_success));
        }

        return false;
    }

    private static void onShareDone(boolean success) {
    }

    /**
     * Stores the keyword in the presenter, turns the button into cancel and reloads from the first
     * page.
     */
    private void onKeywordEntered(String keyword) {
        searching = true;
        presenter.setKeyword(keyword);
        SkinUtils.setText(searchButton, R.string.button_q_xiao);
        searchButton.refreshFilter();
        dismissDialog();
    }

    private void onSheetItemClick(AdapterView adapterView, View view, int itemIndex, long id) {
        ClickTracker.onItemClick(adapterView, view, itemIndex, id);
        selectedIndex = itemIndex; // 记录索引.
        // The presenter switches category, then the grid reloads from the first page.
        presenter.selectCategory(itemIndex);
        dismissDialog();
    }

    private void onShareResult(SShare share, boolean success) {
        if (success) {
            if (!selectedShares.contains(share)) {
                selectedShares.add(share);
            }

            // Redraws the grid so the new selection mark appears.
            gridPresenter.onRefresh();
        }
    }

    @Override
    public void showOptions(final String[] items) {
        // Each call replaces the previous menu with the new items.
        sheetMenu = new LSSheetMenu(activity, items);
        // 如果有菜单待显示，则显示菜单.
        if (pendingMenu) {
            pendingMenu = false;
            showShareMenu(anchorView);
        }
    }

    @Override
    public void showError(String string) {
        // Errors are shown by replacing the header title text.
        header.titleView.setText(string);
    }

    /** The name the picking screens use for {@link #getTouchListener}. */
    public View.OnTouchListener createTouchListener() {
        return getTouchListener();
    }

    public View.OnTouchListener getTouchListener() {
        return (view, motionEvent) -> onTouch(view, motionEvent);
    }

    @Override
    protected SelectDubbingPresenter createPresenter() {
        return new SelectDubbingPresenter();
    }

    @Override
    public void dismissDialog() {
        // Reloads the grid from the first page; search and category handlers call it after
        // changing the presenter's keyword or category.
        gridPresenter.resetAndLoad();
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return MediaGridCell.createDefaultCell(getBaseActivity().getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {
    }

    @Override
    public void bindCell(int index, View cell, SShare item) {
        Object tag = cell.getTag();
        if (tag instanceof MediaGridCell) {
            MediaGridCell gridCell = (MediaGridCell) tag;
            gridCell.setImageUrl(item.snapshotUrl);
            gridCell.updateEvaluateIconForShare(item);
            gridCell.titleBottom.setText(item.title);
            if (item.hasAgeDesc()) {
                gridCell.ageRange.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), " " + item.ageDesc));
                gridCell.ageRange.setVisibility(View.VISIBLE);
            } else {
                gridCell.ageRange.setVisibility(View.GONE);
            }

            // Marks appear only in eShare: shares in selectedShares get the plus mark and the rest
            // are hidden.
            if (showType == eShowType.eShare) {
                if (selectedShares.contains(item)) {
                    SkinUtils.setImageResource(gridCell.selectMark, R.drawable.ls_plus_btn);
                    gridCell.selectMark.setVisibility(View.VISIBLE);
                } else {
                    gridCell.selectMark.setVisibility(View.INVISIBLE);
                }
            }
            gridCell.updateContentCover(item.contentType, item.bookType);
        }
    }

    @Override
    public void loadPage(int start, int pageSize, ListCallback<SShare> listCallback) {
        // Page loading is delegated to the presenter, which reports straight to the grid's
        // callback.
        presenter.loadShares(start, pageSize, listCallback::onDataLoaded);
    }
}
