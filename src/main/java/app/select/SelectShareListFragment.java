/*
 * Shows a paged grid of shares for one category, with a category sheet menu and a search toggle in
 * the header. The presenter first delivers category names through showOptions, which builds the
 * sheet menu. Picking a menu item, entering a keyword or clearing a search changes the presenter's
 * filter and then calls dismissDialog, which reloads the grid from the first page. The grid asks
 * for pages through loadPage, which the presenter answers, and draws cells through bindCell. Taps
 * on items go to the ShareCallback; in multi-select mode, confirmed items are collected in
 * selectedShares and marked in their cells.
 */
package app.select;

import app.view.PickerView;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.subview.ChEnSelectCategorySharePresenter;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;

import app.ui.fragment.RightBaseFragment2;

import app.ui.cell.MediaGridCell;

import ui.header.LegacyHeaderToolbar;

import java.util.ArrayList;
import java.util.List;

import app.helper.ViewStyleHelper;

import resource.SkinUtils;

import ui.paging.PagedListView;
import app.session.PagedLoader;

import ui.paging.CellRenderer;
import app.session.ListCallback;

import app.callbacks2.ShareCallback;

import tracking.ClickTracker;

/**
 * The same object serves as the grid's page loader and its cell renderer, so PagedListView calls
 * back into loadPage and bindCell here.
 */
public class SelectShareListFragment extends RightBaseFragment2<PickerView, ChEnSelectCategorySharePresenter> implements PickerView, PagedLoader<SShare>, CellRenderer<SShare> {

    private LSSheetMenu sheetMenu;
    private ColorFiltButton searchButton;
    private PagedListView<SShare, GridView> shareGrid;
    /**
     * Index of the last category picked from the sheet menu, starting at 0. It is passed back to
     * the menu on each show so the current choice stays highlighted.
     */
    private int selectedPosition;

    /**
     * A tap that arrives before the categories have loaded is remembered here and replayed by
     * showOptions once the menu exists.
     */
    private View pendingView;
    private boolean menuPending;

    /**
     * True while a keyword filter is active; it decides whether the search button starts a new
     * search or clears the current one.
     */
    private boolean searching = false;
    private String title;
    private LegacyHeaderToolbar titleBar;
    /**
     * Switched to eShare on the first multi-select tap; bindCell draws selection marks only in
     * that mode.
     */
    private eShowType showType = eShowType.eNormal;
    /**
     * Shares confirmed as selected. Membership uses contains, so entries are compared with equals,
     * and onShareChecked skips duplicates.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    /**
     * Together with the app's myMaterialLibrary setting, this chooses between the typed search
     * dialog and the plain input dialog.
     */
    private boolean libraryMode;
    protected ShareCallback shareProvider;
    private final String category;

    public SelectShareListFragment(BaseActivity activity, ShareCallback shareProvider, String category, boolean isLibraryMode) {
        super(activity);
        this.shareProvider = shareProvider;
        this.category = category;
        this.libraryMode = isLibraryMode;
    }

    public SelectShareListFragment(BaseActivity activity, ShareCallback shareProvider, String category, boolean isLibraryMode, boolean isTabRoot) {
        super(activity, isTabRoot);
        this.shareProvider = shareProvider;
        this.category = category;
        this.libraryMode = isLibraryMode;
    }

    /**
     * Must be called before onRootViewReady, because the title is read only when the header is
     * built; returns this so it can be chained after the constructor.
     */
    public SelectShareListFragment withTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void showOptions(String[] categoryNames) {
        sheetMenu = new LSSheetMenu(activity, categoryNames);
        if(menuPending) {
            menuPending = false;
            showSheetMenu(pendingView) ;
        }
    }

    /**
     * Empty input is ignored, so the dialog leaves the search state unchanged. Otherwise the
     * keyword goes to the presenter, the button is restyled as a cancel button, and the grid
     * reloads.
     */
    private void onSearchEntered(String text) {
        if (!TextUtils.isEmpty(text)) {
            searching = true;
            presenter.setKeyword(text);
            LiveContentSubview.styleCancelButton(searchButton, compactMode);
            searchButton.applyFilter();
            dismissDialog();
        }
    }

    private void onSearchTypeSelected(eSearchType searchType) {
        presenter.setSearchType(searchType);
    }

    @Override
    public void showError(String message) {
        // Errors are shown in place of the header title, so titleBar must already exist from
        // onRootViewReady.
        titleBar.titleView.setText(message);
    }

    @Override
    protected ChEnSelectCategorySharePresenter createPresenter() {
        return new ChEnSelectCategorySharePresenter(category);
    }

    /**
     * Opens the category menu when the finger lifts. Returning false leaves the touch unconsumed,
     * so the view's own touch handling still runs.
     */
    public View.OnTouchListener getTouchListener() {
        return (view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                showSheetMenu(view);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            }
            return false;
        };
    }

    @Override
    public void dismissDialog() {
        // Clears the grid and loads it again from the first page. Every filter change ends here so
        // that old results are not mixed with new ones.
        shareGrid.resetAndLoad();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Falls back to the default title when none was given or it is empty.
        titleBar = new LegacyHeaderToolbar(activity, TextUtils.isEmpty(title) ? SkinUtils.getString(R.string.title_chinese) : title);
        addHeaderView(titleBar);

        searchButton = titleBar.addTextButton(R.string.button_s_suo);
        LiveContentSubview.styleSearchButton(searchButton, compactMode);
        searchButton.setOnClickListener(this::onSearchButtonClick);

        PullToRefreshGridView gridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        // Pages hold 20 items; the grid computes each from/limit range and passes it to loadPage.
        shareGrid = new PagedListView<SShare, GridView>(getContext2(), this, this, gridView, 20);
        shareGrid.setItemSelectListener(this::selectShare);
        shareGrid.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_content_for_this_category), "");

        // The answer comes back through showOptions; until then, menu taps are only queued.
        presenter.loadCategories();
    }

    private void onSearchButtonClick(View view) {
        ClickTracker.onClick(view);
        onSearchClicked();
    }

    /**
     * A click while a search is active only clears it. Otherwise, the typed search dialog is used
     * only when library mode is off and the app has no myMaterialLibrary; every other case gets
     * the plain input dialog.
     */
    private void onSearchClicked() {
        if (clearSearch()) return;

        if(!libraryMode && AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
            this.showSearchDialog();
        }else {
            this.showSimpleSearchDialog();
        }
    }

    /**
     * Undoes a search by resetting the keyword to null and the search type to book, restoring the
     * search icon and reloading. It returns true so the caller stops there. It returns false if no
     * search is active or the header has not been built yet.
     */
    private boolean clearSearch() {
        if (searching && searchButton != null) {
            searching = false;
            presenter.setKeyword(null);
            presenter.setSearchType(eSearchType.book);
            LiveContentSubview.styleSearchButton(searchButton, compactMode);
            searchButton.applyFilter();
            dismissDialog();
            return true;
        }
        return false;
    }

    /**
     * In multi-select mode, a confirmed toggle adds the share and redraws the grid. In single mode
     * the toggle result is dropped. Both branches return false to the grid.
     */
    private boolean selectShare(int position, SShare share) {
        if(shareProvider.isMultiSelect()) {
            showType = eShowType.eShare;
            shareProvider.onShareToggled(share, toggled -> onShareChecked(share, toggled));
        }else {
            shareProvider.onShareToggled(share, SelectShareListFragment::ignoreToggle);
        }

        return false;
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return MediaGridCell.createDefaultCell(getContext2().getLayoutInflater(), parent);
    }

    @Override
    public void bindCell(int position, View cellView, SShare share) {
        // Only views tagged with a MediaGridCell are filled; any other view is left as it is.
        if (cellView.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) cellView.getTag();

            cell.bindShare(share);

            // The exam info check runs first, and the video info check runs only when the exam
            // check returns false, so a cell shows at most one of the two.
            if(SelectBookActivity_H.applyExamVisibility(shareProvider.getSelectType(), cell.typeInfoView)) {
                cell.showExamInfo(share);

            } else if(SelectBookActivity_H.applyVideoVisibility(shareProvider.getSelectType(), cell.typeInfoView)) {
                cell.showVideoInfo(share);
            }

            cell.loadSnapshot(share.snapshotUrl);
            cell.titleText.setText(share.title);

            if(share.hasAgeDesc()) {
                // The age text is passed with a leading space into the localized format; for
                // example, an ageDesc of 5 is passed as " 5".
                String desc = String.format(SkinUtils.getString(R.string.description_sui_enq_s), " " + share.ageDesc);
                cell.ageText.setText(desc);
                cell.ageText.setVisibility(View.VISIBLE);
            }else {
                cell.ageText.setVisibility(View.GONE);
            }

            // In normal mode the mark's visibility is not touched at all; in share mode it is
            // shown for selected items and hidden but still laid out for the others.
            if (showType == eShowType.eShare) {
                if (selectedShares.contains(share)) {
                    SkinUtils.setImageResource(cell.selectedMark, R.drawable.ls_plus_btn);
                    cell.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    cell.selectedMark.setVisibility(View.INVISIBLE);
                }
            }

            cell.showTypeBadge(share.contentType, share.bookType);
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        // Any focus change, gained or lost, drops an active search and reloads the unfiltered
        // list.
        clearSearch();
    }

    @Override
    public void loadPage(int from, int limit, ListCallback<SShare> listCallback) {
        // The presenter applies the current category, keyword and search type; its result goes
        // straight to the grid's callback.
        presenter.loadShares(from, limit, listCallback::onDataLoaded);
    }

    private void showSearchDialog() {
        String title = SkinUtils.getString(R.string.button_s_suo);
        String key = "";
        String desc = SkinUtils.getString(R.string.description_qsrkbmc);
        // The initial key is empty. Entered text goes to onSearchEntered and type choices go to
        // onSearchTypeSelected, independently of each other.
        SearchTypeDialog dialog = new SearchTypeDialog(getContext2(), title, key, desc, this::onSearchEntered);
        dialog.setSearchTypeListener(this::onSearchTypeSelected);
        dialog.show();
    }

    private void showSheetMenu(View view) {
        // Before the categories arrive there is no menu, so the request is parked and showOptions
        // will call this again.
        if(sheetMenu == null) {
            pendingView = view;
            menuPending = true;
            return;
        }
        int[] location = ViewStyleHelper.getScreenSize(getContext2());
        int[] locationInWindow = new int[2];
        view.getLocationInWindow(locationInWindow);
        sheetMenu.setSelectedPosition(this.selectedPosition);
        sheetMenu.setStyle(LSSheetMenu.Style.normal);
        // The last argument is the second value from getScreenSize minus the view's window y. For
        // example, 1920 with the view at y 200 gives 1720. The width of 250 is scaled for the
        // device.
        sheetMenu.showAt(view, AppBootstrap.appRuntime.dimenScaler.scaleX(250), 0,5, true, location[1] - locationInWindow[1]);
        sheetMenu.setOnItemClickListener(this::onItemPicked);
    }

    private void onItemPicked(AdapterView parent, View clickedView, int position, long id) {
        ClickTracker.onItemClick(parent, clickedView, position, id);
        // The position is stored first so that the next menu opening highlights it; the presenter
        // then switches category and the grid reloads.
        selectedPosition = position;
        presenter.selectCategory(position);
        dismissDialog();
    }

    /**
     * No-op callback for single-select mode, where the toggle outcome needs no local state.
     */
    private static void ignoreToggle(boolean toggled) { }

    private void onShareChecked(SShare share, boolean toggled) {
        // Only a true toggle is acted on; a false one leaves selectedShares as it is. The refresh
        // redraws the cells so the new mark appears.
        if (toggled) {
            if (!selectedShares.contains(share)) {
                selectedShares.add(share);
            }
            shareGrid.onRefresh();
        }
    }

    private void showSimpleSearchDialog() {
        new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), this::onSearchDialogInput).show();
    }

    /**
     * Unlike onSearchEntered, this does not check for empty text, so an empty entry still turns
     * searching on with an empty keyword.
     */
    private void onSearchDialogInput(String text) {
        searching = true;
        presenter.setKeyword(text);
        LiveContentSubview.styleCancelButton(searchButton, compactMode);
        searchButton.applyFilter();
        dismissDialog();
    }
}
