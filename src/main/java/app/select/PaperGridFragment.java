/*
 * Shows a paged grid of papers from one category, with a search toggle and a category picker menu.
 * When loadCategories is set, the category list is fetched first: if the response has hasmore set,
 * the first category becomes active and a picker menu is built; otherwise all returned category
 * ids are joined with commas and queried together. PagedListView drives loadPage, createCellView
 * and bindCell, with categoryId and keyword going into each request. Tapping a paper hands it to
 * the ShareCallback. markSetupDone and setFilterButton let a host skip the built-in header and
 * supply its own search button before the root view is ready.
 */
package app.select;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.AmuseLearnCategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.VisibilityToggler;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener.eContentStyle;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import java.util.ArrayList;
import java.util.List;

import app.ui.cell.BookItemHolder;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

import ui.cell.Cell;
import ui.cell.ItemSelectListener;

import ui.paging.PagedListView;
import ui.paging.CellRenderer;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.callbacks2.ShareCallback;

import app.util.DefaultIconRes;

import resource.SkinUtils;

import callback.BooleanFinishListener;

public class PaperGridFragment extends RightBaseFragment2 implements PagedLoader<Paper>,CellRenderer<Paper>{

    public List<Paper> items = new ArrayList<Paper>();
    public eShowType showType = eShowType.eNormal;
    public VisibilityToggler loader;
    public String keyword;
    public String categoryTitle;
    /**
     * Stays null unless categories arrive with hasmore set, so showCategoryMenu only records a
     * pending request until then.
     */
    private LSSheetMenu sheetMenu;
    public boolean loadCategories;
    public ColorFiltButton filterButton;
    /**
     * True while a keyword search is active; onFilterClicked uses it to decide between clearing
     * and prompting.
     */
    public boolean filtering;
    PullToRefreshGridView gridView;
    public PagedListView<Paper, GridView> listHelper;
    protected BookActionHelper paperAdapter;
    protected ShareCallback shareHelper;
    /**
     * Set when the menu is asked for before it exists, so onCategoriesLoaded can open it at
     * pendingAnchor.
     */
    private boolean pendingMenu;
    /**
     * Passed to the category request to choose which category list is fetched.
     */
    private eMainItemActionType actionType;
    /**
     * Either one category id or, when hasmore is false, a comma-joined list of every returned id.
     */
    private String categoryId;
    private int selectedIndex;
    private View pendingAnchor;
    private HeaderTitleFragment topBar;
    private String title;
    private List<LSCategory> categories;
    private String[] categoryTitles;
    private iActivityListenerCreator listenerCreator;
    /**
     * When true, onRootViewReady builds no header, so topBar stays null and every topBar use is
     * null-checked.
     */
    private boolean setupDone = false;

    public PaperGridFragment(BaseActivity activity, eMainItemActionType actionType, String categoryId, String categoryTitle, boolean loadCategories, String title, ShareCallback shareHelper, iActivityListenerCreator listenerCreator) {
        super(activity);
        this.actionType = actionType;
        this.categoryId = categoryId;
        this.categoryTitle = categoryTitle;
        this.loadCategories = loadCategories;
        this.title = title;
        this.shareHelper = shareHelper;
        this.listenerCreator = listenerCreator;
    }

    public PaperGridFragment(BaseActivity activity, eMainItemActionType actionType, String categoryId, String categoryTitle, boolean loadCategories, String title, ShareCallback shareHelper, iActivityListenerCreator listenerCreator, boolean compactMode) {
        super(activity, compactMode);
        this.actionType = actionType;
        this.categoryId = categoryId;
        this.categoryTitle = categoryTitle;
        this.loadCategories = loadCategories;
        this.title = title;
        this.shareHelper = shareHelper;
        this.listenerCreator = listenerCreator;
    }

    /**
     * Takes effect only if called before onRootViewReady.
     */
    public void markSetupDone() {
        setupDone = true;
    }

    /**
     * Must be called before onRootViewReady so bindFilterButton can attach the click handler;
     * without markSetupDone, initTopBar replaces this button.
     */
    public void setFilterButton(ColorFiltButton filterButton) {
        this.filterButton = filterButton;
    }

    private void showCategoryMenu(View v) {
        // Categories not loaded yet: remember the anchor and show once they arrive
        if (sheetMenu == null) {
            pendingAnchor = v;
            pendingMenu = true;
            return;
        }
        int[] widthHeight = ViewStyleHelper.getScreenSize(getContext2());
        int[] vLoc = new int[2];
        v.getLocationInWindow(vLoc);
        // Menu height is the space from the anchor down to the screen bottom, at least six rows:
        // with a 1920 px screen, the anchor at 1700 and 80 px rows, 220 becomes 480.
        int systemHeight = widthHeight[1] - vLoc[1];
        sheetMenu.setSelectedIndex(selectedIndex);
        if (systemHeight < 6 * sheetMenu.getItemHeight()) {
            systemHeight = 6 * sheetMenu.getItemHeight();
        }
        // Compact mode shows the menu right below the anchor; otherwise it uses a fixed width
        // scaled from 250.
        if (compactMode) {
            sheetMenu.applyCompactStyle();
            sheetMenu.showBelow(v, systemHeight);
        } else {
            sheetMenu.showAt(v, AppBootstrap.appRuntime.dimenScaler.scaleX(250), 0, 5, true, systemHeight);
        }
        sheetMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ClickTracker.onItemClick(parent, view, position, id);selectedIndex = position;
                    // Positions line up with categories, because the menu titles were built from
                    // that list in the same order.
                    categoryTitle = categories.get(position).title;
                    categoryId = categories.get(position).id;
                    if (topBar != null) {
                        topBar.setTitle(categoryTitle);
                    }
                    listHelper.resetAndLoad();
                }
            });
    }


    private void bindFilterButton() {
        // May be null when setupDone is set and the host supplied no button, in which case no
        // search is offered.
        if (filterButton != null) {
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);onFilterClicked();
                }
            });
        }
    }


    private void initTopBar() {
        if (TextUtils.isEmpty(categoryTitle)) {
            // With no category title given, the header starts with the app's title for the
            // series-courses item.
            categoryTitle = MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses);
        }
        topBar = new HeaderTitleFragment(compactMode);
        addHeaderView(topBar);
        topBar.setTitle(categoryTitle);
        filterButton = topBar.addButton(SkinUtils.getString(R.string.button_s_suo));
    }

    private void clearFilter() {
        // With an active keyword, applyKeyword(null) reloads unfiltered; otherwise the list just
        // refreshes.
        if (filtering) {
            applyKeyword(null);
        } else {
            if (listHelper != null) {
                listHelper.onRefresh();
            }
        }
        filtering = false;
        if (loader != null) {
            loader.restoreViews();
            listHelper.setRefreshLoaderEnabled(true);
        }
    }


    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // A host that called markSetupDone provides its own header, so the built-in one is
        // skipped.
        if (!setupDone) {
            initTopBar();
        }
        gridView = (PullToRefreshGridView) createContentView(eContentStyle.ePullToRefreshGrid);
        // The grid loads 20 papers per page, and this fragment is both its page loader and its
        // cell renderer.
        listHelper = new PagedListView<Paper, GridView>(getContext2(), this, this, gridView, 20);
        // When categories are loaded first, the first page waits, because onCategoriesLoaded sets
        // categoryId and reloads.
        if (!loadCategories) {
            listHelper.loadNextPage();
        } else {
            loadCategories();
        }
        paperAdapter = new BookActionHelper(getContext2());
        listHelper.setItemSelectListener(new ItemSelectListener<Paper>() {
            @Override
            public boolean onItemSelected(int position, Paper data) {
                // A tapped paper is converted with toShare and passed to the share callback.
                shareHelper.onShareToggled(data.toShare(), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                });
                return false;
            }
        });

        listHelper.showEmptyStateWithText(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.nodata_message_header_no_content_for_this_category), "", SkinUtils.getColor(R.color.ls_color_gray), R.dimen.font_text_t2);

        bindFilterButton();
    }

    protected void onFilterClicked() {
        // Works as a toggle: while filtering, a tap clears the search.
        if (filtering) {
            clearFilter();
            return;
        }
        InputDialog dialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String keyword) {
                    // Blank input is ignored, leaving filtering false and the button in its search
                    // style.
                    if (!TextUtils.isEmpty(keyword)) {
                        filtering = true;
                        LiveContentSubview.styleCancelButton(filterButton, compactMode);
                        applyKeyword(keyword);
                    }
                }
            });
        dialog.show();
    }


    /**
     * Replaces the keyword and reloads from the first page; requires listHelper, so only valid
     * after onRootViewReady.
     */
    public void applyKeyword(String keyword) {
        this.keyword = keyword;
        listHelper.resetAndLoad();
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookItemHolder.createItemView(getLayoutInflater2(), parent, compactMode);
    }

    @Override
    public void bindCell(int index, View cellView, Paper dataItem) {
        BookItemHolder holder = (BookItemHolder)cellView.getTag();
        holder.bind(index, dataItem, false);
        holder.deleteBtn.setVisibility(View.INVISIBLE);
        holder.indexView.setVisibility(View.INVISIBLE);
        // The collect button shows only for the collect and share show types; delete and index
        // views stay hidden but keep their space.
        holder.collectBtn.setVisibility((showType == eShowType.eCollect || showType == eShowType.eShare) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void loadPage(int from, int pageSize, final ListCallback<Paper> callback) {
        // categoryId and keyword are read at call time, so reloads after a category pick or search
        // use the new values.
        ServiceRegistry.schoolService.getPapers(categoryId, from, pageSize, keyword, (papersResponse, e) -> onPapersLoaded(callback, papersResponse, e));
    }

    private void loadCategories() {
        ServiceRegistry.shareService.getAmuseLearnCategories(actionType, (amuseLearnCategoriesResponse, e) -> onCategoriesLoaded(amuseLearnCategoriesResponse, e));
    }

    private void onCategoriesLoaded(AmuseLearnCategoriesResponse amuseLearnCategoriesResponse, Exception e) {
        // listHelper is null before onRootViewReady and after release2, so late responses are
        // dropped.
        if (listHelper == null) {
            return;
        }
        // Stops on an error or an empty category list, keeping the current categoryId and building
        // no menu.
        if (!ErrorHandler.handleErrorWithPromptE(getContext2(), amuseLearnCategoriesResponse, e) || !(amuseLearnCategoriesResponse.categories != null && amuseLearnCategoriesResponse.categories.size() > 0)) {
            return;
        }
        // With hasmore the user picks one category at a time, starting with the first; the menu is
        // built from the same list.
        if (amuseLearnCategoriesResponse.hasmore) {
            categories = amuseLearnCategoriesResponse.categories;
            categoryId = categories.get(0).id;
            categoryTitle = categories.get(0).title;
            if (topBar != null) {
                topBar.setTitle(categoryTitle);
            }
            listHelper.resetAndLoad();

            List<String> cates = new ArrayList<String>();
            for (LSCategory category : categories) {
                cates.add(category.title);
            }
            // The array is sized to the title count, so toArray fills it instead of allocating
            // another.
            categoryTitles = new String[cates.size()];
            categoryTitles = cates.toArray(categoryTitles);
            sheetMenu = new LSSheetMenu(activity, categoryTitles);
            if (pendingMenu) {
                pendingMenu = false;
                this.showCategoryMenu(pendingAnchor);
            }
        } else {
            // Query all categories at once through a comma-separated id list
            StringBuilder categories = new StringBuilder();
            // Joins ids with a comma after every id but the last: ids 3, 7 and 9 give "3,7,9".
            for (int i = 0; i < amuseLearnCategoriesResponse.categories.size(); i++) {
                categories.append(amuseLearnCategoriesResponse.categories.get(i).id);
                if (amuseLearnCategoriesResponse.categories.size() != i + 1) {
                    categories.append(",");
                }
            }
            categoryId = categories.toString();
            listHelper.resetAndLoad();
        }
    }


    private void onPapersLoaded(ListCallback callback, PapersResponse papersResponse, Exception e) {
        if (ErrorHandler.handleErrorWithPromptE(getContext2(), papersResponse, e)) {
            // On success the papers go to the pager with no error; on failure the list is null and
            // the exception is wrapped in a ServiceResult.
            callback.onDataLoaded(papersResponse.papers, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(e));
        }
    }


    @Override
    public void release2() {
        super.release2();
        // Nulling listHelper is what makes onCategoriesLoaded ignore responses that arrive after
        // release.
        if (listHelper != null) {
            listHelper.onReady();
            listHelper = null;
        }
        if (gridView != null) {
            gridView = null;
        }
        if (paperAdapter != null) {
            paperAdapter = null;
        }
    }

    public View.OnTouchListener createMenuTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the category menu when the finger lifts, and returns false so the touch is
                // not consumed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showCategoryMenu(v);
                    return false;
                }
                return false;
            }
        };
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        // Only tags that are Cell instances can change selectability; other views are left as they
        // are.
        if (cellView.getTag() instanceof Cell) {
            ((Cell) cellView.getTag()).setSelectable(visible);
        }
    }
}
