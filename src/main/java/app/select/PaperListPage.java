/*
 * Shows a pull-to-refresh list of papers for one category, loaded twenty at a time from the school
 * service using the current categoryId and keyword. The page acts as its own paged loader, cell
 * renderer and search listener for PagedListView. When useRemote is false, the first page loads at
 * once. Otherwise the category list is fetched first, and its result either builds category tabs
 * with a search bar or joins all category ids and adds a header search bar. Searches and tab
 * clicks change the keyword or category and restart loading from the first page.
 */
package app.select;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.AmuseLearnCategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.VisibilityToggler;
import com.quanevan.tyty.inst.ui.books.BookSelectHelper;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;

import app.device.SizeUtils;

import app.search2.SearchBarHelper;
import app.search2.SearchListener;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.util.DefaultIconRes;

import app.ui.cell.BookCell;
import ui.cell.Cell;
import ui.cell.ItemSelectListener;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

import app.callbacks2.ShareCallback;

public class PaperListPage extends RightBaseFragment2 implements PagedLoader<Paper>, CellRenderer<Paper>, SearchListener {

    public List<Paper> papers = new ArrayList<>();

    /**
     * Only eCollect and eShare make bindCell show each cell's collect button; with this default it
     * stays hidden.
     */
    public eShowType showType = eShowType.eNormal;
    public String categoryTitle;
    public String keyword;
    public VisibilityToggler pullHelper;
    public PagedListView<Paper, ListView> paperAdapter;
    public boolean useRemote;
    private String[] categoryNames;
    PullToRefreshListView listView;
    protected BookSelectHelper selectAdapter;
    private iActivityListenerCreator listenerCreator;
    private eMainItemActionType actionType;
    private String categoryId;
    private String caption;
    protected ShareCallback shareCallback;

    public PaperListPage(BaseActivity hostActivity, eMainItemActionType actionType, String categoryId, String categoryTitle, boolean useRemote, String caption, ShareCallback shareCallback, iActivityListenerCreator listenerCreator) {
        super(hostActivity);
        this.actionType = actionType;
        this.categoryId = categoryId;
        this.categoryTitle = categoryTitle;
        this.useRemote = useRemote;
        this.caption = caption;
        this.shareCallback = shareCallback;
        this.listenerCreator = listenerCreator;
    }

    /**
     * Filled only by the hasmore branch of the category response; selectCategory reads it by tab
     * index.
     */
    private List<LSCategory> categories;
    private int currentCategoryIndex;
    private HeaderTitleFragment categoryInput;

    /**
     * Runs before any load, so a page built with a null or empty title falls back to the
     * seriesCourses item title.
     */
    private void applyDefaultCategory() {
        if (TextUtils.isEmpty(categoryTitle)) {
            categoryTitle = MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses);
        }
    }

    /**
     * Callback for loadCategories. paperAdapter is null once release2 has run, so a response
     * arriving after release is dropped.
     */
    private void onCategoriesLoaded(AmuseLearnCategoriesResponse response, Exception error) {
        if (paperAdapter == null) {
            return;
        }
        // Proceeds only when the error check returns true, the same result onPapersLoaded treats
        // as success.
        if (ErrorHandler.handleErrorWithPromptE(getContext2(), response, error)) {
            // A missing or empty category list leaves categoryId as the constructor set it, and
            // nothing is loaded.
            if (response.categories == null || response.categories.size() <= 0) {
                return;
            }
            // With hasmore, the first category becomes current and its title shows in the header,
            // if one exists, before the tabs are built.
            if (response.hasmore) {
                categories = response.categories;
                categoryId = categories.get(0).id;
                categoryTitle = categories.get(0).title;
                if (categoryInput != null) {
                    categoryInput.setTitle(categoryTitle);
                }
                paperAdapter.resetAndLoad();
                List<String> array = new ArrayList<>();
                for (LSCategory category : categories) {
                    array.add(category.title);
                }
                // Tab titles keep the category order, so a tab's index is also its index in
                // categories.
                categoryNames = array.toArray(new String[array.size()]);
                paperAdapter.resetAndLoad();
                showCategoryTabs(categoryNames);
            } else {
                // Otherwise all categories are queried together: for ids 3, 7 and 9 the loop
                // builds "3,7,9", adding a comma after every id but the last.
                showSearchDialog();
                final StringBuilder strId = new StringBuilder();
                for (int i = 0; i < response.categories.size(); i++) {
                    strId.append(response.categories.get(i).id);
                    if (response.categories.size() != i + 1) {
                        strId.append(",");
                    }
                }
                categoryId = strId.toString();
                paperAdapter.resetAndLoad();
            }
        }
    }

    /**
     * Completes a page request started by loadPage: it passes the papers on success, and otherwise
     * null data with a ServiceResult wrapping the error.
     */
    private void onPapersLoaded(ListCallback<Paper> lsCallback, PapersResponse response, Exception error) {
        if (ErrorHandler.handleErrorWithPromptE(getContext2(), response, error)) {
            lsCallback.onDataLoaded(response.papers, null);
        } else {
            lsCallback.onDataLoaded(null, new ServiceResult(error));
        }
    }

    /**
     * The tab is highlighted even when categories is not loaded; only a non-empty list lets the
     * click change the category.
     */
    private void onCategoryTabClicked(TabMenu tabMenu, View view, int index) {
        //切换tab标签样式
        tabMenu.setSelectedIndex(index);
        if (categories != null && categories.size() != 0) {
            selectCategory(index);
        }

    }

    /**
     * Requires categories to be non-null and index to be in range; onCategoryTabClicked guards the
     * null and empty cases. The reload starts from the first page with the new categoryId.
     */
    private void selectCategory(int index) {
        currentCategoryIndex = index;
        categoryTitle = categories.get(index).title;
        categoryId = categories.get(index).id;
        if (categoryInput != null) {
            categoryInput.setTitle(categoryTitle);
        }
        paperAdapter.resetAndLoad();
    }

    /**
     * Creates the header title fragment that category changes write their title into, with an
     * embedded search bar that reports to onSearch.
     */
    private void showSearchDialog() {
        categoryInput = new HeaderTitleFragment();
        addHeaderView(categoryInput);
        new SearchBarHelper().bindEmbeddedSearchBar(categoryInput, true, SkinUtils.getString(R.string.description_qsrkbmc), this);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        applyDefaultCategory();
        listView = (PullToRefreshListView) this.createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView.setListPadding(32, 0, 32, 0);
        // This page is both loader and renderer, and the page size of 20 becomes the limit passed
        // to loadPage.
        paperAdapter = new PagedListView<>(getContext2(), this, this, listView, 20);
        // Local mode loads straight away with the categoryId from the constructor; remote mode
        // waits for loadCategories to set it.
        if (!useRemote) {
            paperAdapter.loadNextPage();
        } else {
            loadCategories();
        }
        selectAdapter = new BookSelectHelper(getContext2());
        // Selecting a paper toggles its share form through shareCallback, and the toggle result is
        // ignored.
        paperAdapter.setItemSelectListener(new ItemSelectListener<Paper>() {
            @Override
            public boolean onItemSelected(int index, Paper data) {
                shareCallback.onShareToggled(data.toShare(), success -> {

                });
                return false;
            }
        });
        paperAdapter.showEmptyStateWithText(
                DefaultIconRes.get(101),
                SkinUtils.getString(R.string.nodata_message_header_no_content_for_this_category),
                "",
                SkinUtils.getColor(R.color.ls_color_gray), R.dimen.font_text_t2
        );
    }

    /**
     * Restarts paging from the first page, and loadPage sends the stored keyword to getPapers.
     * Calling this before onRootViewReady or after release2 throws, since paperAdapter is null
     * then.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        paperAdapter.resetAndLoad();
    }

    @Override
    public void bindCell(int index, View cellView, Paper data) {
        BookCell cell2 = (BookCell) cellView.getTag();
        cell2.bind(index, data, false);
        cell2.deleteBtn.setVisibility(View.INVISIBLE);
        cell2.indexView.setVisibility(View.INVISIBLE);
        cell2.collectBtn.setVisibility((showType == eShowType.eCollect || showType == eShowType.eShare) ?
                View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onCleared() {
        if (paperAdapter != null) {
            paperAdapter.onRefresh();
        }
        if (pullHelper != null) {
            pullHelper.restoreViews();
            paperAdapter.setRefreshLoaderEnabled(true);
        }
    }

    @Override
    public void release2() {
        super.release2();
        if (paperAdapter != null) {
            paperAdapter.onReady();
            paperAdapter = null;
        }
        if (listView != null) {
            listView = null;
        }
        if (selectAdapter != null) {
            selectAdapter = null;
        }
    }

    /**
     * The search bar is always bound. Padding is applied for one or more titles, but the tabs and
     * their click listener appear only for two or more, so a single category shows no tab strip.
     */
    public void showCategoryTabs(String[] titles) {

        TabMenuTitleFragment tabMenuTitleFragment = new TabMenuTitleFragment();
        addOtherHeaderView(tabMenuTitleFragment);

        new SearchBarHelper().bindEmbeddedSearchBar(tabMenuTitleFragment, true, SkinUtils.getString(R.string.description_qsrkbmc), this);

        if (titles == null || titles.length <= 0) {
            return;
        }
        TabMenu tabMenu = tabMenuTitleFragment.getTabMenu();
        tabMenu.setPadding(SizeUtils.scaleHeight(32), 0, 0, 0);
        if (titles.length <= 1) {
            return;
        }
        tabMenu.setSubTabPortStyle();
        tabMenu.addTitles(titles);
        tabMenu.setOnItemClickListener((view, index) -> PaperListPage.this.onCategoryTabClicked(tabMenu, view, index));
    }

    @Override
    public void setCellVisible(View cell, boolean isVisible) {

        // Only views whose tag is a Cell change their selectability; other views are left as they
        // are.
        if (cell.getTag() instanceof Cell) {
            Cell cell2 = (Cell) cell.getTag();
            cell2.setSelectable(isVisible);
        }

    }

    private void loadCategories() {
        ServiceRegistry.shareService.getAmuseLearnCategories(actionType, (response, exception) -> onCategoriesLoaded(response, exception));
    }

    @Override
    public Class<?> getCellClass() {
        return BookCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookCell.inflateCell(getLayoutInflater2(), parent);
    }

    @Override
    public void loadPage(int offset, int limit, ListCallback<Paper> callback) {
        // Both category and keyword are read at call time, so a reset after changing either one
        // fetches matching results.
        ServiceRegistry.schoolService.getPapers(categoryId, offset, limit, keyword, (response, e) -> onPapersLoaded(callback, response, e));
    }

    @Override
    public void onSearch(String text) {
        setKeyword(text);
    }
}
