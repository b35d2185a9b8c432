/*
 * Shows the signed-in user's recorded story works in a paged, pull-to-refresh grid of 20 per page,
 * so they can be picked through a ShareTargetProvider. PagedListView drives loadPage and the
 * CellRenderer callbacks. A tap passes the work to the provider's collectTags and stores the
 * returned key set. A later selection change refreshes the grid, so bindCell marks the selected
 * works. Loaded pages are also written into the shared opus cache at their start index.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateMessages;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.BookCell2;
import app.ui.fragment.HeaderBar;
import app.ui.fragment.HeaderTitleFragment;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.cell.Cell;
import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import ui.picker.SelectionListener;
import ui.picker.ShareTargetProvider;

import java.util.Set;

public class RecordSelectFragment extends app.ui.fragment.RightBaseFragment2 implements PagedLoader<SOpus>, CellRenderer<SOpus>, SelectionListener {

    private PagedListView<SOpus, GridView> pageLoader;
    private ShareTargetProvider selectAction;
    /**
     * Set returned by collectTags; null until the first tap, which leaves every collect marker
     * hidden.
     */
    private Set<String> selectedKeys;

    RecordSelectFragment(BaseActivity baseActivity, ShareTargetProvider selectAction) {
        super(baseActivity);
        this.selectAction = selectAction;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookCell2.inflateDefault(getContext2().getLayoutInflater(), parent);
    }

    /**
     * Visibility is applied as the selectable state of the cell's Cell tag; views with any other
     * tag are left as they are.
     */
    @Override
    public void setCellVisible(View cell, boolean visible) {
        if (cell.getTag() instanceof Cell)
            ((Cell)cell.getTag()).setSelectable(visible);
    }

    @Override
    public Class<?> getCellClass() {
        return BookCell2.class;
    }

    @Override
    public void bindCell(final int position, View cell, SOpus item) {
        // The tag is expected to be the BookCell2 set up by createCellView; bind runs before the
        // fields below are overwritten with this work's cover, title, date and review flag.
        BookCell2 v = (BookCell2)cell.getTag();
        v.bind(position, item, false);
        AppBootstrap.contentObserver.loadCoverImage(item.snapshotUrl, v.imageView, false);
        v.bottomTitle.setText(item.title);
        v.timeText.setText(DateUtils.dateTimeFormatter.formatDate(item.date));
        v.contentFlag.setVisibility(item.hasReview()? View.VISIBLE: View.GONE);
        SkinUtils.setText(v.contentFlag, R.string.description_ydp);
        v.deleteBtn.setVisibility(View.GONE);

        // The key for a work comes from selectAction.getTitle with the work's id and content type;
        // a match shows the collect marker.
        if (selectedKeys != null && selectedKeys.contains(selectAction.getTitle(item.id, item.contentType))) {
            v.collectBtn.setVisibility(View.VISIBLE);
        }else {
            v.collectBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadPage(int fromIndex, int pageSize, final ListCallback<SOpus> callback) {

        // Requests story-type works for the current user with the all filter, starting at
        // fromIndex, pageSize items.
        ServiceRegistry.ShareService.queryOpuses(eQueryMeidaType.story, AppBootstrap.userSession.profile.userId, eQueryOpusParam.all, fromIndex, pageSize, new ResponseCallback<OpusesResponse>() {
            @Override
            public void onResult(OpusesResponse data, Exception e) {
                // A true result from handleErrorWithMessage is treated as success; on any other
                // result the callback gets null data plus a ServiceResult built from the response
                // and exception.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), data, e, SkinUtils.getString( R.string.message_tst_get_record_homework))) {
                    callback.onDataLoaded(data.opuses, null);
                    // The loaded page is stored in the app-wide opus cache, keyed by the same
                    // start index used for the request.
                    AppBootstrap.appRuntime.opusCache.update(data.opuses, fromIndex);
                    // The empty-state view is enabled when this page came back with no works, and
                    // always after a failed request.
                    pageLoader.setStateEnabled(data.opuses == null || data.opuses.size() == 0);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(data, e));
                    pageLoader.setStateEnabled(true);
                }
            }
        });
    }

    @Override
    public void onRootViewReady() {
        super.onRootViewReady();
        final HeaderBar headerBar = new HeaderTitleFragment(R.string.title_lyzp);
        addHeaderView(headerBar);
        // The header's confirm button is added only when the provider is enabled; a tap opens the
        // provider with this fragment's context.
        if (selectAction.isEnabled()) {
            TextView submitTextView = headerBar.addTextButtonWithSize(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
            submitTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    selectAction.open(getContext2());
                }
            });
        }


        PullToRefreshGridView contentView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        pageLoader = new PagedListView<>(getContext2(), this, this, contentView, 20);
        pageLoader.loadNextPage();
        pageLoader.setItemSelectListener(new ItemSelectListener<SOpus>() {
            @Override
            public boolean onItemSelected(int position, SOpus opus) {
                // Each tap replaces the stored key set with the provider's result for that work.
                selectedKeys = selectAction.collectTags(getContext2(), RecordSelectFragment.this, opus);
                return true;
            }
        });

        // Independent product-7 builds show a text empty state; other builds show the homework
        // empty state built from string resources.
        if (AppBootstrap.isProduct7Independent()) {
            pageLoader.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, EmptyStateMessages.noExplanationWorkHeader(), EmptyStateMessages.noExplanationWorkMessage(), EmptyStateMessages.contentManageFallbackMessage());
        }
        else {
            pageLoader.showHomeworkEmpty(R.drawable.ls_default_works_icon, R.string.nodata_message_header_no_record_work_yet, R.string.nodata_message_content_no_record_work_yet, R.string.nodata_message_content_read_record_stx);
        }
    }

    /**
     * The null check covers calls that arrive before onRootViewReady has created the list.
     */
    @Override
    public void onSelectionChanged() {
        if (pageLoader != null) {
            pageLoader.onRefresh();
        }
    }
}
