/*
 * Shows search results as a paged grid of MediaGridCell tiles and turns taps into folder
 * navigation, unlocking of paid items, multi-select toggling or a single share. PagedListView
 * drives it through the CellModel methods: createCellView and bindCell draw tiles, loadPage
 * fetches and onItemSelected reacts. mediaQuery picks which service and type loadPage queries, and
 * it also decides lock display and sharing; loadPage fetches nothing while it is null. No load
 * starts until a keyword is set, either before onRootViewReady or through setKeyword afterwards.
 */
package app.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.ShareFilter;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import ui.paging.CellModel;
import ui.paging.PagedListView;

import app.callbacks2.ShareCallback;

import app.session.ListCallback;
import app.session.ServiceResult;

import app.ui.cell.MediaGridCell;
import ui.cell.Cell;

import resource.SkinUtils;

import app.bookopen.PaidBookLauncher;

public class BookGridSelectView extends RightBaseFragment2 implements CellModel<SShare> {

    /**
     * Created in onRootViewReady; until then setKeyword only stores the keyword.
     */
    PagedListView<SShare, GridView> gridLoader;
    /**
     * Added to the header but hidden right away.
     */
    HeaderTitleFragment titleBar;
    private String keyword;
    private ShareFilter folderHandler;
    /**
     * May be null; then non-folder taps take the single-share path and no exam or video badges are
     * set.
     */
    private ShareCallback selector;

    /**
     * loadPage does nothing while this is null, so tiles are bound only once it is set, which
     * bindCell relies on for canShare.
     */
    private ShareSource mediaQuery;

    /**
     * Switches to eShare on the first multi-select tap and never goes back here; only then does
     * bindCell touch the plus marker.
     */
    private eShowType showType = eShowType.eNormal;
    /**
     * Shares confirmed through multi-select. Entries are only added, and the contains check keeps
     * each share at most once by its equals.
     */
    public List<SShare> selected = new ArrayList<>();
    /**
     * Passed to PaidBookLauncher when a locked item is opened.
     */
    private eActiveOrigin origin;

    public BookGridSelectView(BaseActivity context,
                              ShareCallback selector,
                              eActiveOrigin origin,
                              boolean compactMode,
                              ShareFilter folderHandler) {
        super(context, compactMode);
        this.selector = selector;
        this.folderHandler = folderHandler;
        this.origin = origin;
    }

    /**
     * Always returns false. Folders and courseware groups go to folderHandler with mediaQuery and
     * an ignored completion. Other items are unlocked first when locked, then toggled in
     * multi-select or shared at once.
     */
    @Override
    public boolean onItemSelected(int position, SShare share) {
        if (share.isFolder() || share.isCoursewareGroup()) {
            if (folderHandler != null) {
                folderHandler.accept(share, mediaQuery, finishState -> {
                });
            }
        } else if (selector != null && selector.isMultiSelect()) {
            showType = eShowType.eShare;

            // A locked item that is not a book opens the paid launcher instead of being selected.
            // After a successful finish, the grid reloads in place, keeping scroll position, so
            // the lock badge updates.
            if (!eContentType.isBook(share) && share.isLock) {
                PaidBookLauncher.openShareItem(activity, share, origin, true, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean finishState) {
                        if (finishState) {
                            gridLoader.refreshKeepPosition();
                        }
                    }
                });
                return false;
            }

            // Only a true result records the share and refreshes the grid, which rebinds tiles so
            // the plus marker appears; a false result changes nothing.
            selector.onShareToggled(share, finishState -> {
                if (finishState) {
                    if (!selected.contains(share))
                        selected.add(share);
                    gridLoader.onRefresh();
                }
            });
        } else {
            if (!eContentType.isBook(share) && share.isLock) {
                PaidBookLauncher.openShareItem(activity, share, origin, true, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean finishState) {
                        if (finishState) {
                            gridLoader.refreshKeepPosition();
                        }
                    }
                });
                return false;
            }

            // Single selection hands the share straight to mediaQuery with no completion callback.
            mediaQuery.share(share, null);
        }

        return false;
    }

    /**
     * After the view is built, this restarts paging from the first page; before that,
     * onRootViewReady starts the load.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (gridLoader != null) {
            gridLoader.resetAndLoad();
        }
    }

    /**
     * Views whose tag is not a MediaGridCell are left unchanged.
     */
    @Override
    public void bindCell(int position, View cellView, SShare share) {
        if (cellView.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) cellView.getTag();

            // The lock badge shows only when the source can share and the item is locked.
            if (mediaQuery.canShare()) {
                cell.lockContainer.setVisibility(share.isLock ? View.VISIBLE : View.INVISIBLE);
            } else {
                cell.lockContainer.setVisibility(View.INVISIBLE);
            }

            // Tapping the badge runs the same selection as tapping the tile. The listener is
            // replaced on each bind, so a recycled view points at its current share.
            cell.lockContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    onItemSelected(position, share);
                }
            });

            if (share.isFolder()) {
                AppBootstrap.contentObserver.loadFolderCover(share.snapshotUrl, cell.imageView, compactMode);
            } else if (share.isCoursewareGroup()) {
                AppBootstrap.contentObserver.loadGroupCover(share.snapshotUrl, cell.imageView, compactMode);
            } else {
                cell.setImageUrl(share.snapshotUrl);
            }

            cell.updateEvaluateIconForShare(share);

            // The video check runs only when the exam check returns false, so a tile gets at most
            // one of the two.
            if (selector != null) {
                if (SelectBookActivity_H.applyExamVisibility(selector.getSelectType(), cell.canTestView)) {
                    cell.setExamVisibleForShare(share);
                } else if (SelectBookActivity_H.applyVideoVisibility(selector.getSelectType(), cell.canTestView)) {
                    cell.setVideoVisibleForShare(share);
                }
            }

            {
                cell.titleBottom.setText(share.title);
            }

            if (share.hasAgeDesc()) {
                // ageDesc gets a leading space before being formatted in; for example "3-6" is
                // inserted as " 3-6".
                cell.ageRange.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), " " + share.ageDesc));
                cell.ageRange.setVisibility(View.VISIBLE);
            } else {
                cell.ageRange.setVisibility(View.GONE);
            }

            // Outside eShare mode, the plus marker's visibility is not touched here.
            if (showType == eShowType.eShare) {
                if (selected.contains(share)) {
                    SkinUtils.setImageResource(cell.plusButton, R.drawable.ls_plus_btn);
                    cell.plusButton.setVisibility(View.VISIBLE);
                } else {
                    cell.plusButton.setVisibility(View.INVISIBLE);
                }
            }

            cell.updateCoverTagForShare(share);
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        {
            titleBar = new HeaderTitleFragment(SkinUtils.getString(R.string.title_xznr));
            addHeaderView(titleBar);

            titleBar.getView().setVisibility(View.GONE);
        }

        PullToRefreshGridView gridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        {
            // Loads 20 tiles per page.
            gridLoader = new PagedListView<SShare, GridView>(getContext2(), this, gridView, 20);
        }

        // A keyword stored through setKeyword before the view existed starts the first load here.
        if (keyword != null) {
            gridLoader.resetAndLoad();
        }

        gridLoader.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_book_list), "");
    }

    /**
     * Returns null when inflation throws, after printing the stack trace.
     */
    @Override
    public View createCellView(ViewGroup parent) {
        try {
            return MediaGridCell.createMediaCell(getContext2().getLayoutInflater(), parent, compactMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps visibility to the cell's selectable state, only for views tagged with a Cell.
     */
    @Override
    public void setCellVisible(View cellView, boolean visible) {
        if (cellView.getTag() instanceof Cell) {
            Cell cell = (Cell) cellView.getTag();
            cell.setSelectable(visible);
        }
    }

    /**
     * With no keyword or no mediaQuery, no request is made and the callback is not called.
     */
    @Override
    public void loadPage(int pageIndex, int pageSize, final ListCallback<SShare> callback) {
        if (keyword != null) {
            if (mediaQuery != null) {
                // Examination papers come from shareService as shares. Every other type is
                // searched through ebService as papers and converted with toShare, and a null or
                // empty paper list gives an empty page.
                if (mediaQuery.getType() == eQueryMeidaType.examinationPaper) {
                    ServiceRegistry.shareService.searchShares(keyword, mediaQuery.getType(), pageIndex, pageSize, null, new ResponseCallback<SharesResponse>() {
                        @Override
                        public void onResult(SharesResponse response, Exception e) {
                            // A true result is treated as success and hands over the data;
                            // otherwise the loader gets null with a ServiceResult holding the
                            // response and exception.
                            if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_get_course))) {
                                callback.onDataLoaded(response.shares, null);
                            } else {
                                callback.onDataLoaded(null, new ServiceResult(response, e));
                            }
                        }
                    });
                } else {
                    ServiceRegistry.ebService.searchPapers(keyword, mediaQuery.getType(), pageIndex, pageSize, null, new ResponseCallback<PapersResponse>() {
                        @Override
                        public void onResult(PapersResponse response, Exception e) {
                            if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_get_course))) {
                                List<SShare> shares = new ArrayList<>();
                                if (null != response.papers && response.papers.size() > 0) {
                                    for (Paper paper : response.papers) {
                                        shares.add(paper.toShare());
                                    }
                                }
                                callback.onDataLoaded(shares, null);
                            } else {
                                callback.onDataLoaded(null, new ServiceResult(response, e));
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Read on every load, bind and tap, so a new source takes effect at the next one.
     */
    public void setMediaQuery(ShareSource mediaQuery) {
        this.mediaQuery = mediaQuery;
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }
}
