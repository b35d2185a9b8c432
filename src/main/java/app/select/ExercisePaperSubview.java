/*
 * Shows a grid of exercise papers for the user to pick, in one of two modes fixed at construction.
 * In the item-tree mode, setAlnoLio turns a two-level tree into one share per second-level node,
 * paging is turned off, and search filters the held list by title in memory. Otherwise, a category
 * is built from the alias and id, pages come from the share service, and a search reloads from the
 * first page. Both modes create the grid helper in onRootViewReady, so setAlnoLio and
 * refreshSearchResults depend on that having run; taps go to the selection callback.
 */
package app.select;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.social.model.ExamCategory;
import com.quanevan.service.social.model.ExerciseInfo;
import com.quanevan.service.social.model.ExerciseInfoResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.AlnoLioFirstSub;
import com.quanevan.service.social.model.AlnoLioInfo;
import com.quanevan.service.social.model.AlnoLioSecondSub;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.RightBaseFragment2;

import java.util.ArrayList;
import java.util.List;

import app.ui.cell.BookItemHolder;

import resource.SkinUtils;

import ui.paging.PagedListView;
import ui.paging.CellRenderer;

import app.session.ListCallback;
import app.session.ServiceResult;
import app.session.PagedLoader;

import app.callbacks2.ShareCallback;

public class ExercisePaperSubview extends RightBaseFragment2 implements PagedLoader<SShare>, CellRenderer<SShare> {
    /**
     * Receives each tapped share; when null, taps do nothing.
     */
    protected ShareCallback selectListener;
    private PagedListView<SShare, GridView> listHelper;
    /**
     * Page size for server requests; the item-tree mode passes -1 to the grid helper instead.
     */
    private final int pageSize = 20;
    /**
     * Null or empty means no filter; in category mode it is sent with every page request.
     */
    private String searchKeyword = null;
    /**
     * Text form of the category id; null or empty becomes -1 when the category is built.
     */
    private String categoryId;
    private ExamCategory category;
    private String categoryAlias;
    private final boolean isAlnoLioMode;
    private AlnoLioFirstSub alnoLioSub;
    /**
     * Holds the full item-tree list; searches filter from it without changing it, so clearing the
     * keyword restores every item.
     */
    private List<SShare> shares = new ArrayList<>();

    /**
     * With the flag false, categoryId stays null here, so the built category gets id -1.
     */
    public ExercisePaperSubview(BaseActivity context, boolean isAlnoLioMode, String categoryAlias, AlnoLioFirstSub firstSub, ShareCallback selectListener, boolean halfMode) {
        super(context, halfMode);
        this.isAlnoLioMode = isAlnoLioMode;
        this.categoryAlias = categoryAlias;
        this.alnoLioSub = firstSub;
        this.selectListener = selectListener;
    }

    /**
     * Always uses category mode, paged from the server.
     */
    public ExercisePaperSubview(BaseActivity context, String categoryAlias,String categoryId, ShareCallback selectListener, boolean halfMode) {
        super(context, halfMode);
        this.isAlnoLioMode = false;
        this.categoryAlias = categoryAlias;
        this.categoryId = categoryId;
        this.selectListener = selectListener;
    }

    /**
     * Replaces the whole list: it clears shares, then adds one share for each second-level node
     * whose own children list is non-empty. For example, children A (3 items), B (empty) and C
     * (null list) yield one share, for A. Must run only after onRootViewReady has created
     * listHelper, because it ends with setItems.
     */
    public void setAlnoLio(String alias, AlnoLioFirstSub firstSub) {
        categoryAlias = alias;
        alnoLioSub = firstSub;
        shares.clear();
        if (alnoLioSub != null && alnoLioSub.children != null
                && alnoLioSub.children.size() > 0) {
            for (int i = 0; i < alnoLioSub.children.size(); i++) {
                AlnoLioSecondSub alnoLioSecondSub = alnoLioSub.children.get(i);
                if (alnoLioSecondSub != null && alnoLioSecondSub.children != null
                        && alnoLioSecondSub.children.size() > 0) {
                    SShare share = buildAlnoLioShare(alnoLioSecondSub.name
                            , alnoLioSecondSub.cover, alnoLioSecondSub.id
                            , alnoLioSecondSub.children);
                    shares.add(share);
                }
            }

        }
        listHelper.setItems(shares);
    }

    /**
     * Wraps one second-level node as a teaching-material share, carrying the node's item list on
     * the share; the numeric id is stored as text, so 15 becomes "15".
     */
    public SShare buildAlnoLioShare(String name, String cover, int id, List<AlnoLioInfo> alnoLioInfoList) {
        SShare share = new SShare();
        share.alnoLioInfoList = alnoLioInfoList;
        share.contentType = eContentType.TEACH_MATERIAL;
        share.title = name;
        share.snapshotUrl = cover;
        share.mediaId = String.valueOf(id);//注意类型
        // This takes the current categoryAlias, so setAlnoLio assigns the alias before
        // building shares.
        share.alias = categoryAlias;
        return share;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        PullToRefreshGridView pullGrid = (PullToRefreshGridView) getContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Page size -1 in item-tree mode, because setAlnoLio supplies the whole list at once.
        listHelper = new PagedListView<>(getContext2(), this, this, pullGrid, isAlnoLioMode ? -1 : pageSize);
        listHelper.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_paper_for_this_category), "");
        // Turns off pulling, loading and auto-loading, since the list is supplied complete by
        // setAlnoLio.
        if (isAlnoLioMode) {
            pullGrid.setMode(PullToRefreshBase.Mode.DISABLED);
            listHelper.setLoadable(false);
            listHelper.setSuppressAutoLoadFlag(true);
        }
        listHelper.setRefreshLoaderEnabled(false);
        listHelper.setItemSelectListener(this::onItemSelected);
        if (isAlnoLioMode) {
            setAlnoLio(categoryAlias, alnoLioSub);
        } else {
            category = new ExamCategory();
            category.alias = categoryAlias;
            // categoryId must be empty or a decimal integer; null or empty gives -1.
            category.id = !TextUtils.isEmpty(categoryId) ? Integer.parseInt(categoryId) : -1;
            // Requests the first page, which arrives through loadPage and loadPaperPage.
            listHelper.loadNextPage();
        }
    }

    /**
     * Plays the click sound only when a listener is set, then toggles the item with no result
     * callback.
     */
    private boolean onItemSelected(int i, SShare item) {
        if (selectListener != null) {
            AppBootstrap.soundManager.playClick();
            selectListener.onShareToggled(item, null);
        }

        return false;
    }

    @Override
    public void bindCell(int position, View cell, SShare item) {
        if (cell.getTag() instanceof BookItemHolder) {
            BookItemHolder iconHolder = ((BookItemHolder) cell.getTag());
            // The placeholder image depends on the mode.
            iconHolder.setPlaceholderId(isAlnoLioMode ? R.drawable.button_live_open_book_exercises_placeholder : R.drawable.button_live_open_final_exercises_placeholder);
            iconHolder.setImageUrl(item.snapshotUrl);
            iconHolder.titleBottom.setText(item.title);
        }

    }

    @Override
    public void setCellVisible(View convertView, boolean visible) {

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
     * Each time the view gains focus, the keyword is cleared and the results refreshed, so a
     * search from an earlier visit is dropped.
     */
    @Override
    public void onFocusChanged(boolean selected) {
        super.onFocusChanged(selected);
        if (selected) {
            setSearchKeyword(null);
            refreshSearchResults();
        }
    }

    @Override
    public void loadPage(int pageFrom, int pageSize, ListCallback<SShare> callback) {
        // With no category (item-tree mode) or no alias, it reports at once with null data and a
        // null error.
        if (category != null && category.alias != null) {
            loadPaperPage(pageFrom, callback);
        } else {
            callback.onDataLoaded(null, null);
        }
    }

    public void loadPaperPage(int pageFrom, ListCallback<SShare> callback) {
        // Turns an item offset into a one-based page number using the field size of 20, not the
        // pageSize argument. Offset 0 gives page 1; offset 40 gives 40/20+1 = 3.
        int pageNum = pageFrom / pageSize + 1;
        listHelper.setStateEnabled(true);
        ServiceRegistry.shareService.getExerciseList(pageNum, pageSize, category.alias, category.id,
                searchKeyword, (response, error) -> onPaperListLoaded(callback, response, error));
    }

    /**
     * The local list shadows the field shares, which only the item-tree mode uses.
     */
    private void onPaperListLoaded(ListCallback callback, ExerciseInfoResponse list, Exception exception) {
        List<SShare> shares = new ArrayList<>();

        // Success needs the error handler to accept the response and a non-empty list. An empty
        // but valid list falls to the else branch and is reported as a ServiceResult built from
        // the response.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), list, exception,
                SkinUtils.getString(R.string.message_tst_get_examparper_list)) && list.data != null && list.data.list != null
                && list.data.list.size() > 0) {

            for (ExerciseInfo it : list.data.list) {
                shares.add(it.toShare());
            }

            callback.onDataLoaded(shares, null);
        } else {
            // A response object takes priority over the exception when the error result is built.
            if (list != null) {
                callback.onDataLoaded(null, new ServiceResult(list));
            } else {
                callback.onDataLoaded(null, new ServiceResult(exception));
            }
        }
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    /**
     * Does nothing before onRootViewReady has created listHelper.
     */
    public void refreshSearchResults() {
        if (listHelper != null) {
            if (isAlnoLioMode) {
                // Matches titles by case-sensitive substring: keyword "Unit" keeps "Unit 2" but
                // not "unit 3". The flag given to setStateChecked is false when nothing matches.
                if (!TextUtils.isEmpty(searchKeyword) && shares != null && shares.size() > 0) {
                    List<SShare> filterShares = new ArrayList<>();
                    for (int i = 0; i < shares.size(); i++) {
                        SShare share = shares.get(i);
                        if (share.title.contains(searchKeyword)) {
                            filterShares.add(share);
                        }
                    }
                    listHelper.setStateChecked(!filterShares.isEmpty());
                    listHelper.setItems(filterShares);
                    return;
                }
                // An empty keyword or an empty list shows every held share.
                listHelper.setStateChecked(true);
                listHelper.setItems(shares);
            } else {
                // Category mode queries again from the first page with the current keyword.
                listHelper.resetAndLoad();
            }
        }
    }
}
