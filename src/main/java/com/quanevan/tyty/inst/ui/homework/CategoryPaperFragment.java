/*
 * Shows the papers of one category in a paged pull-to-refresh grid and lets the user pick them.
 * The fragment acts as both the page loader and the cell renderer for PagedListView. loadPage
 * queries schoolService.queryPapers with the current search type, category id and keyword and
 * converts each Paper to an SShare, and bindCell draws each share. Taps go through
 * shareCallback.onShareToggled. In multi-select mode, a successful toggle updates selectedShares
 * and reloads the page so the select icons redraw. In single-select mode, success finishes the
 * activity with a result filled in by resultHandler.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;

import app.ui.fragment.RightBaseFragment2;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;
import app.ui.cell.MediaGridCell;
import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import callback.BooleanFinishListener;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryPaperFragment extends RightBaseFragment2 implements PagedLoader<SShare>, CellRenderer<SShare> {

    /**
     * Null means no keyword filter. It is cleared whenever focus closes.
     */
    private String keyword = null;

    private PagedListView<SShare, GridView> pager;
    private String categoryId;
    private LSCategory category;

    private boolean pendingFlag = false;
    /**
     * Switches to eShare on the first multi-select tap. Only after that does bindCell draw select
     * icons.
     */
    private eShowType showType = eShowType.eNormal;

    /**
     * Membership tests and removal here depend on SShare equality.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    protected ShareCallback shareCallback;

    private eSearchType searchType = eSearchType.book;

    private boolean multiSelect;
    /**
     * Compared against three literal strings to choose how selection and icons behave.
     */
    private String source;
    private LessonCallback resultHandler;

    public CategoryPaperFragment(BaseActivity context, String categoryId, ShareCallback presenter, boolean multiSelect, String eFromSelect, LessonCallback resultHandler, boolean portraitual) {
        super(context, portraitual);
        this.categoryId = categoryId;
        this.shareCallback = presenter;
        this.multiSelect = multiSelect;
        this.source = eFromSelect;
        this.resultHandler = resultHandler;
    }

    /**
     * These three sources allow a second tap to deselect, and they show the select icon on shares
     * whether or not they are selected.
     */
    private boolean isFromSelectSource() {
        return "eFromPractiseSelect".equals(source) || "eFromListenMusic".equals(source) || "eFromLetureBooks".equals(source);
    }

    /**
     * Dereferences resultHandler, so callers must check it first, as the tap handler does.
     */
    public void finishWithResult() {
        Intent intent = new Intent();

        this.resultHandler.fillResultIntent(intent);
        getContext2().setResult(Activity.RESULT_OK, intent);
        getContext2().finish();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        // Pages hold 20 items. The fragment is passed twice because it is both the loader and the
        // cell renderer.
        pager = new PagedListView<>(getContext2(), this, this, pullToRefreshGridView, 20);
        pager.setItemSelectListener(new ItemSelectListener<SShare>() {
            @Override
            public boolean onItemSelected(int position, final SShare share) {
                // The multi-select decision comes from shareCallback, not from the multiSelect
                // flag stored in the constructor.
                if (shareCallback.isMultiSelect()) {
                    showType = eShowType.eShare;

                    shareCallback.onShareToggled(share, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                // For the select sources a second tap deselects and the page
                                // refreshes. For other sources a share is only added, and the page
                                // refreshes too.
                                if (isFromSelectSource()) {
                                    if (!selectedShares.contains(share)) {
                                        selectedShares.add(share);
                                    } else {
                                        selectedShares.remove(share);
                                    }

                                    // Reloading makes bindCell run again, so each cell's icon
                                    // matches selectedShares.
                                    pager.onRefresh();
                                } else {
                                    if (!selectedShares.contains(share)) {
                                        selectedShares.add(share);
                                    }

                                    pager.onRefresh();
                                }
                            }
                        }
                    });

                } else {

                    // In single-select mode, a successful toggle finishes the activity, but only
                    // when a result handler exists.
                    shareCallback.onShareToggled(share, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success && CategoryPaperFragment.this.resultHandler != null) {
                                finishWithResult();
                            }
                        }
                    });
                }

                return false;
            }
        });

        pager.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_content_for_this_category), "");

        // Built from categoryId before the first load. loadPage returns empty data while the id is
        // null.
        category = new LSCategory();
        category.id = categoryId;
        pager.loadNextPage();
    }


    /**
     * Only stores the values. The caller has to call refresh for them to take effect.
     */
    public void setSearch(String find, eSearchType searchType) {
        this.keyword = find;
        this.searchType = searchType;
    }

    @Override
    public void bindCell(int position, View cellView, SShare share) {
        // Cells whose tag is not a MediaGridCell are left as they are. Exam visibility takes
        // priority over video visibility.
        Object tag = cellView.getTag();
        if (tag instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) tag;

            cell.updateEvaluateIconForShare(share);
            if (SelectBookActivity_H.applyExamVisibility(shareCallback.getSelectType(), cell.canTestView)) {
                cell.setExamVisibleForShare(share);
            } else if (SelectBookActivity_H.applyVideoVisibility(shareCallback.getSelectType(), cell.canTestView)) {
                cell.setVideoVisibleForShare(share);
            }
            cell.setImageUrl(share.snapshotUrl);
            cell.titleBottom.setText(share.title);

            if (share.hasAgeDesc()) {
                // The age text gets a leading space before it is formatted into the template.
                cell.ageRange.setText( String.format( SkinUtils.getString(R.string.description_sui_enq_s), " "+share.ageDesc));
                cell.ageRange.setVisibility(View.VISIBLE);
            } else {
                cell.ageRange.setVisibility(View.GONE);
            }

            // Icons are touched only in share mode. For eFromListenMusic, the icon shows only on
            // shares with audio. Other select sources show it on every share, with a sent or
            // unsent image depending on selection. Any other source shows the plus image on
            // selected shares and makes the rest INVISIBLE, which keeps their space.
            if (showType == eShowType.eShare) {
                if (isFromSelectSource()) {
                    if ("eFromListenMusic".equals(source)) {
                        cell.selectIcon.setVisibility(share.hasAudio ? View.VISIBLE : View.GONE);
                    } else {
                        cell.selectIcon.setVisibility(View.VISIBLE);
                    }
                    SkinUtils.setImageResource(cell.selectIcon, selectedShares.contains(share) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
                } else {
                    if (selectedShares.contains(share)) {
                        SkinUtils.setImageResource(cell.selectIcon, R.drawable.ls_plus_btn);
                        cell.selectIcon.setVisibility(View.VISIBLE);

                    } else {
                        cell.selectIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
            cell.showContentTypeIcon(share.contentType, share.bookType);
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean visibility) {

    }

    /**
     * Resets paging and loads from the start. Does nothing before the pager exists.
     */
    public void refresh() {
        if (pager != null) {
            pager.resetAndLoad();
        }
    }

    /**
     * When focus closes, the keyword is cleared, the search type goes back to book, and the list
     * reloads.
     */
    @Override
    public void onFocusChanged(boolean isOpened) {
        super.onFocusChanged(isOpened);
        if (!isOpened) {
            setSearch(null, eSearchType.book);
            refresh();
        }
    }

    @Override
    public void loadPage(int skip, final int limit, final ListCallback<SShare> listCallback) {
        if (category != null && category.id != null) {
            ServiceRegistry.schoolService.queryPapers(searchType, category.id, keyword, skip, limit, new ResponseCallback<PapersResponse>() {
                @Override
                public void onResult(PapersResponse result, Exception e) {
                    List<SShare> papers = new ArrayList<>();

                    // A true return is taken as success. If it is false, or the paper list is
                    // null, control falls through and no data is delivered. The error then wraps
                    // the response if there is one, otherwise the exception.
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), result, e, SkinUtils.getString(R.string.message_tst_get_book))) {
                        if (result.papers != null) {
                            for (Paper paper : result.papers) {
                                papers.add(paper.toShare());
                            }
                            listCallback.onDataLoaded(papers, null);
                            return;
                        }
                    }
                    if (result != null) {
                        listCallback.onDataLoaded(null, new ServiceResult(result));
                    } else {
                        listCallback.onDataLoaded(null, new ServiceResult(e));
                    }
                }
            });
        } else {
            // With no category id, the callback gets null data and a null error.
            listCallback.onDataLoaded(null, null);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup gridView) {
        // The cell layout follows the fragment's compactMode.
        return MediaGridCell.createMediaCell(getContext2().getLayoutInflater(), gridView, this.compactMode);
    }

}
