/*
 * Shows a three-column pull-to-refresh grid for one book id and loads it page by page. The
 * fragment is both the loader and the cell renderer that it hands to a PagedListView: the pager
 * calls loadPage, gets items back through a ListCallback, and then calls bindCell for each cell.
 * In paid mode pages come from shareService as categories. Otherwise they come from schoolService
 * as papers filtered by the current keyword. Tapping a cover opens or shares the item, or in
 * select mode submits the paper's media id; ids that succeed are kept so they are not sent again
 * and show a selected icon.
 */
package collect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.PaperShareHelper;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.RightBaseFragment2;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.attainment.AttainmentBookDetailDialog;
import app.content2.ContentItem;
import recommend.RecommendAddHolder;
import resource.SkinUtils;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class PaperListFragment extends RightBaseFragment2 implements PagedLoader<ContentItem>, CellRenderer<ContentItem> {
    public List<Paper> papers = new ArrayList();
    private PaperShareHelper adapter;
    private final String bookId;
    /**
     * Picks the data source in loadPage and what a cover tap does in onShareClick: categories with
     * a paid book type, or shareable papers.
     */
    private boolean paidMode;//付费分类

    /**
     * Holds the media ids whose addEnshrine call succeeded while this fragment lives. addMedia
     * reads it to skip repeats, and bindCell reads it to choose the selected icon.
     */
    private final List<String> addedMediaIds = new ArrayList<>();
    public PaperListFragment(BaseActivity activity, String bookId, boolean paidMode) {
        super(activity);
        this.bookId = bookId;
        this.paidMode = paidMode;
    }

    /**
     * Runs as the addEnshrine callback. It hides the spinner that addMedia showed, whatever the
     * outcome. Only when handleResponse reports success is the id recorded and the pager
     * refreshed, so the cell is redrawn with the selected icon.
     */
    private void onMediaCollected(String mediaId, CreateMediaResponse response, Exception e) {
        getActivity().hideLoading();
        if (ResponseChecker.handleResponse(getActivity(), response, e, SkinUtils.getString(R.string.button_s_cang), true, true)) {
            addedMediaIds.add(mediaId);
            pager.refresh();
        }
    }

    /**
     * Only a passing check with a non-null list returns items, with a null error. A failed check
     * or a null list both fall through to report null items with a ServiceResult built from e.
     */
    private void onCategoriesLoaded(ListCallback<ContentItem> callback, CategoriesResponse response, Exception e) {
        if (ResponseChecker.handleErrorWithMessage(getActivity(), response, e, SkinUtils.getString(R.string.message_tst_get_book))) {
            List<LSCategory> categories = response.categories;
            if (categories != null) {
                callback.onResult(ContentItem.fromCategories(categories), null);
                return;
            }
        }
        callback.onResult(null, new ServiceResult(e));
    }

    /**
     * Follows the same success and fallback path as onCategoriesLoaded, but for papers. The local
     * list hides the papers field.
     */
    private void onPapersLoaded(ListCallback<ContentItem> callback, PapersResponse response, Exception e) {
        if (ResponseChecker.handleErrorWithMessage(getActivity(), response, e, SkinUtils.getString(R.string.message_tst_get_book))) {
            List<Paper> papers = response.papers;
            if (papers != null) {
                callback.onResult(ContentItem.fromPapers(papers), null);
                return;
            }
        }
        callback.onResult(null, new ServiceResult(e));
    }

    private void onInfoClick(ContentItem item, View view) {
        ClickTracker.onClick(view);
        new AttainmentBookDetailDialog(getActivity(), item.bookDetails).show();
    }

    /**
     * In paid mode the item must carry a category, since its paidBookTypeKey and title are read.
     * Otherwise the item must carry a paper to share.
     */
    private void onShareClick(ContentItem item, View view) {
        ClickTracker.onClick(view);
        if (paidMode) {
            BaseActivity activity = getActivity();
            LSCategory category = item.category;
            LearnNavigator.openByName(activity, category.paidBookTypeKey, category.title);
        } else {
            adapter.share(item.paper.toShare(), false);
        }
    }

    private void onSelectClick(ContentItem item, View view) {
        ClickTracker.onClick(view);
        addMedia(item.paper.mediaId);
    }

    // 收藏, 已添加的不再重复提交
    private void addMedia(String mediaId) {
        // The check comes before showLoading, so tapping an already collected item shows no
        // spinner and sends no request. An id is only added on success, so taps made while a
        // request is still pending are not blocked.
        if (addedMediaIds.contains(mediaId)) {
            return;
        }
        getActivity().showLoading();
        ServiceRegistry.questionService.addEnshrine(mediaId, "0", (r, e) -> onMediaCollected(mediaId, r, e));
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // The share helper is created here, before any cell can be bound, because onShareClick
        // uses it.
        adapter = new PaperShareHelper(getActivity());
        PullToRefreshGridView gridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        GridView actualGridView = gridView.getRefreshableView();
        actualGridView.setNumColumns(3);

        // The fragment is passed twice, as the page loader and as the cell renderer. loadNextPage
        // below starts the first loadPage call.
        pager = new PagedListView<>(getActivity(), this, this, gridView, -1);
        pager.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_book_list), "");
        pager.loadNextPage();
    }

    @Override
    public void bindCell(int index, View cell, ContentItem item) {
        // Cells without a RecommendAddHolder tag are left untouched.
        if (cell.getTag() instanceof RecommendAddHolder) {
            RecommendAddHolder cellHolder = (RecommendAddHolder) cell.getTag();
            // bind runs even for a null item, before the early return below.
            cellHolder.bind(index, item, false);

            if (item == null) {
                return;
            }

            if (item.hasBookDetails) {
                cellHolder.detailText.setVisibility(View.VISIBLE);
                cellHolder.detailText.setOnClickListener(view -> onInfoClick(item, view));
            } else {
                cellHolder.detailText.setVisibility(View.GONE);
            }

            // Outside select mode the add button is hidden and a cover tap opens or shares the
            // item.
            if (!selectMode) {
                cellHolder.deleteButton.setVisibility(View.GONE);
                cellHolder.coverView.setOnClickListener(view -> onShareClick(item, view));
                return;
            }

            // In paid mode items are built from categories, and the code below reads item.paper,
            // so select mode stops here.
            if (paidMode) {
                return;
            }

            // For example, once onMediaCollected has stored a paper's media id and refreshed, its
            // cell shows icon_selected_multiple; otherwise it shows ls_plus_btn.
            int iconId = addedMediaIds.contains(item.paper.mediaId) ? R.drawable.icon_selected_multiple : R.drawable.ls_plus_btn;
            SkinUtils.setImageResource(cellHolder.deleteButton, iconId);
            cellHolder.deleteButton.setVisibility(View.VISIBLE);
            cellHolder.coverView.setOnClickListener(view -> onSelectClick(item, view));
        }
    }

    // 搜索
    public void search(String keyword) {
        // The keyword must be set before resetAndLoad, because loadPage reads it for every page.
        // PaperSearchFragment passes "" to clear the search.
        this.keyword = keyword;
        pager.resetAndLoad();
    }

    /**
     * Starts empty, so the first pages are requested with "".
     */
    private String keyword = "";

    @Override
    public void loadPage(int page, int size, ListCallback<ContentItem> callback) {
        // The keyword is only sent to getPapers. Paid-mode category requests ignore it.
        if (paidMode) {
            ServiceRegistry.shareService.getCategories(bookId, page, size, (r, e) -> onCategoriesLoaded(callback, r, e));
        }
        else {
            ServiceRegistry.schoolService.getPapers(bookId, page, size, keyword, (r, e) -> onPapersLoaded(callback, r, e));
        }
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {
    }

    @Override
    public Class<?> getCellClass() {
        return RecommendAddHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new RecommendAddHolder().createView(getActivity().getLayoutInflater(), parent);
    }

    /**
     * Assigned in onRootViewReady. search and onMediaCollected call it, so they depend on the root
     * view being ready.
     */
    private PagedListView<ContentItem, GridView> pager;
    /**
     * Read only by bindCell, where it chooses whether a cover tap shares or opens the item, or
     * collects its media.
     */
    private boolean selectMode;
}
