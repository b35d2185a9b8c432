/*
 * Category-filtered picker for shares that serves as its own data loader, cell renderer, search
 * listener and presenter view. The presenter loads the category names, which arrive in showOptions
 * and become header tabs plus a search bar. Each tab click, search or search exit changes
 * presenter state, and resetAndLoad then fetches pages again through loadPage. Item clicks go to
 * ShareCallback; in multi-select mode the confirmed items collect in selectedShares and are marked
 * in their cells.
 */
package app.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.subview.ChEnSelectCategorySharePresenter;

import app.callbacks2.ShareCallback;
import app.device.SizeUtils;
import app.search2.SearchBarHelper;
import app.search2.SearchListener;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.cell.MediaGridCell;
import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;
import app.view.PickerView;
import resource.SkinUtils;
import ui.header.HeaderOneBtnTabbar;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;

public class SharePickerPage
        extends RightBaseFragment2<PickerView, ChEnSelectCategorySharePresenter>
        implements PagedLoader<SShare>,
        CellRenderer<SShare>,
        SearchListener,
        PickerView {
    /**
     * No-op sink for callback results in single-select mode.
     */
    private static void ignoreResult(boolean someValue) {
    };

    private final String categoryId;
    private PagedListView<SShare, ListView> pagedList;
    protected ShareCallback shareSource;
    private String keyword;
    private boolean searching = false;
    /**
     * Switches to eShare on the first multi-select click. Only from then on does bindCell draw
     * selection markers.
     */
    private eShowType showType = eShowType.eNormal;
    private boolean multiSelect;
    public List<SShare> selectedShares = new ArrayList<>();

    public SharePickerPage(BaseActivity baseActivity, ShareCallback viewSource, String type, boolean singleSelect) {
        super(baseActivity);
        this.shareSource = viewSource;
        this.categoryId = type;
        // The fourth argument is stored in multiSelect, which picks the header style in setupTabs.
        this.multiSelect = singleSelect;
    }

    private void onShareChecked(SShare share, boolean check) {
        // A true reply only adds; it never removes. A false reply changes nothing and skips the
        // redraw.
        if (check) {
            if (this.selectedShares.contains(share) == false) {
                this.selectedShares.add(share);
            }
            this.pagedList.onRefresh();
        }
    }

    /**
     * 点击标签
     */
    private void onTabClick(TabMenu menu, View button, int position) {
        // The tab is highlighted first. If the presenter is still loading, the click changes no
        // category and triggers no reload.
        menu.setSelectedIndex(position);
        if (presenter.isLoading()) {
            return;
        }
        presenter.selectCategory(position);

        dismissDialog();
    }

    // 选中共享
    private boolean onItemClick(int position, SShare item) {
        // isMultiSelect is checked on every click, so showType and the selection follow the
        // callback's current mode.
        if (this.shareSource.isMultiSelect()) {
            this.showType = eShowType.eShare;
            this.shareSource.onShareToggled(item, (v) -> SharePickerPage.this.onShareChecked(item, v));
        } else {
            this.shareSource.onShareToggled(item, (v) -> SharePickerPage.ignoreResult(v));
        }
        return false;
    }

    private boolean exitSearch() {
        // Returns whether a search was active. Ending it resets the keyword to null and the search
        // type to book, then reloads.
        boolean changed = searching;
        if (changed) {
            searching = false;
            presenter.setKeyword(null);
            presenter.setSearchType(eSearchType.book);
            dismissDialog();
        }
        return changed;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // This page is both loader and renderer, fetching 20 items per page through loadPage.
        pagedList = new PagedListView<>(getContext2(), this, this, listView, 20);
        pagedList.setItemSelectListener((i, item) -> SharePickerPage.this.onItemClick(i, item));
        // The empty state shown when a category returns no items.
        pagedList.showEmptyStateDetailedDefault(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_content_for_this_category), "", true);

        presenter.loadCategories();
    }

    @Override
    public void onCleared() {
        // Resets the search the same way exitSearch does, reloading the list only when a search
        // was active.
        if (searching) {
            searching = false;
            presenter.setKeyword(null);
            presenter.setSearchType(eSearchType.book);
            pagedList.resetAndLoad();
        }
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // Any focus change ends an active search and reloads. With no search active it does
        // nothing.
        exitSearch();
    }

    @Override
    public void bindCell(
            int descriptionOrIndex,
            View view,
            SShare iDataSourceRecord) {
        if (view.getTag() instanceof MediaGridCell) {
            MediaGridCell tagCell = (MediaGridCell) view.getTag();
            tagCell.updateEvaluateIconForShare(iDataSourceRecord);
            // The exam marker appears only when applyExamVisibility allows it for the callback's
            // select type and the cell's canTestView.
            if (SelectBookActivity_H.applyExamVisibility(this.shareSource.getSelectType(), tagCell.canTestView)) {
                tagCell.setExamVisibleForShare(iDataSourceRecord);
            }

            tagCell.setImageUrl(iDataSourceRecord.snapshotUrl);
            tagCell.titleBottom.setText(iDataSourceRecord.title);

            // The age text is inserted into the format with a leading space. Cells without an age
            // description hide the field, so recycled views show no stale text.
            if (iDataSourceRecord.hasAgeDesc()) {
                tagCell.ageRange.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), " " + iDataSourceRecord.ageDesc));
                tagCell.ageRange.setVisibility(View.VISIBLE);
            } else {
                tagCell.ageRange.setVisibility(View.GONE);
            }
            // Outside eShare mode the action button is left as the cell already had it.
            if (this.showType == eShowType.eShare) {
                if (this.selectedShares.contains(iDataSourceRecord)) {
                    SkinUtils.setImageResource(tagCell.actionButton, R.drawable.ls_plus_btn);
                    tagCell.actionButton.setVisibility(View.VISIBLE);
                } else {
                    tagCell.actionButton.setVisibility(View.INVISIBLE);
                }
            }
            tagCell.updateTagDefault(iDataSourceRecord.contentType, iDataSourceRecord.bookType);
        }
    }

    // 搜索变化
    @Override
    public void onSearch(String key) {
        // Marks search as active so exitSearch and onCleared know to reset it.
        searching = true;
        presenter.setKeyword(key);
        pagedList.resetAndLoad();
    }

    @Override
    protected ChEnSelectCategorySharePresenter createPresenter() {
        // categoryId is the constructor's type argument and stays fixed for the page's lifetime.
        return new ChEnSelectCategorySharePresenter(categoryId);
    }

    private void applySearchType(eSearchType type) {
        presenter.setSearchType(type);
    }

    public SharePickerPage withKeyword(String key) {
        this.keyword = key;
        return this;
    }

    public void showError(String str) {
    }

    public void dismissDialog() {
        // Restarts paging from the first page. Tab clicks, search exits and setupTabs all reload
        // the list through this method.
        pagedList.resetAndLoad();
    }

    public void setCellVisible(View view, boolean show) {
    }

    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    public View createCellView(ViewGroup parent) {
        return MediaGridCell.createDefaultCell(getContext2().getLayoutInflater(), parent);
    }

    public void showOptions(String[] list) {
        setupTabs(list);
    }

    /**
     * 创建header的列表
     *
     * @param tabNames 分类的名称
     */
    private void setupTabs(String[] tabNames) {
        TabMenu menu;
        // With multiSelect or a configured material library, the search bar is embedded in a tab
        // title. Otherwise a one-button header opens a search with a type selector that feeds
        // applySearchType.
        if (multiSelect || AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            // 标题栏内嵌搜索框
            TabMenuTitleFragment fragment = new TabMenuTitleFragment();
            addHeaderView(fragment);

            menu = fragment.getTabMenu();
            SearchBarHelper helper = new SearchBarHelper();
            helper.bindEmbeddedSearchBar(fragment, true, SkinUtils.getString(R.string.description_qsrkbmc), this);
        } else {
            HeaderOneBtnTabbar header = new HeaderOneBtnTabbar();
            addHeaderView(header);
            menu = header.getTabMenu();

            // 搜索按钮，可切换搜索类型
            SearchBarHelper helper = new SearchBarHelper();
            BaseActivity context = getContext2();
            boolean withSelector = !this.multiSelect;
            View searchBtn = header.getSearchButton();
            int srkwmc = R.string.title_dig_srkwmc;
            helper.bindSearchWithTypeSelector(context, withSelector, searchBtn, SkinUtils.getString(srkwmc), SkinUtils.getString(srkwmc), this, type -> this.applySearchType(type));
        }

        // Padding is applied for any non-empty list. Tabs and the click listener are added only
        // for two or more names, so a single category shows no tabs.
        if (tabNames != null  && tabNames.length > 0) {
            menu.setPadding(SizeUtils.scaleHeight(32), 0, 0, 0);

            if (tabNames.length > 1) {
                menu.setSubTabPortStyle();
                menu.addTitles(tabNames);
                menu.setOnItemClickListener((view, position) -> SharePickerPage.this.onTabClick(menu, view, position));
            }
        }

        dismissDialog();
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, final ListCallback<SShare> callback) {
        final ChEnSelectCategorySharePresenter presenter = SharePickerPage.this.presenter;
        // Each page request goes to the presenter, which answers the ListCallback through
        // onDataLoaded.
        presenter.loadShares(pageIndex, pageSize, callback::onDataLoaded);
    }
}
