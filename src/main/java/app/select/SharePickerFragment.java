/*
 * A list screen for picking shares by category and keyword; it hands each tap to a ShareCallback
 * host and, in some flows, returns an Intent result to the calling activity. onRootViewReady
 * builds the footer and the paged list, then loadCategories fetches categories, selects the first
 * one, loads the list and builds the tab header with its search bar. The PagedListView calls
 * loadPage and bindCell, which read the shared state selectedCategory, searchKeyword, searchType,
 * showType and selectedShares. Tab taps and search change that state and call resetAndLoad to
 * fetch again from the first page.
 */
package app.select;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;

import tracking.ClickTracker;
import callback.BooleanFinishListener;
import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;
import app.device.SizeUtils;
import app.footer.FooterBar;
import app.search2.SearchBarHelper;
import app.search2.SearchListener;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.MediaGridCell;
import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;
import ui.header.HeaderOneBtnTabbar;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class SharePickerFragment extends RightBaseFragment2 implements PagedLoader<SShare>, CellRenderer<SShare>, SearchListener {
    private PagedListView<SShare, ListView> shareList;

    /**
     * A null value means no keyword filter. onSearch sets it and onCleared clears it.
     */
    private String searchKeyword = null;
    private eSearchType searchType;
    private List<LSCategory> categories;
    private LSCategory selectedCategory;
    private String[] categoryTitles;

    private ColorFiltButton confirmButton;

    private eShowType showType = eShowType.eNormal;
    /**
     * In the select-source flows a confirmed tap toggles membership. In other multi-select flows,
     * shares are only ever added.
     */
    public List<SShare> selectedShares = new ArrayList<SShare>();
    private FooterBar topBar;
    private boolean selectMode;

    private String sourceTag;
    protected ShareCallback host;

    private int selectedIndex;
    /**
     * Fills the result Intent in finishWithResult. When it is null, single-select taps do not
     * finish the activity.
     */
    private LessonCallback resultHandler;

    public SharePickerFragment(BaseActivity activity, ShareCallback host, boolean selectMode) {
        super(activity);
        this.searchType = eSearchType.book;
        this.host = host;
        this.selectMode = selectMode;
    }

    /**
     * fromCoreFunction is compared against fixed flow names in isFromSelectSource, and ret
     * supplies the result data.
     */
    public SharePickerFragment(BaseActivity activity, ShareCallback host, boolean selectMode, String fromCoreFunction, LessonCallback ret) {
        super(activity);
        this.searchType = eSearchType.book;
        this.host = host;
        this.selectMode = selectMode;
        this.sourceTag = fromCoreFunction;
        this.resultHandler = ret;
    }

    /**
     * True only for these three flow names. Those flows start in eShare mode, get a confirm button
     * and toggle selections on tap.
     */
    private boolean isFromSelectSource() {
        return (("eFromPractiseSelect".equals(sourceTag)
                || ("eFromListenMusic".equals(sourceTag))
                || ("eFromLetureBooks".equals(sourceTag))));
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        topBar = new FooterBar();
        addFbrBottomView(topBar);

        // Select-source flows show selection icons from the start and add a confirm button that
        // returns the result through finishWithResult.
        if (isFromSelectSource()) {
            showType = eShowType.eShare;
            confirmButton = topBar.addTextButton(SkinUtils.getString(R.string.button_q_ding));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    finishWithResult();
                }
            });
        }

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // This fragment is both the loader and the renderer, with a page size of 20. No load
        // starts here; the first load waits until loadCategories has picked a category.
        shareList = new PagedListView<SShare, ListView>(getContext2(), this, this, pullToRefreshListView, 20);
        shareList.setItemSelectListener(new ItemSelectListener<SShare>() {
            @Override
            public boolean onItemSelected(int position, final SShare share) {
                // Multi-select switches the list to eShare display and records the share once the
                // host confirms. Single-select finishes with a result after confirmation, but only
                // when a resultHandler is set.
                if (host.isMultiSelect()) {
                    showType = eShowType.eShare;

                    host.onShareToggled(share, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean ok) {
                            if (ok) {
                                // A second confirmed tap on a share that is already selected
                                // removes it again.
                                if (isFromSelectSource()) {
                                    if (!selectedShares.contains(share)) {
                                        selectedShares.add(share);
                                    } else {
                                        selectedShares.remove(share);
                                    }

                                    // bindCell reads selectedShares to choose the icon, so
                                    // the list is refreshed to redraw it.
                                    shareList.onRefresh();
                                } else {
                                    if (!selectedShares.contains(share)) {
                                        selectedShares.add(share);
                                    }
                                    shareList.onRefresh();
                                }
                            }
                        }
                    });
                } else {
                    host.onShareToggled(share, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean ok) {
                            if (ok) {
                                if (resultHandler != null)
                                    finishWithResult();
                            }
                        }
                    });
                }
                return false;
            }
        });

        shareList.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_content_for_this_category), "");
        loadCategories();
    }

    /**
     * resultHandler writes its data into the Intent first. The activity then returns RESULT_OK
     * with that Intent and closes, so this needs a non-null resultHandler.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        resultHandler.onIntentResult(intent);
        getContext2().setResult(Activity.RESULT_OK, intent);
        getContext2().finish();
    }

    private void loadCategories() {
        ServiceRegistry.shareService.getCategories(0, 0, false, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onResult(CategoriesResponse response, Exception exception) {
                // Returns early on error, or when the fragment no longer has its activity context.
                if (!ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.message_tst_hqfl)) || getContext2() == null)
                    return;
                if (response.categories != null && !response.categories.isEmpty()) {
                    categories = response.categories;
                    // There is at least one category here. An empty or null list leaves the
                    // fragment with no category and no load.
                    selectedCategory = categories.get(0);
                    shareList.resetAndLoad();

                    List<String> cts = new ArrayList<>();
                    for (LSCategory category : categories) {
                        cts.add(category.title);
                    }
                    // Titles follow category order, so tab position n maps to categories.get(n) in
                    // onCategorySelected.
                    categoryTitles = cts.toArray(new String[cts.size()]);
                    showTabs(categoryTitles);
                }
            }
        });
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
        if (cellView.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) cellView.getTag();
            cell.updateEvaluateIconForShare(share);

            // Only the exam marker is considered here. Image, title and type icon are rebound for
            // every share.
            boolean canTest = SelectBookActivity_H.applyExamVisibility(host.getSelectType(), cell.canTestView);
            if (canTest) {
                cell.setExamVisibleForShare(share); // 这里就给了考试图标
            }
            cell.setImageUrl(share.snapshotUrl);
            cell.titleBottom.setText(share.title);

            if (share.hasAgeDesc()) {
                cell.ageRange.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), " " + share.ageDesc));
                cell.ageRange.setVisibility(View.VISIBLE);
            } else {
                cell.ageRange.setVisibility(View.GONE);
            }

            // In the select flows the icon is shown for every share except in the music flow,
            // where only shares with audio get it; its image reflects membership in
            // selectedShares. In other flows only selected shares show the plus image.
            if (showType == eShowType.eShare) {

                if (isFromSelectSource()) {
                    if ("eFromListenMusic".equals(sourceTag)) {
                        cell.selectIcon.setVisibility(share.hasAudio ? View.VISIBLE : View.GONE);
                    } else {
                        cell.selectIcon.setVisibility(View.VISIBLE);
                    }
                    SkinUtils.setImageResource(cell.selectIcon
                            , selectedShares.contains(share) ? R.drawable.ls_icon_send_portrait : R.drawable.ls_icon_send_n);
                } else {
                    if (selectedShares.contains(share)) {
                        SkinUtils.setImageResource(cell.selectIcon, R.drawable.ls_plus_btn_portrait);
                        cell.selectIcon.setVisibility(View.VISIBLE);
                    } else {
                        cell.selectIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
            cell.setTypeIcon(share.contentType, share.bookType);
        }
    }

    @Override
    public void loadPage(final int startIndex, int PageSize, final ListCallback<SShare> dataCallback) {
        // Nothing is requested until a category with an id is selected. In that case the callback
        // is never invoked.
        if (selectedCategory != null && selectedCategory.id != null) {
            ServiceRegistry.schoolService.searchPapers(searchType, selectedCategory.id, searchKeyword, startIndex, PageSize, new ResponseCallback<PapersResponse>() {
                @Override
                public void onResult(PapersResponse response, Exception ex) {
                    List<SShare> shares = new ArrayList<SShare>();
                    // Success with a non-null paper list yields the converted shares, possibly an
                    // empty page. Every other outcome, including success with null papers, is
                    // reported as an error built from the response when one exists, otherwise from
                    // the exception.
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.message_tst_get_book))) {
                        if (response.papers != null) {
                            for (Paper paper : response.papers) {
                                shares.add(paper.toShare());
                            }
                            dataCallback.onDataLoaded(shares, null);
                            return;
                        }
                    }
                    if (response != null)
                        dataCallback.onDataLoaded(null, new ServiceResult(response));
                    else
                        dataCallback.onDataLoaded(null, new ServiceResult(ex));
                }
            });
        }
    }

    @Override
    public void onSearch(String keywords) {
        // Empty or null keywords are ignored, which keeps the previous keyword and list.
        if (!TextUtils.isEmpty(keywords)) {
            this.searchKeyword = keywords;
            shareList.resetAndLoad();
        }

    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
    }

    @Override
    public void onCleared() {
        // Drops the keyword and restores book search type, then reloads the current category from
        // the first page.
        searchKeyword = null;
        searchType = eSearchType.book;
        shareList.resetAndLoad();
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        // Every focus change, gained or lost, clears the search and reloads.
        super.onFocusChanged(hasFocus);
        onCleared();
    }

    // 设置选择搜索类型 使用函数式接口
    private void setSearchType(eSearchType searchType) {
        this.searchType = searchType;
    }

    private void setupTabMenu(String[] titles) {
        TabMenu tabMenu = null;
        // selectMode or a configured material library gets the tab title header with an embedded
        // search bar. Otherwise a header with a search button is used, and its type selector
        // updates searchType through setSearchType.
        if (selectMode || (AppBootstrap.subjectModelConfig.myMaterialLibrary != null)) {
            TabMenuTitleFragment tabMenuTitleFragment = new TabMenuTitleFragment();
            addHeaderView(tabMenuTitleFragment);
            tabMenu = tabMenuTitleFragment.getTabMenu();

            SearchBarHelper searchBarHelper = new SearchBarHelper();
            searchBarHelper.bindEmbeddedSearchBar(tabMenuTitleFragment, true, SkinUtils.getString(R.string.description_qsrkbmc), this);
        } else {
            HeaderOneBtnTabbar tabBar = new HeaderOneBtnTabbar();
            addHeaderView(tabBar);
            tabMenu = tabBar.getTabMenu();

            // 绑定搜索动作和类型选择
            SearchBarHelper searchBarHelper = new SearchBarHelper();
            searchBarHelper.bindSearchWithTypeSelector(getContext2(), !selectMode, tabBar.getSearchButton(), SkinUtils.getString(R.string.title_dig_srkwmc), SkinUtils.getString(R.string.title_dig_srkwmc), this, searchType -> SharePickerFragment.this.setSearchType(searchType));
        }

        // Tabs are filled only when there are two or more titles. A single category gets the left
        // padding but no tabs.
        if (titles != null && titles.length > 0) {
            tabMenu.setPadding(SizeUtils.scaleHeight(32), 0, 0, 0);
            if (titles.length > 1) {
                tabMenu.setSubTabPortStyle();
                tabMenu.addTitles(titles);
                final TabMenu final_tabMenu = tabMenu;
                tabMenu.setOnItemClickListener((view, position) -> onCategorySelected(final_tabMenu, view, position));
            }
        }
    }

    /**
     * position comes from the titles built from categories, so it indexes that same list.
     */
    private void onCategorySelected(TabMenu tabMenu, View view, int position) {
        tabMenu.setSelectedIndex(position);
        selectedIndex = position;
        selectedCategory = categories.get(selectedIndex);
        shareList.resetAndLoad();
    }

    /**
     * Each call adds another header view. It is called from loadCategories after the first
     * category is chosen.
     */
    public void showTabs(String[] titles) {
        setupTabMenu(titles);
    }
}
