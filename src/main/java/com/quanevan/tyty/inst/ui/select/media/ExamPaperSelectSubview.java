/*
 * Shows the shares of one category in a four-column grid, paging through them 20 at a time, and
 * lets the user search by keyword, switch category from a sheet menu and toggle shares into a
 * selection. SelectCategoryController is built with this view and the share callback: it loads the
 * category names, tracks the selected category and shares, and says whether multi-select is on.
 * When a category is chosen, onCategorySelected clears the keyword and restarts the grid from the
 * first page, and each page is fetched in loadPage using the current category and keyword. The
 * search state lives in `searching` and `keyword`. A menu request made before the categories
 * arrive is parked in `pendingMenu` and `anchorView` and replayed once they load.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;

import app.bookselect.CategoryView;
import callback.BooleanFinishListener;
import app.callbacks2.ShareCallback;
import app.ui.cell.BookItemHolder;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.session.PagedLoader;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.helper.ViewStyleHelper;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import resource.SkinUtils;

/**
 * 选择试卷
 */
@Deprecated
public class ExamPaperSelectSubview extends RightBaseFragment2 implements PagedLoader<SShare>, CellRenderer<SShare>, CategoryView {
    /**
     * Category whose shares are listed; while it is null, loadPage returns an empty page without
     * making a request.
     */
    public LSCategory category;
    /**
     * Search filter sent with each page request; null when no search is active, and cleared on
     * every category change.
     */
    public String keyword;
    /**
     * True while a keyword search is active; the search button then acts as a cancel button.
     */
    public boolean searching;

    private SelectCategoryController menuController;
    private LSSheetMenu sheetMenu;
    private View anchorView;

    /**
     * Set when showSheetMenu runs before the category names exist; the loadCategories callback
     * then opens the menu at the stored anchorView.
     */
    private boolean pendingMenu;

    private PullToRefreshGridView pullToRefreshGrid;//有下拉刷新
    /**
     * 列表，可自动翻页
     */
    private PagedListView<SShare, GridView> cellLoader;
    private HeaderTitleFragment toolbar;
    private ColorFiltButton searchButton;
    private ColorFiltButton finishButton;

    /**
     * The controller gets this view and the callback, and the callback is also set as its
     * listener.
     */
    public ExamPaperSelectSubview(BaseActivity activity, ShareCallback callback, boolean compact) {
        super(activity, compact);

        menuController = new SelectCategoryController(this, callback);
        menuController.listener = callback;
    }

    /**
     * The controller is released and dropped here, so the view must not be bound, searched or
     * shown a menu after release2.
     */
    @Override
    public void release2() {
        super.release2();
        menuController.release();
        menuController = null;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // For the all-exam category type, the shown title is replaced by a string resource before
        // the header is built; the change is written into the category object itself.
        if (category != null) {
            if (category.categoryType == eCategoryType.exam_inst_all) {
                category.title = SkinUtils.getString(R.string.description_only_teacher_see);
            }
        }
        toolbar = new HeaderTitleFragment(category != null ? category.title : SkinUtils.getString(R.string.title_xznr));
        addHeaderView(toolbar);


        // The grid uses 4 columns and a page size of 20, with this object serving as both page
        // loader and cell renderer; the empty state shows when a category has no papers.
        pullToRefreshGrid = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        GridView gridView = pullToRefreshGrid.getRefreshableView();
        gridView.setNumColumns(4);
        cellLoader = new PagedListView<>(getContext2(), this, this, pullToRefreshGrid, 20);
        cellLoader.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_paper_for_this_category), "");
        // The first page is requested at once; with no category yet, loadPage just answers with no
        // data.
        cellLoader.loadNextPage();

        searchButton = toolbar.addTextButton(SkinUtils.getString(R.string.button_s_suo));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracking.ClickTracker.onClick(v);
                onSearchClicked();
            }
        });

        finishButton = toolbar.addTextButton(SkinUtils.getString(R.string.button_w_cheng));
        // The finish button is only visible when the controller reports that it can reload.
        if (menuController.canReload()) {
            finishButton.setVisibility(View.VISIBLE);
        } else {
            finishButton.setVisibility(View.GONE);
        }

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracking.ClickTracker.onClick(v);
            }
        });

        // Categories load asynchronously; a menu asked for in the meantime is opened only on
        // success, and on failure pendingMenu stays set.
        menuController.loadCategories(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    if (pendingMenu) {
                        pendingMenu = false;
                        showSheetMenu(anchorView);
                    }
                }
            }
        });
    }

    /**
     * Toggles the search: while a search is active, a click cancels it; otherwise it asks for a
     * name, and empty input leaves every state unchanged.
     */
    protected void onSearchClicked() {
        if (searching) {
            resetOrReload();
        } else {
            InputDialog dlg = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_pls_input_exampaper_name), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String input) {
                    if (!TextUtils.isEmpty(input)) {
                        searching = true;
                        LiveContentSubview.styleCancelButton(searchButton, compactMode);
                        applyKeyword(input);
                    }
                }
            });
            dlg.show();
        }
    }

    /**
     * With a search active, clearing the keyword reloads from page one; otherwise the grid is only
     * refreshed. Either way the button goes back to its search style.
     */
    private void resetOrReload() {
        if (searching) {
            applyKeyword(null);
        } else {
            reload();
        }
        searching = false;
        if (searchButton != null) {
            LiveContentSubview.styleSearchButton(searchButton, compactMode);
        }
    }

    /**
     * The menu is built from the names on the first call and then reused. Its height is the space
     * from the anchor down to the screen bottom, but never less than six rows. For example, a 1920
     * px screen, an anchor at y 1500 and 100 px rows give 420, which is raised to 600.
     */
    public void showSheetMenu(View anchor) {
        if (menuController.getCategoryNameArray() == null) {
            anchorView = anchor;
            pendingMenu = true;
            return;
        }

        if (sheetMenu == null) {
            sheetMenu = new LSSheetMenu(getContext2(), menuController.getCategoryNameArray());
        }
        int screenHeight = ViewStyleHelper.getScreenSize(getContext2())[1];
        int[] location = {0, 0};
        anchor.getLocationInWindow(location);

        int menuMaxHeight = screenHeight - location[1];

        sheetMenu.setSelectedIndex(menuController.getSelectedIndex());
        if (menuMaxHeight < 6 * sheetMenu.getItemHeight()) {
            menuMaxHeight = 6 * sheetMenu.getItemHeight();
        }
        sheetMenu.show(anchor, AppBootstrap.appRuntime.dimenScaler.scaleX(250), 0, 5, true, menuMaxHeight);
        // Each show installs the listener again, and a chosen row index goes straight to the
        // controller's selectCategory.
        sheetMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tracking.ClickTracker.onItemClick(parent, view, position, id);
                menuController.selectCategory(position);
            }
        });
    }

    /**
     * Does nothing until onRootViewReady has created the grid.
     */
    @Override
    public void reload() {
        if (cellLoader != null) {
            cellLoader.onRefresh();
        }
    }

    /**
     * Requests one page of the current category's shares, filtered by keyword; pageIndex and
     * pageSize come from the paged list.
     */
    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<SShare> handler) {
        if (category == null) {
            handler.onDataLoaded(null, null);
            return;
        }
        ServiceRegistry.shareService.getSharesByCategory(category.id, keyword, pageIndex, pageSize, new ResponseCallback<SharesResponse>() {
            @Override
            public void onResult(SharesResponse response, Exception exception) {
                // The handler is called on failure as well, with a ServiceResult, so paging never
                // waits forever.
                if (ErrorHandler.handleResponse(getContext2(), response, exception, SkinUtils.getString(R.string.message_tst_get_examparper_list), false, false)) {
                    handler.onDataLoaded(response.shares, null);
                } else {
                    handler.onDataLoaded(null, new ServiceResult(exception));
                }
            }
        });
    }

    /**
     * Resets the grid for the new category. If a search was active, resetOrReload then clears the
     * keyword, which is already null, and resets the grid once more.
     */
    @Override
    public void onCategorySelected(LSCategory selectedCategory) {
        keyword = null;
        category = selectedCategory;
        if (toolbar != null) {
            toolbar.setTitle(category.title);
        }

        if (cellLoader != null) {
            cellLoader.resetAndLoad();
        }

        if (searching) {
            resetOrReload();
        }
    }

    /**
     * The keyword is only stored when the grid exists; before onRootViewReady the call is ignored.
     */
    private void applyKeyword(String inputKeyword) {
        if (cellLoader != null) {
            keyword = inputKeyword;
            cellLoader.resetAndLoad();
        }
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookItemHolder.createDefaultView(getLayoutInflater2(), parent);
    }


    /**
     * Cells without a BookItemHolder tag are left unbound. In multi-select mode, the send badge
     * appears only on selected shares; in single-select mode it is removed from the layout. A tap
     * plays the click sound and toggles the share in the controller.
     */
    @Override
    public void bindCell(int index, View cell, SShare model) {
        if (cell.getTag() instanceof BookItemHolder) {
            BookItemHolder itemHolder = (BookItemHolder) cell.getTag();
            itemHolder.loadImage(model.snapshotUrl);
            itemHolder.titleBottom.setText(model.title);

            if (menuController.isMultiSelect()) {
                itemHolder.collectBtn.setVisibility(menuController.isShareSelected(model) ? View.VISIBLE : View.INVISIBLE);
                setViewBackground(itemHolder.collectBtn, menuController.isShareSelected(model) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
            } else {
                itemHolder.collectBtn.setVisibility(View.GONE);
            }

            itemHolder.deleteBtn.setVisibility(View.GONE);

            itemHolder.childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tracking.ClickTracker.onClick(view);
                    AppBootstrap.soundManager.playClick();
                    menuController.toggleShare(model);
                }
            });
        }
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {
    }
}
