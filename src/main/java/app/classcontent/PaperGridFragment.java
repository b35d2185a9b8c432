/*
 * Shows a paged, pull-to-refresh list or grid of paper shares for one group, acting as the
 * CellModel that PagedListView uses to load and draw items. The cell class, view creation and
 * binding are delegated to a ShareCellBase source, which also receives item selections. Data comes
 * from schoolService.searchPapers, 20 items per page, with each Paper converted to an SShare.
 * onRootViewReady builds the content view and the loader and starts the first load; release2
 * releases the source and the loader.
 */
package app.classcontent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import java.util.ArrayList;
import java.util.List;

import app.session.ListCallback;
import app.session.ServiceResult;
import app.ui.cell.SharedMediaCell;
import app.ui.fragment.RightBaseFragment2;
import app.helper.ViewStyleHelper;
import app.util.EventLogger;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.cell.Cell;
import ui.header.LegacyHeaderPage;
import ui.listener.ChatStateListener;
import ui.paging.CellModel;
import ui.paging.PagedListView;

public class PaperGridFragment extends RightBaseFragment2 implements CellModel<SShare> {

    /**
     * Created in onRootViewReady and set to null in release2.
     */
    public PagedListView<SShare, GridView> pagedLoader;
    private PullToRefreshAdapterViewBase pullRefreshView;
    private EventLogger dataCache;
    /**
     * Default empty text; updateEmptyMessage may replace it, depending on the media type, before
     * it is shown.
     */
    private String emptyMessage = SkinUtils.getString(R.string.nodata_message_book_list);
    private String groupId;
    private ShareCellBase source;
    private ChatStateListener listener;
    private String keyword;
    private boolean showHeader;
    private String headerTitle;
    private ImageView icon;

    public PaperGridFragment(BaseActivity activity, String groupId, ShareCellBase source, ChatStateListener listener, String headerTitle, boolean showHeader, ImageView icon) {
        super(activity);
        this.groupId = groupId;
        this.source = source;
        this.listener = listener;
        this.headerTitle = headerTitle;
        this.showHeader = showHeader;
        this.icon = icon;
    }

    @Override
    public Class<?> getCellClass() {
        return source.getCellClass();
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return source.createView(parent);
    }

    /**
     * The source fills the cell first, then the per-item action button is hidden. The view's tag
     * must be a PhotoWithActionCell, and for a ShareShowCellAdapter source also a SharedMediaCell,
     * or the casts throw ClassCastException.
     */
    @Override
    public void bindCell(int index, View target, SShare share) {
        source.updateCell(index, target, share);
        PhotoWithActionCell cell = (PhotoWithActionCell) target.getTag();
        cell.actionButton.setVisibility(View.GONE);
        if (source instanceof ShareShowCellAdapter) {
            ShareShowCellAdapter adapter = (ShareShowCellAdapter) source;
            SharedMediaCell sharedCell = (SharedMediaCell) target.getTag();
            sharedCell.childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // A folder opens through the source; any other share opens the adapter's
                    // function dialog.
                    if (share.isFolder()) {
                        source.bindShare(share);
                    } else {
                        adapter.showFunctionDialog(v, share);
                    }
                }
            });
        }
    }

    @Override
    public void onRootViewReady() {
        super.onRootViewReady();
        // The title header with its close control is added only when showHeader is false; a null
        // headerTitle becomes an empty title.
        if (!showHeader) {
            String title = headerTitle == null ? "" : headerTitle;
            LegacyHeaderPage headerTitleView = new LegacyHeaderPage(title);
            addHeaderView(headerTitleView);
            headerTitleView.getCloseSubview().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        // Close is reported through the state listener only when one was supplied.
                        listener.onStateChanged();
                    }
                }
            });
        }
        // create content view
        pullRefreshView = (PullToRefreshAdapterViewBase) createContentView(AppBootstrap.isPortraitApp() ? iRightBaseViewListener.eContentStyle.ePullToRefreshList
                : iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        ViewStyleHelper.applyTypefaceRecursive(getContext2(), pullRefreshView);

        //modify grid column number
        if (showHeader && pullRefreshView instanceof PullToRefreshGridView) {
            // Five columns apply only when showHeader is set and the grid style is used outside
            // portrait; the portrait list is left as is.
            int columnNumber = 5;
            ((PullToRefreshGridView) pullRefreshView).getRefreshableView().setNumColumns(columnNumber);
        }

        // 20 is the page size that PagedListView passes to loadPage.
        pagedLoader = new PagedListView<>(activity, this, pullRefreshView, 20);

        dataCache = EventLogger.forContext(getContext2());
        dataCache.reportLabel(ToolStrings.textbook);

        // 启动加载数据
        pagedLoader.loadNextPage();

        // show empty view
        updateEmptyMessage();
        // The empty text is resolved from the source's media type just before the empty state is
        // shown.
        pagedLoader.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, emptyMessage, "");
    }

    /**
     * book and show_lesson_agc both use the book-list text, and examinationPaper switches to the
     * no-paper text; any other type, or a null source, leaves the current message.
     */
    private void updateEmptyMessage() {
        if (source != null) {
            switch (source.getMediaType()) {
                case book:

                    emptyMessage = SkinUtils.getString(R.string.nodata_message_book_list);


                    break;
                case show_lesson_agc:

                    emptyMessage = SkinUtils.getString(R.string.nodata_message_book_list);

                    break;
                case examinationPaper:
                    emptyMessage = SkinUtils.getString(R.string.nodata_message_header_no_paper_in_class_yet);
                    break;

            }
        }
    }

    /**
     * Forwards the selection to the source and always returns false.
     */
    @Override
    public boolean onItemSelected(int index, SShare share) {
        if (source != null) {
            source.bindShare(share);
        }
        return false;
    }

    @Override
    public void release2() {
        // Releases the source and the loader before the base class; pagedLoader is nulled so a
        // repeated call skips it.
        if (source != null) {
            source.release();
        }
        if (pagedLoader != null) {
            pagedLoader.onReady();
            pagedLoader = null;
        }
        super.release2();
    }

    @Override
    public void setCellVisible(View convertView, boolean isVisible) {
        // Only tags that are Cells get their selectable flag set from the visibility value; any
        // other tag is ignored.
        if (convertView.getTag() instanceof Cell) {
            ((Cell) convertView.getTag()).setSelectable(isVisible);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // On stop the loader is reset and loads again from the start.
        pagedLoader.resetAndLoad();
    }

    @Override
    public void loadPage(int pageNo, int pageSize, ListCallback<SShare> asyncCallback) {

        // The search type is fixed to book, whatever the source's media type.
        ServiceRegistry.schoolService.searchPapers(eSearchType.book, groupId, keyword, pageNo, pageSize, new ServiceCallback<PapersResponse>() {
            @Override
            public void onResult(PapersResponse response, Exception ex) {
                // When handleErrorWithMessage returns true, each paper is converted, and a null or
                // empty papers list yields an empty list with no error; otherwise the loader gets
                // a null list and a ServiceResult wrapping the exception.
                if (ErrorHandler.handleErrorWithMessage(activity, response, ex, SkinUtils.getString(R.string.message_tst_get_course))) {
                    List<SShare> allData = new ArrayList<>();
                    if (response.papers != null && response.papers.size() > 0) {
                        for (Paper paper : response.papers) {
                            allData.add(paper.toShare());
                        }
                    }
                    asyncCallback.onDataLoaded(allData, null);
                } else {
                    asyncCallback.onDataLoaded(null, new ServiceResult(ex));
                }
            }
        });
    }
}
