package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;

import java.util.ArrayList;
import java.util.List;

import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;
import app.footer.FooterBar;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.MediaGridCell;
import app.ui.fragment.RightBaseFragment2;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

/**
 * The books of one category, as one tab of the reading pickers (ReadFragment,
 * ReadModuleFragment). The tab's owner sets the search; a tap goes to the host, and select
 * sources (source "eFromPractiseSelect", "eFromListenMusic", "eFromLetureBooks") collect several
 * books and return them with a confirm button.
 */
public class SharePickerFragment extends RightBaseFragment2 implements PagedLoader<SShare>, CellRenderer<SShare> {

    private final String categoryId;
    private final ShareCallback host;
    private final String source;
    private final LessonCallback resultHandler;

    private PagedListView<SShare, ListView> shareList;
    private String searchKeyword;
    private eSearchType searchType = eSearchType.book;
    public List<SShare> selectedShares = new ArrayList<SShare>();

    /**
     * fromMaterial and dialogStyle are the picker's own look (its search dialog and frame); the
     * list is the same in both.
     */
    public SharePickerFragment(BaseActivity activity, String categoryId, ShareCallback host, boolean fromMaterial,
                               String source, LessonCallback resultHandler, boolean dialogStyle) {
        super(activity);
        this.categoryId = categoryId;
        this.host = host;
        this.source = source;
        this.resultHandler = resultHandler;
    }

    private boolean isFromSelectSource() {
        return "eFromPractiseSelect".equals(source) || "eFromListenMusic".equals(source) || "eFromLetureBooks".equals(source);
    }

    /** The next load searches with these; a null keyword lists the whole category. */
    public void setSearch(String keyword, eSearchType searchType) {
        this.searchKeyword = keyword;
        this.searchType = searchType == null ? eSearchType.book : searchType;
    }

    public void refresh() {
        if (shareList != null) {
            shareList.resetAndLoad();
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        if (isFromSelectSource() && resultHandler != null) {
            FooterBar footer = new FooterBar();
            addFbrBottomView(footer);
            footer.addTextButton(SkinUtils.getString(R.string.button_q_ding)).setOnClickListener(v -> {
                ClickTracker.onClick(v);
                finishWithResult();
            });
        }

        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        shareList = new PagedListView<SShare, ListView>(getContext2(), this, this, listView, 20);
        shareList.setItemSelectListener((position, share) -> {
            onShareTapped(share);
            return false;
        });
        shareList.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_content_for_this_category), "");
        shareList.resetAndLoad();
    }

    /**
     * The host decides; once it agrees, multi-select toggles the book (the icons are redrawn),
     * single select returns at once when there is a result handler.
     */
    private void onShareTapped(SShare share) {
        host.onShareToggled(share, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean ok) {
                if (!ok) {
                    return;
                }
                if (host.isMultiSelect()) {
                    if (!selectedShares.remove(share)) {
                        selectedShares.add(share);
                    }
                    shareList.onRefresh();
                } else if (resultHandler != null) {
                    finishWithResult();
                }
            }
        });
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        resultHandler.onIntentResult(intent);
        getContext2().setResult(Activity.RESULT_OK, intent);
        getContext2().finish();
    }

    @Override
    public void loadPage(int startIndex, int pageSize, final ListCallback<SShare> dataCallback) {
        if (categoryId == null) {
            dataCallback.onDataLoaded(new ArrayList<SShare>(), null);
            return;
        }
        ServiceRegistry.schoolService.searchPapers(searchType, categoryId, searchKeyword, startIndex, pageSize, new ResponseCallback<PapersResponse>() {
            @Override
            public void onResult(PapersResponse response, Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.message_tst_get_book)) && response.papers != null) {
                    List<SShare> shares = new ArrayList<SShare>();
                    for (Paper paper : response.papers) {
                        shares.add(paper.toShare());
                    }
                    dataCallback.onDataLoaded(shares, null);
                } else {
                    dataCallback.onDataLoaded(null, response != null ? new ServiceResult(response) : new ServiceResult(ex));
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
        if (!(cellView.getTag() instanceof MediaGridCell)) {
            return;
        }
        MediaGridCell cell = (MediaGridCell) cellView.getTag();
        cell.updateEvaluateIconForShare(share);
        if (SelectBookActivity_H.applyExamVisibility(host.getSelectType(), cell.canTestView)) {
            cell.setExamVisibleForShare(share);
        }
        cell.setImageUrl(share.snapshotUrl);
        cell.titleBottom.setText(share.title);
        if (share.hasAgeDesc()) {
            cell.ageRange.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), " " + share.ageDesc));
            cell.ageRange.setVisibility(View.VISIBLE);
        } else {
            cell.ageRange.setVisibility(View.GONE);
        }
        if (host.isMultiSelect()) {
            cell.selectIcon.setVisibility(View.VISIBLE);
            SkinUtils.setImageResource(cell.selectIcon, selectedShares.contains(share) ? R.drawable.ls_icon_send_portrait : R.drawable.ls_icon_send_n);
        }
        cell.setTypeIcon(share.contentType, share.bookType);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
    }
}
