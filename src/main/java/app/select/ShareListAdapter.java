/*
 * Shows a keyword search of shares in a paged list fragment, with lock, cover, age, author and
 * selection details on each cell. `loadPage` runs only once both a keyword and a query source are
 * set. Exam-paper queries search shares directly, while other types search papers and convert each
 * `Paper` to an `SShare`. A click opens a folder or group through `shareSelector`. A locked
 * non-book item goes through `PaidBookLauncher`. Otherwise the click either toggles the item into
 * `selectedShares` (multi-select) or passes it to `mediaQuery.share`. `bindCell` draws selection
 * markers only once a multi-select click has set `showType` to `eShare`.
 */
package app.select;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.quanevan.tyty.inst.ui.select.media.ShareFilter;
import com.quanevan.tyty.qpinst.ui.select.media.SelectBookActivity_V;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import app.helper.NickNameDisplay;

import app.bookopen.PaidBookLauncher;

import ui.paging.PagedListView;
import ui.paging.CellModel;

import app.ui.cell.MediaGridCell;
import ui.cell.Cell;

import app.callbacks2.ShareCallback;

import app.session.ListCallback;
import app.session.ServiceResult;

import resource.SkinUtils;

public class ShareListAdapter extends RightBaseFragment2 implements CellModel<SShare> {
    /**
     * Built in `onRootViewReady` with `this` as the model, which supplies both the cells and the
     * pages.
     */
    PagedListView<SShare, ListView> listView;
    private ShareSource mediaQuery;
    HeaderTitleFragment header;
    /**
     * While null, `loadPage` fetches nothing.
     */
    private String keyword;
    private ShareCallback selectionListener;
    /**
     * Set to `eShare` on the first multi-select click and never reset in this class. `bindCell`
     * draws markers only in that mode.
     */
    private eShowType showType = eShowType.eNormal;
    /**
     * Shares are only ever added to this list, once each because of the `contains` check. Nothing
     * here removes them.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    private ShareFilter shareSelector;
    /**
     * Forwarded to `PaidBookLauncher` when a locked item is opened.
     */
    private eActiveOrigin activeOrigin;

    public ShareListAdapter(BaseActivity activity, ShareCallback selectionListener, eActiveOrigin activeOrigin, ShareFilter shareSelector) {
        super(activity);
        this.selectionListener = selectionListener;
        this.shareSelector = shareSelector;
        this.activeOrigin = activeOrigin;
    }

    /**
     * Always returns false, whichever branch runs.
     */
    @Override
    public boolean onItemSelected(final int position, final SShare share) {
        if (share.isFolder() || share.isCoursewareGroup()) {
            if (shareSelector != null) {
                // Folders and courseware groups go to the filter. Its completion is ignored.
                shareSelector.accept(share, mediaQuery, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                });
            }
        } else if (selectionListener != null && selectionListener.isMultiSelect()) {
            // Set before the lock check, so even a click on a locked item switches the cells to
            // marker mode.
            showType = eShowType.eShare;

            // A locked item that is not a book is opened through the paid launcher and is not
            // selected. On success the list refreshes in place.
            if (!eContentType.isBook(share) && share.isLock) {
                PaidBookLauncher.openShareItem(activity, share, activeOrigin, true, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            listView.refreshKeepPosition();
                        }
                    }
                });
                return false;
            }

            // On success the share is added at most once thanks to the contains check, and then
            // the list refreshes and keeps its scroll position.
            selectionListener.onShareToggled(share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        if (!selectedShares.contains(share)) {
                            selectedShares.add(share);
                        }
                        listView.refreshKeepPosition();
                    }
                }
            });
        } else {
            // The same lock handling as in multi-select mode.
            if (!eContentType.isBook(share) && share.isLock) {
                PaidBookLauncher.openShareItem(activity, share, activeOrigin, true, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            listView.refreshKeepPosition();
                        }
                    }
                });
                return false;
            }

            // Any other item is passed to the query source. Its result is discarded by `onNoOp`.
            mediaQuery.share(share, ShareListAdapter::onNoOp);
        }
        return false;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // The header is added but hidden right away.
        addHeaderView(header = new HeaderTitleFragment(SkinUtils.getString(R.string.title_xznr)));
        header.getHeaderView().setVisibility(View.GONE);

        PullToRefreshListView pullableListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Page size is 20.
        listView = new PagedListView<>(getContext2(), this, pullableListView, 20);
        // Loads now only if `setKeyword` ran before the view existed. Otherwise `setKeyword`
        // starts the load later, so either order works.
        if (keyword != null) {
            listView.resetAndLoad();
        }

        // Sets up the empty-state image and message for when the list has no items.
        listView.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_book_list), "");
    }

    /**
     * Each call resets the list and reloads from the first page, once the list exists.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (listView != null) {
            listView.resetAndLoad();
        }
    }

    @Override
    public void bindCell(int position, View convertView, SShare share) {
        // Only `MediaGridCell` holders are bound. Other tags are left untouched.
        if (convertView.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) convertView.getTag();
            // The lock shows only when the source can share and the item is locked. `INVISIBLE`
            // keeps the icon's space in the layout.
            if (mediaQuery.canShare()) {
                cell.lockIcon.setVisibility(share.isLock ? View.VISIBLE : View.INVISIBLE);
            } else {
                cell.lockIcon.setVisibility(View.INVISIBLE);
            }
            // A tap on the lock runs the same path as selecting the row. The listener is replaced
            // on each bind, so a reused view always points at its current share.
            cell.lockIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    onItemSelected(position, share);
                }
            });

            // Folders and courseware groups use the content observer's snapshot display. Other
            // items load their snapshot URL into the cell.
            if (share.isFolder()) {
                AppBootstrap.contentObserver.displayFolderSnapshot(share.snapshotUrl, cell.imageView);
            } else if (share.isCoursewareGroup()) {
                AppBootstrap.contentObserver.displayGroupSnapshot(share.snapshotUrl, cell.imageView);
            } else {
                cell.setImageUrl(share.snapshotUrl);
            }

            cell.updateEvaluateIconForShare(share);
            // The exam view is updated only when a listener exists and `hideForExam` returns true.
            if (selectionListener != null && SelectBookActivity_V.hideForExam(selectionListener.getSelectType(), cell.examView)) {
                cell.setExamVisibleForShare(share);
            }
            cell.titleBottom.setText(share.title);

            if (share.hasAgeDesc()) {
                // The age text gets a leading space before it is put into the localized format.
                cell.ageRange.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), " " + share.ageDesc));
                cell.ageRange.setVisibility(View.VISIBLE);
            } else {
                cell.ageRange.setVisibility(View.GONE);
            }
            if (cell.titleDesc != null) {
                if (TextUtils.isEmpty(share.description)) {
                    cell.titleDesc.setVisibility(View.GONE);
                } else {
                    cell.titleDesc.setText(share.description);
                    cell.titleDesc.setVisibility(View.VISIBLE);
                }
            }

            if (cell.lectureTotal != null) {
                // Only the portrait app sets the lecture count. It is visible only for `EduBook`
                // items with no folder type. Outside portrait the view keeps whatever state it
                // already had.
                if (AppBootstrap.isPortraitApp()) {
                    cell.lectureTotal.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), share.lessonCount));
                    cell.lectureTotal.setVisibility(share.folderType == null && share.contentType == eContentType.EduBook ? View.VISIBLE : View.GONE);
                }
            }

            if (cell.author != null) {
                if (share.shareUser != null) {
                    // Built from a localized prefix and the sharer's display name.
                    String authorString = SkinUtils.getString(R.string.description_bzr_stx) + NickNameDisplay.userDisplayName(share.shareUser);
                    cell.author.setText(authorString);
                    cell.author.setVisibility(View.VISIBLE);
                } else {
                    cell.author.setVisibility(View.GONE);
                }
            }

            // Outside `eShare` mode the action button is left as it was.
            if (showType == eShowType.eShare) {
                if (selectedShares.contains(share)) {
                    // 选中
                    SkinUtils.setImageResource(cell.actionButton, R.drawable.ls_plus_btn);
                    cell.actionButton.setVisibility(View.VISIBLE);
                } else {
                    cell.actionButton.setVisibility(View.INVISIBLE);
                }
            }
            cell.updateCoverTagForShare(share);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // If inflation throws, the stack trace is printed and null is returned.
        try {
            return MediaGridCell.createDefaultCell(getLayoutInflater2(), parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setCellVisible(View v, boolean visible) {
        // Cell visibility is mapped to whether the cell can be selected.
        if (v.getTag() instanceof Cell) {
            Cell cell = (Cell) v.getTag();
            cell.setSelectable(visible);
        }
    }

    @Override
    public void loadPage(int offset, int limit, ListCallback<SShare> callback) {
        // With no keyword or no query, nothing is requested and the callback is never called.
        if (keyword != null && mediaQuery != null) {
            // Exam papers come back as shares and are forwarded directly.
            if (mediaQuery.getType() == eQueryMeidaType.examinationPaper) {
                ServiceRegistry.shareService.searchShares(keyword, mediaQuery.getType(), offset, limit, null, new ResponseCallback<SharesResponse>() {
                    @Override
                    public void onResult(SharesResponse response, Exception e) {
                        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_get_course))) {
                            callback.onDataLoaded(response.shares, null);
                        } else {
                            // On failure the data is null, and both the response and the exception
                            // are wrapped.
                            callback.onDataLoaded(null, new ServiceResult(response, e));
                        }
                    }
                });
            } else {
                // Both paper searches convert each `Paper` with `toShare()`. A null or empty
                // `papers` list is delivered as an empty successful page.
                if (AppBootstrap.isQiPei()) {
                    ServiceRegistry.schoolService.searchQiPeiPapers(keyword, mediaQuery.getType(), offset, limit, null, new ResponseCallback<PapersResponse>() {
                        @Override
                        public void onResult(PapersResponse response, Exception e) {
                            if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_get_course))) {
                                List<SShare> shares = new ArrayList<>();
                                if (response.papers != null && response.papers.size() > 0) {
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
                } else {
                    ServiceRegistry.schoolService.searchPapers(keyword, mediaQuery.getType(), offset, limit, null, new ResponseCallback<PapersResponse>() {
                        @Override
                        public void onResult(PapersResponse response, Exception e) {
                            if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_get_course))) {
                                List<SShare> shares = new ArrayList<>();
                                if (response.papers != null && response.papers.size() > 0) {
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
     * Used to discard the result of `mediaQuery.share`.
     */
    private static void onNoOp(boolean success) {
    }

    /**
     * Must be called before clicks, binding or loading. loadPage skips a null query, but
     * onItemSelected and bindCell dereference it.
     */
    public void setQuery(ShareSource source) {
        this.mediaQuery = source;
    }
}
