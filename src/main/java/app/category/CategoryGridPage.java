/*
 * Shows the papers of one category as a paged grid and lets the user open, favourite, share,
 * search or bulk-add them. The grid asks this class for pages through loadPage, which runs
 * loadPapers and convertPapers, and for cell views through createCellView and bindCell. The
 * display mode in showType, the favourite ids and the selected shares are shared state: the click
 * handlers change them and then refresh the grid so bindCell redraws the corner icons. Bulk adds
 * walk a list from its last index down to zero with one chained service call per item, then reload
 * the grid once the index goes below zero.
 */
package app.category;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.ShareResponse;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.PaperShareHelper;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity_H;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;
import com.quanevan.tyty.qpinst.ui.books.add.Add2AllQPActivity;

import app.ui.fragment.RightBaseFragment2;
import app.ui.cell.BookCell;
import app.handler.CallbackHandle;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.search2.SearchListener;
import app.callbacks2.ShareCallback;
import app.util.ToastUtils;
import app.share.ShareUtils;
import app.data.NamedList;
import category.dialog.CategoryManageListener;
import category.dialog.CourseButtonHelper;
import category.dialog.CourseInfoProvider;
import resource.SkinUtils;
import review.EventCodes;
import ui.cell.Cell;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class CategoryGridPage extends RightBaseFragment2 implements PagedLoader<SShare>, CellRenderer<SShare>, CourseInfoProvider, SearchListener {
    /**
     * Resolved once when the class loads; a category whose title equals this string takes the
     * textbook branch in both bulk-add chains.
     */
    public static final String TEXTBOOK_TITLE = SkinUtils.getString(R.string.button_tbxjc);
    PullToRefreshGridView pullGrid;

    /**
     * Stays null when the root view is built with a null category, which is why reload,
     * addNextContent and addNextTextbook check it first.
     */
    public PagedListView<SShare, GridView> gridAdapter;
    public String categoryTitle;
    /**
     * Drives both bindCell, which picks the corner icon, and onCellAction, which decides what a
     * tap does.
     */
    private eShowType showType = eShowType.eNormal;
    /**
     * Ids reported as added by the collection callback. They are appended without a duplicate
     * check, and repeats do no harm because bindCell only tests for a match.
     */
    private List<String> favoriteIds = new ArrayList<>();
    /**
     * Used both by share mode and by multi-select from the selection provider; membership relies
     * on SShare equality through contains and remove.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    public eSearchType searchType = eSearchType.book;
    public String searchKeyword;
    private String queryId, categoryId;
    
    public ColorFiltButton favButton;
    public ColorFiltButton shareButton;
    protected LSCategory category;
    protected PaperShareHelper contentLoader;
    CategoryManageListener selectionListener;
    protected ShareCallback selectionProvider;
    public ColorFiltButton confirmButton;
    public boolean inSelectMode;
    protected CallbackHandle eventSubscription;

    private EmptyCourseView refreshListener;
    
    int viewMode;
    /**
     * viewMode is handed to the paged grid and also used as its starting page index in
     * onRootViewReady.
     */
    public CategoryGridPage(BaseActivity activity, LSCategory category, CategoryManageListener l, int viewMode) {
        super(activity);
        this.resumed = true;
        this.category = category;
        this.selectionListener = l;
        this.viewMode = viewMode;
    }

    /**
     * The buttons must be assigned before onRootViewReady runs, since this is called at its end
     * and skips any null button. In select mode nothing is wired. Teachers and admins with
     * favourite content enabled get only the confirm button, which sends the selection to
     * shareSelected. Everyone else gets the favourite and share toggles, plus the confirm button
     * for sharing the selection.
     */
    private void bindButtons() {
        if (!inSelectMode) {
            if ((AppBootstrap.userSession.isTeacher() || AppBootstrap.userSession.isAdmin()) && AppBootstrap.subjectModelConfig.hasFavContent) {
                if (confirmButton != null) {
                    confirmButton.setOnClickListener(this::onCollectAllClick);
                }
            } else {
                if (favButton != null) {
                    favButton.setOnClickListener(this::onFavButtonClick);
                }
                if (shareButton != null) {
                    shareButton.setOnClickListener(this::onShareButtonClick);
                }
                if (confirmButton != null) {
                    confirmButton.setOnClickListener(this::onShareAllClick);
                }
            }
        }
    }


    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // Without a category there is nothing to query, so the grid, loader, event subscription
        // and button listeners are all left unset.
        if (category == null) {
            return;
        }

        categoryId = category.id;
        categoryTitle = category.title;

        pullGrid = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Portrait layouts get a single column, for example a phone list; all others get four
        // columns.
        pullGrid.getRefreshableView().setNumColumns(AppBootstrap.isPortraitApp() ? 1 : 4);
        pullGrid.getRefreshableView().setVerticalSpacing(5);
        gridAdapter = new PagedListView<>(getContext2(), this, this, pullGrid, viewMode);
        gridAdapter.disablePullAndListeners();
        gridAdapter.setPageIndex(viewMode);

        // The header view is attached before the first resetAndLoad, so it is already in place
        // when the first page arrives.
        initRefreshListener();

        gridAdapter.resetAndLoad();

        contentLoader = new PaperShareHelper(getContext2());
        gridAdapter.setItemSelectListener(this::onItemLongClick);

        // Content-update events reach onEventNotify, which reloads only when the argument is
        // Boolean true.
        eventSubscription = AppBootstrap.appRuntime.eventBus.subscribe(EventCodes.CONTENT_UPDATED, this::onEventNotify);
        bindButtons();
    }

    /**
     * The null check makes repeated calls add the header only once.
     */
    private void initRefreshListener() {
        if (refreshListener == null) {
            refreshListener = new EmptyCourseView(getContext2(), this);
            gridAdapter.setHeaderView(refreshListener);
        }
    }

    public void refreshGrid() {
        gridAdapter.refreshKeepPosition();
    }

    /**
     * Returns at once on a null or empty list. Each share becomes one ShareParamter, and the first
     * share's snapshot URL serves as the preview image for the whole list.
     */
    protected void shareSelected(List<SShare> selectedShares) {
        if (selectedShares == null || selectedShares.size() == 0) return;

        List<ShareParamter> data = new ArrayList<>();
        for (SShare content : selectedShares) {
            data.add(new ShareParamter(content));
        }

        String snapshotUrl = selectedShares.size() > 0 ? selectedShares.get(0).snapshotUrl : null;
        ShareUtils.shareBookList(getContext2(), null, null, false, data, snapshotUrl);
    }

    @Override
    public int getCount() {
        // Delegates to the helper, passing this page as its CourseInfoProvider.
        return CourseButtonHelper.getDefaultValue(this);
    }

    @Override
    public String getSubtitle() {
        return CourseButtonHelper.getAddCourseText(this);
    }

    @Override
    public Class<?> getCellClass() {
        return BookCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookCell.inflateCell(getLayoutInflater2(), parent);
    }

    /**
     * The cell holder is read from the view's tag, which BookCell.inflateCell is expected to have
     * set. Delete and index views are always hidden here. The exam marker is updated only when a
     * selection provider exists and the helper allows it for its select type.
     */
    @Override
    public void bindCell(int index, View cellView, SShare model) {
        BookCell cell = (BookCell) cellView.getTag();
        cell.bind(index, model, false);
        cell.setShareEvaluateVisible(model);

        if (selectionProvider != null && SelectBookActivity_H.applyExamVisibility(selectionProvider.getSelectType(), cell.canTestView)) {
            cell.exerciseView.setVisibility(model.hasExam ? View.VISIBLE : View.INVISIBLE);
        }
        cell.deleteBtn.setVisibility(View.INVISIBLE);
        cell.indexView.setVisibility(View.INVISIBLE);
        cell.collectBtn.setVisibility(showType == eShowType.eCollect || showType == eShowType.eShare ? View.VISIBLE : View.INVISIBLE);

        // In collect mode every cell starts with the star icon. If the item's id appears in
        // favoriteIds, it switches to the sent icon; the loop keeps going after a match, which
        // gives the same result.
        if (showType == eShowType.eCollect) {
            SkinUtils.setImageResource(cell.collectBtn, com.quanevan.tyty.common.R.drawable.icon_corner_star);
            for (int i = 0; i < favoriteIds.size(); ++i) {
                String favId = favoriteIds.get(i);
                if (model.getID().equals(favId)) {
                    SkinUtils.setImageResource(cell.collectBtn, R.drawable.ls_icon_send_portrait);
                }
            }

        } else if (showType == eShowType.eShare) {
            // In multi-select share mode only selected items show a marker (the star), and the
            // rest hide the button. In single-select share mode every cell shows the unsent icon,
            // and selected ones the sent icon.
            if (selectionProvider != null && selectionProvider.isMultiSelect()) {
                if (selectedShares.contains(model)) {
                    SkinUtils.setImageResource(cell.collectBtn, com.quanevan.tyty.common.R.drawable.icon_corner_star);

                } else {
                    cell.collectBtn.setVisibility(View.INVISIBLE);
                }

            } else {
                SkinUtils.setImageResource(cell.collectBtn, R.drawable.ls_icon_send_n);
                if (selectedShares.contains(model)) {
                    SkinUtils.setImageResource(cell.collectBtn, R.drawable.ls_icon_send_portrait);
                }
            }
        }
    }

    /**
     * In collect mode the loader's callback goes to onCollectChecked. In share mode the tap
     * toggles selection. In any other mode the item is opened.
     */
    public void onCellAction(int index, final SShare item) {
        switch (showType) {
            case eCollect:
                contentLoader.addToCollection(item, (add) -> onCollectChecked(item, add));
                break;
            case eShare:
                toggleSelection(item);
                break;
            default:
                contentLoader.openShare(item, false);
                break;
        }
    }

    private void onFavButtonClick(View view) {
        ClickTracker.onClick(view);
        // Switches between collect and normal. Pressing it while in share mode moves straight to
        // collect mode.
        showType = showType != eShowType.eCollect ? eShowType.eCollect : eShowType.eNormal;
        setTextResource(favButton, showType == eShowType.eCollect ? R.string.button_q_xiao : R.string.button_s_cang);
        gridAdapter.onRefresh();
    }

    private void onShareButtonClick(View view) {
        ClickTracker.onClick(view);
        // Switches between share and normal. The confirm button is shown only in share mode and
        // starts disabled; toggleSelection enables it once something is picked. The favourite
        // button is hidden in share mode or when favourite content is off. When it becomes visible
        // again, its label is reset and the selection is cleared.
        showType = showType != eShowType.eShare ? eShowType.eShare : eShowType.eNormal;
        setTextResource(shareButton, showType == eShowType.eShare ? R.string.button_q_xiao : R.string.button_f_xiang);
        confirmButton.setVisibility(showType == eShowType.eShare ? View.VISIBLE : View.GONE);
        ViewStyleHelper.setViewEnabledState(confirmButton, false);
        favButton.setVisibility(showType != eShowType.eShare && AppBootstrap.subjectModelConfig.hasFavContent ? View.VISIBLE : View.GONE);
        if (favButton.getVisibility() == View.VISIBLE) {
            SkinUtils.setText(favButton, R.string.button_s_cang);

            if (selectedShares != null) {
                selectedShares.clear();
            }
        }
        gridAdapter.onRefresh();
    }

    private void onShareAllClick(View view) {
        ClickTracker.onClick(view);
        shareSelected(selectedShares);
    }

    private void onCollectAllClick(View view) {
        ClickTracker.onClick(view);
        shareSelected(selectedShares);
    }

    /**
     * Only additions are recorded; a false result changes nothing and skips the refresh.
     */
    private void onCollectChecked(SShare item, boolean add) {
        if (add) {
            favoriteIds.add(item.getID());
            gridAdapter.onRefresh();
        }
    }

    /**
     * The contains check keeps a share from being listed twice when the callback reports it again.
     */
    private void onShareChecked(SShare item, boolean add) {
        if (add) {
            if (!selectedShares.contains(item)) {
                selectedShares.add(item);
            }
            gridAdapter.onRefresh();
        }
    }

    public void setSearchKeyword(String key) {
        searchKeyword = key;
        gridAdapter.resetAndLoad();
    }

    /**
     * Adds the share if it is absent and removes it if present. The confirm button is enabled
     * exactly when at least one share remains selected, for example after picking two and then
     * unpicking one.
     */
    public void toggleSelection(SShare share) {
        if (selectedShares.contains(share)) {
            selectedShares.remove(share);
        } else {
            selectedShares.add(share);
        }
        if (confirmButton != null) {
            ViewStyleHelper.setViewEnabledState(confirmButton, selectedShares.size() > 0);
        }
        gridAdapter.onRefresh();
    }

    /**
     * In select mode with a provider, multi-select switches the display to share mode and lets the
     * provider report back through onShareChecked. Single-select only notifies the provider, with
     * no callback. Outside select mode the long press acts like a normal tap. The method always
     * returns false.
     */
    private boolean onItemLongClick(int index, final SShare item) {
        if (selectionProvider != null && inSelectMode) {
            if (selectionProvider.isMultiSelect()) {
                showType = eShowType.eShare;
                selectionProvider.onShareToggled(item, (add) -> onShareChecked(item, add));
            } else {
                selectionProvider.onShareToggled(item, null);
            }
        } else {
            onCellAction(index, item);
        }
        return false;
    }

    private void onEventNotify(int eventCode, Object arg) {
        // Only a Boolean true argument triggers a reload; null, false or any other type is
        // ignored.
        boolean notify = arg instanceof Boolean && (boolean) arg;
        if (notify) {
            gridAdapter.resetAndLoad();
        }
    }

    /**
     * The error is reported, and the chain still moves on to the next lower index whatever the
     * outcome.
     */
    private void onTextbookAddError(List<SOpus> textbookList, int index, ServiceResponse response, Exception error) {
        ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.message_tst_add_textbook));
        addNextTextbook(textbookList, index - 1);
    }

    /**
     * Handles the first addShare posted by addNextTextbook and dismisses the loading dialog it
     * showed. On success, the textbook category gets a second addShare into this category with
     * type all. A dubbing category gets type all for EduBook and EduBookURL content, and
     * product_category for anything else. Other categories link the new shareId into the category.
     * Each of these second calls continues the chain at index minus one.
     */
    private void onContentAddResult(List<SOpus> textbookList, int index, ShareResponse response, Exception error) {
        AppBootstrap.appSettings.loadingDialog.dismiss();
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.message_tst_add_content))) {
            SShare opus = response.share;

            if (category.title.equals(TEXTBOOK_TITLE)) {
                ServiceRegistry.shareService.addShare(opus.mediaId, category.id, ShareOption.eShareType.all, null, opus.contentType, "0", (response1, error1) -> {
                    ErrorHandler.handleErrorWithMessage(getContext2(), response1, error1, SkinUtils.getString(R.string.message_tst_add_textbook));
                    addNextTextbook(textbookList, index - 1);
                });
            } else if (category.isDubbing) {
                eContentType contentType = opus.contentType;
                ShareOption.eShareType shareType = contentType == eContentType.EduBook || contentType == eContentType.EduBookURL ? ShareOption.eShareType.all : ShareOption.eShareType.product_category;

                ServiceRegistry.shareService.addShare(opus.mediaId, category.id, shareType, "0", contentType, "0", (ShareResponse response1, Exception error1) -> this.onContentAddNext(textbookList, index, response1, error1));
            } else {
                ServiceRegistry.shareService.addShareToCategory(category.id, opus.shareId, "0", (serviceResponse, exception) -> onTextbookAddError(textbookList, index, serviceResponse, exception));
            }
        } else {
            // On failure the toast names the failed item, and addNextTextbook is not called again
            // from this branch.
            SOpus opus = textbookList.get(index);
            ToastUtils.makeToast(getContext2(), String.format(SkinUtils.getString(R.string.message_tst_add_contents_fail_enqs), opus.title), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Safe to call before the grid exists; it does nothing in that case.
     */
    public void reload() {
        if (gridAdapter != null) {
            gridAdapter.resetAndLoad();
        }
    }

    @Override
    public void onCleared() {
        // Clearing the keyword through setSearchKeyword also reloads from the first page.
        this.searchType = eSearchType.book;
        setSearchKeyword(null);
    }

    @Override
    public String getTitle() {
        return SkinUtils.getString(R.string.title_category);
    }

    @Override
    public void release2() {
        // The reference is dropped before the base class release runs.
        eventSubscription = null;
        super.release2();
    }

    private final boolean initialized = true;

    @Override
    public void onResume() {
        active = false;
        super.onResume();
    }

    @Override
    public void onDestroy3() {
        super.onDestroy3();
        active = true;
    }

    private boolean resumed;
    private boolean active;

    @Override
    public void setCellVisible(View cell, boolean selected) {
        // Only cells whose tag is a Cell holder take the selectable state; any other tag is left
        // alone.
        Object tag = cell.getTag();
        if (tag instanceof Cell) {
            Cell cellSection = (Cell) tag;
            cellSection.setSelectable(selected);
        }
    }

    /**
     * On success each Paper is converted with toShare, in response order, and passed on with no
     * error. Otherwise the callback gets no data and a ServiceResult built from the response when
     * one exists, or from the exception.
     */
    private static void convertPapers(ListCallback<SShare> callback, PapersResponse response, Exception ex) {
        if (ErrorHandler.handleErrorInActivity(response, ex, "") && response.papers != null) {
            List<SShare> shareList = new ArrayList<>();
            for (Paper p : response.papers) {
                shareList.add(p.toShare());
            }
            callback.onDataLoaded(shareList, null);
        } else {
            if (response != null) {
                callback.onDataLoaded(null, new ServiceResult(response));
            } else {
                callback.onDataLoaded(null, new ServiceResult(ex));
            }

        }
    }

    private void loadPapers(int index, int count, ResponseCallback<PapersResponse> callback) {
        // A query id takes precedence over the category id. Only the category search uses the
        // search type and keyword.
        if (queryId != null && !TextUtils.isEmpty(queryId)) {
            // 根据查询ID加载
            ServiceRegistry.shareService.queryPapers(queryId, index, count, callback);

        } else if (categoryId != null && !TextUtils.isEmpty(categoryId)) {
            // 根据分类ID加载
            ServiceRegistry.schoolService.searchPapers(searchType, categoryId, searchKeyword, index, count, callback);

        } else {
            // With neither id set, the callback still completes, with no response and no error, so
            // the pager gets an answer.
            callback.onResult(null, null);
        }
    }

    @Override
    public void loadPage(int index, int pageSize, ListCallback<SShare> callback) {
        // Adapts the pager's request to the paper services and converts the result back into
        // shares.
        loadPapers(index, pageSize, (response, ex) -> {
            convertPapers(callback, response, ex);
        });
    }

    public void onContentChanged(NamedList namedList) {
        // Lists named after another category are ignored. The type of the first element picks the
        // add chain, and each chain starts from the last index.
        if (namedList.name.equals(category.id)) {
            if (namedList.items == null || namedList.items.size() == 0) {
                return;
            }
            if (namedList.items.get(0) instanceof SShare) {
                @SuppressWarnings("unchecked")
                List<SShare> contents = (List<SShare>) namedList.items;
                addAllContents(contents);
            } else {
                if (namedList.items.get(0) instanceof SOpus) {
                    @SuppressWarnings("unchecked")
                    List<SOpus> opuses = (List<SOpus>) namedList.items;
                    int lastIndex = opuses.size() - 1;
                    addNextTextbook(opuses, lastIndex);
                }
            }
        }
    }

    public void addAllContents(List<SShare> contents) {
        if (contents == null) {
            return;
        }
        // An empty list gives index -1, so addNextContent skips straight to the reload.
        int lastIndex = contents.size() - 1;
        addNextContent(contents, lastIndex);
    }

    /**
     * Works backwards through the list, one item per round trip. For three items it posts index 2,
     * then 1, then 0; at -1 it reloads the grid. The loading dialog is shown for each item and
     * dismissed when the first response comes back.
     */
    public void addNextContent(List<SShare> contents, int index) {
        if (gridAdapter == null) return;

        if (index < 0) {
            gridAdapter.resetAndLoad();
        } else {
            AppBootstrap.appSettings.loadingDialog.show();
            SShare share = contents.get(index);

            // The first call uses category "0" with share type all. The per-category step below
            // runs only after it succeeds and the success check passes.
            ServiceRegistry.shareService.addShare(share.mediaId, "0", ShareOption.eShareType.all, null, share.contentType, "0", new ResponseCallback<ShareResponse>() {
                @Override
                public void onResult(ShareResponse response, Exception ex) {
                    AppBootstrap.appSettings.loadingDialog.dismiss();
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.message_tst_add_content))) {
                        if (category.title.equals(TEXTBOOK_TITLE)) {
                            ServiceRegistry.shareService.addShare(share.mediaId, category.id, ShareOption.eShareType.all, null, share.contentType, "0", new ResponseCallback<ShareResponse>() {
                                @Override
                                public void onResult(ShareResponse response, Exception ex) {
                                    ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.message_tst_add_textbook));
                                    addNextContent(contents, index - 1);
                                }
                            });
                        } else if (category.isDubbing) {
                            // The continuation ignores the response and just moves to the next
                            // lower index.
                            ResponseCallback<ShareResponse> callback = (ShareResponse response1, Exception error) -> this.onNextAdded(contents, index, response1, error);
                            // 根据类型选择不同的参数
                            eContentType contentType = contents.get(index).contentType;
                            ShareOption.eShareType shareType = contentType == eContentType.EduBook || contentType == eContentType.EduBookURL ? ShareOption.eShareType.all : ShareOption.eShareType.product_category;

                            ServiceRegistry.shareService.addShare(contents.get(index).mediaId, category.id, shareType, "0", contents.get(index).contentType, "0", callback);
                        } else {
                            // The shareId comes from the first call's response rather than from
                            // the input item.
                            ServiceRegistry.shareService.addShareToCategory(category.id, response.share.shareId, "0", (serviceResponse, exception) -> onTextbookAddFail(contents, index, serviceResponse, exception));
                        }
                    } else {
                        // After a failed first call this branch only shows a toast naming the
                        // item.
                        ToastUtils.makeToast(getContext2(), String.format(SkinUtils.getString(R.string.message_tst_add_contents_fail_enqs), contents.get(index).title), Toast.LENGTH_SHORT).show();
                    }
                }

                // Reports the category-link error, then continues with the next lower index.
                private void onTextbookAddFail(List<SShare> courseList, int index, ServiceResponse response, Exception error) {
                    ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.message_tst_add_textbook));
                    addNextContent(courseList, index - 1);
                }

                private void onNextAdded(List<SShare> courseList, int index, ShareResponse response1, Exception error1) {
                    addNextContent(courseList, index - 1);
                }
            });
        }
    }

    /**
     * Ignores the result and continues the textbook chain at the next lower index.
     */
    private void onContentAddNext(List<SOpus> textbookList, int index, ShareResponse response, Exception error) {
        addNextTextbook(textbookList, index - 1);
    }

    /**
     * Same backward walk as addNextContent, but the first call uses the opus id with type
     * product_category, and its result is handled in onContentAddResult.
     */
    public void addNextTextbook(List<SOpus> textbookList, int index) {
        if (gridAdapter == null) return;

        if (index < 0) {
            gridAdapter.resetAndLoad();
        } else {
            AppBootstrap.appSettings.loadingDialog.show();
            SOpus opus = textbookList.get(index);
            ServiceRegistry.shareService.addShare(opus.id, "0", ShareOption.eShareType.product_category, null, opus.contentType, "0", (ShareResponse response, Exception error) -> onContentAddResult(textbookList, index, response, error));
        }
    }

    @Override
    public void onRefresh() {
        // Without a material library configuration, this opens the add-to-category screen, returns
        // the grid to normal mode and refreshes it. Otherwise it opens the music course picker
        // scoped to this category, and onMusicCourseResult handles what comes back.
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
            Add2AllQPActivity.startWithCategory(getContext2(), category.id);
            showType = eShowType.eNormal;
            gridAdapter.onRefresh();

        } else {
            SelectMusicCoursePresenter.Parameter parameter = new SelectMusicCoursePresenter.Parameter(true, "eFromArea", false, false);
            parameter.setCategoryId(category.id);
            SelectMusicCourseActivity_H.start(getContext2().getHostActivity2(), true, SelectAgcMusicCourse.newListenFromCreator(false, true, "eFromArea"), parameter, this::onMusicCourseResult);
        }

    }

    @Override
    public void onSearch(String keyword) {
        // setSearchKeyword sets the same field again and reloads from the start.
        searchKeyword = keyword;
        this.setSearchKeyword(keyword);
    }

    private void onMusicCourseResult(int resultCode, Intent data) {
        // A cancelled or empty result leaves the mode and grid unchanged; a successful one resets
        // to normal mode and refreshes in place.
        if (resultCode == Activity.RESULT_OK && data != null) {
            showType = eShowType.eNormal;
            refreshGrid();
        }
    }
}
