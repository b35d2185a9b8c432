/*
 * Paged list page for choosing shares within a category. SelectCategoryController loads the
 * categories and reports the chosen one through onCategorySelected, which sets category and
 * reloads the list. loadPage then asks shareService for the shares of that category, filtered by
 * keyword. Once the categories load, setupTabs adds a search bar and, when there are two or more
 * categories, a tab row whose taps go back to the controller. Tapping a cell toggles that share in
 * the controller, and searchPending records whether a search keyword is applied, so that clearing
 * the search or switching category can drop it.
 */
package app.bookselect;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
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
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectCategoryController;
import app.callbacks2.ShareCallback;
import app.search2.SearchBarHelper;
import app.search2.SearchListener;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.BookCell;
import app.ui.cell.BookItemHolder;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;
import app.device.SizeUtils;
import resource.SkinUtils;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import tracking.ClickTracker;
import callback.BooleanFinishListener;

public class SharePickerPage extends RightBaseFragment2 implements PagedLoader<SShare>, CellRenderer<SShare>, SearchListener, CategoryView {
    /**
     * Null until a category is selected; while it is null, loadPage returns no data.
     */
    public LSCategory category;
    private HeaderTitleFragment titleBar;
    private ColorFiltButton filterButton;
    private PullToRefreshListView listView;
    private PagedListView<SShare, ListView> adapter;
    /**
     * Sent with every page request; null means no filter.
     */
    public String keyword;
    /**
     * True between a non-empty onSearch and the next onCleared.
     */
    public boolean searchPending;

    private SelectCategoryController categoryController;

    public SharePickerPage(BaseActivity context, ShareCallback listener) {
        super(context);
        // The listener reaches the controller twice, through the constructor and through the
        // shareSelectListener field.
        categoryController = new SelectCategoryController(this, listener);
        categoryController.shareSelectListener = listener;
    }

    public void setupTabs() {

        // A null name array means no search bar, no tabs and no reload from here.
        if (categoryController.getCategoryNameArray() == null)
            return;

        TabMenuTitleFragment titleBar = new TabMenuTitleFragment();
        addOtherHeaderView(titleBar);

        SearchBarHelper barHelper = new SearchBarHelper();
        barHelper.bindEmbeddedSearchBar(titleBar, true, SkinUtils.getString(R.string.description_qsrkbmc), this);


        // A single category gets padding but no tabs; tabs and their click handler appear only
        // when there are two or more categories.
        if (categoryController.getCategoryNameArray().length > 0) {
            TabMenu tabMenu = titleBar.getTabMenu();
            tabMenu.setPadding(SizeUtils.scaleHeight(32), 0, 0, 0);

            if (categoryController.getCategoryNameArray().length > 1) {
                tabMenu.setSubTabPortStyle();
                tabMenu.addTitles(categoryController.getCategoryNameArray());
                tabMenu.setOnItemClickListener((tagView, v) -> {
                    tabMenu.setSelectedIndex(v);
                    categoryController.selectCategory(v);
                });
            }
        }

        // Uses the adapter built in onRootViewReady, which is created before loadCategories can
        // call back here.
        adapter.resetAndLoad();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // Overwrites the title on the exam_inst_all category object itself before it is used for
        // the header.
        if (null != category && category.categoryType == eCategoryType.exam_inst_all) {
            category.title = SkinUtils.getString(R.string.description_only_teacher_see);
        }
        addHeaderView(titleBar = new HeaderTitleFragment((null == category) ? SkinUtils.getString(R.string.title_xznr) : category.title));
        listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        listView.setListPadding(32, 0, 32, 0);

        // This page serves as both the page loader and the cell renderer, with pages of 20 items.
        adapter = new PagedListView<>(getContext2(), this, this, listView, 20);
        //tip for no paper
        adapter.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_paper_for_this_category), "");
        // Runs before the categories load; with category still null, the first page comes back
        // empty.
        adapter.loadNextPage();
        filterButton = titleBar.addTextButton(SkinUtils.getString(R.string.button_w_cheng));
        // The button shows only when the controller reports that it can reload; its click only
        // records the tap.
        if (categoryController.canReload()){
            filterButton.setVisibility(View.VISIBLE);
        }else{
            filterButton.setVisibility(View.GONE);
        }
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
            }
        });

        categoryController.loadCategories(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    setupTabs();
                }
            }
        });
    }

    @Override
    public void onCleared() {
        // When a search is applied, applySearch(null) drops the keyword and reloads from the
        // start; otherwise the current list is refreshed.
        if (searchPending) {
            applySearch(null);
        } else
            reload();

        searchPending = false;
    }

    @Override
    public void release2() {
        super.release2();
        // The controller is null after this call, so no cell binding, tab setup or toggling may
        // run after release.
        categoryController.release();
        categoryController = null;
    }

    @Override
    public void reload() {
        if (adapter != null)
            adapter.onRefresh();
    }

    @Override
    public void loadPage(final int from, int size, final ListCallback<SShare> callback) {
        // With no category, report no data and no error without calling the service.
        if (null == category) {
            callback.onDataLoaded(null, null);
            return;
        }
        ServiceRegistry.shareService.listShares(category.id, keyword, from, size, new ResponseCallback<SharesResponse>() {
            @Override
            public void onResult(SharesResponse response, Exception e) {

                // handleResponse judges success from the response and the exception; on failure
                // the callback gets a ServiceResult built from the exception.
                if (ErrorHandler.handleResponse(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_get_examparper_list), false, false)) {
                    callback.onDataLoaded(response.shares, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookCell.inflateCell(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(final int position, View cellView, final SShare share) {
        // Cells whose tag is not a BookCell are left untouched.
        if (cellView.getTag() instanceof BookCell) {
            BookCell cell = (BookCell) cellView.getTag();
            cell.setImageUrl(share.snapshotUrl);
            cell.title.setText(share.title);
            // In multi-select mode the collect button is visible only for selected shares and
            // carries the selected icon; unselected shares keep it invisible but still taking
            // space. In single-select mode it is removed from the layout.
            if (categoryController.isMultiSelect()) {
                cell.collectBtn.setVisibility(categoryController.isShareSelected(share)? View.VISIBLE : View.INVISIBLE);
                setViewBackground(cell.collectBtn, categoryController.isShareSelected(share) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);

            } else {
                cell.collectBtn.setVisibility(View.GONE);
            }
            cell.deleteBtn.setVisibility(View.GONE);

            cell.childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    AppBootstrap.soundManager.playClick();
                    // Toggles the share in the controller; this method does not rebind the cell.
                    categoryController.toggleShare(share);
                }
            });
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean isBackState) {

    }

    @Override
    public void onCategorySelected(LSCategory category) {
        // The keyword is dropped before the reload, so the new category starts unfiltered.
        this.keyword = null;

        this.category = category;

        if (adapter != null)
            adapter.resetAndLoad();
        // If a search was pending, onCleared runs applySearch(null) for a second reset and then
        // clears the flag. For example, after onSearch with a term, picking a category reloads
        // twice, both times with keyword null.
        if (searchPending)
            onCleared();
    }

    private void applySearch(String keyword) {
        // Before onRootViewReady builds the adapter, the keyword is not even stored.
        if (adapter != null) {
            this.keyword = keyword;
            adapter.resetAndLoad();
        }
    }

    @Override
    public void onSearch(String keyword) {
        // Empty or null keywords are ignored, leaving the current list and searchPending
        // unchanged.
        if (!TextUtils.isEmpty(keyword)) {
            searchPending = true;
            applySearch(keyword);
        }
    }
}
