/*
 * Shows the signed-in user's product works in a pull-to-refresh grid that loads 20 at a time, so
 * they can be picked for sharing. PagedListView calls loadPage for data and the CellRenderer
 * methods to build and bind cells. A tapped work is passed to the ShareTargetProvider's
 * collectShares. The returned key set is stored, and when the provider reports a selection change,
 * onSelectionChanged refreshes the list so bindCell can show the collect marker on selected works.
 * If the provider is enabled, a confirm button in the header opens it.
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
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateMessages;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.badge.ReviewDots;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.BookCell2;
import app.ui.fragment.HeaderBar;
import app.ui.fragment.HeaderTitleFragment;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import ui.picker.SelectionListener;
import ui.picker.ShareTargetProvider;

import java.util.Set;

public class ProductSelectFragment extends app.ui.fragment.RightBaseFragment2 implements PagedLoader<SOpus>, CellRenderer<SOpus>, SelectionListener {

    private PagedListView<SOpus, GridView> pageLoader;
    private ShareTargetProvider selectAction;
    /**
     * Keys returned by the provider's collectShares; null until the first tap, so no cell is
     * marked before then.
     */
    private Set<String> selectedKeys;

    ProductSelectFragment(BaseActivity baseActivity, ShareTargetProvider selectAction) {
        super(baseActivity);
        this.selectAction = selectAction;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // compactMode is also passed to group image loading in bindCell, so the cell layout and
        // group covers follow the same mode.
        return BookCell2.inflateLayout(getLayoutInflater2(), parent, compactMode);
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {
    }

    @Override
    public Class<?> getCellClass() {
        return BookCell2.class;
    }

    @Override
    public void bindCell(int position, View cell, SOpus item) {
        // Cells whose tag is not a BookCell2 are left unbound.
        if (cell.getTag() instanceof BookCell2) {
            BookCell2 v = (BookCell2)cell.getTag();
            // Courseware groups use the group image loader and hide the date; single works load a
            // cover and show their formatted date.
            if (item.isCoursewareGroup()) {
                AppBootstrap.contentObserver.loadGroupImage(item.snapshotUrl, v.imageView, compactMode);
            } else {
                AppBootstrap.contentObserver.loadCoverImage(item.snapshotUrl, v.imageView, false);
            }
            v.bottomTitle.setText(item.title);

            if (!item.isCoursewareGroup()) {
                v.timeText.setText(DateUtils.dateTimeFormatter.formatDate(item.date));
                v.timeText.setVisibility(View.VISIBLE);
            } else {
                v.timeText.setVisibility(View.GONE);
            }

            v.contentFlag.setVisibility(item.hasReview()? View.VISIBLE: View.GONE);
            // The flag text is set on every bind, but the flag is visible only for works that have
            // a review.
            SkinUtils.setText(v.contentFlag, R.string.description_ydp);

            // Works with redo status have their dots cleared; other works get opus dots from
            // ReviewDots.
            if (item.redoStatus != null && item.redoStatus == eRedoStatus.redo) {
                ReviewDots.clearDots(v.redDotText);
            }else {
                ReviewDots.bindOpusDots(v.redDotText, item, false);
            }

            setViewShown(v.deleteBtn, false);

            // A work counts as selected when the key built by selectAction.getTitle from its id
            // and content type is in the stored set.
            if (selectedKeys != null && selectedKeys.contains(selectAction.getTitle(item.id, item.contentType))) {
                setViewShown(v.collectBtn, true);
            }else {
                setViewShown(v.collectBtn, false);
            }
        }
    }

    @Override
    public void loadPage(int fromIndex, int pageSize, final ListCallback<SOpus> callback) {

        // Queries product works for the current user's id with the all filter, from fromIndex for
        // pageSize items.
        ServiceRegistry.ShareService.queryOpuses(eQueryMeidaType.product, AppBootstrap.userSession.profile.userId, eQueryOpusParam.all, fromIndex, pageSize, new ResponseCallback<OpusesResponse>() {
            @Override
            public void onResult(OpusesResponse data, Exception e) {
                // When handleErrorWithMessage returns true, the response's opuses are delivered;
                // otherwise null is delivered with a ServiceResult wrapping the response and
                // exception.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), data, e, SkinUtils.getString( R.string.message_tst_get_create_product))) {
                    callback.onDataLoaded(data.opuses, null);
                    // The state view is enabled when this page returned no items or when the
                    // request failed.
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
        final HeaderBar headerBar = new HeaderTitleFragment(R.string.title_czzp_stu);
        addHeaderView(headerBar);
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

        // pageLoader must exist before any callback from loadPage or onSelectionChanged, because
        // both use it.
        pageLoader = new PagedListView<>(getContext2(), this, this, contentView, 20);
        pageLoader.loadNextPage();
        pageLoader.setItemSelectListener(new ItemSelectListener<SOpus>() {
            @Override
            public boolean onItemSelected(int position, SOpus opus) {
                // Each tap replaces the stored key set with whatever collectShares returns for the
                // work.
                selectedKeys = selectAction.collectShares(getContext2(), ProductSelectFragment.this, opus);
                return true;
            }
        });
        pageLoader.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, EmptyStateMessages.noTeacherShareHeader(), EmptyStateMessages.noCreationWorkStudentMessage(), EmptyStateMessages.noCreationWorkSpanPromptMessage(), EmptyStateMessages.createDescription());
    }

    /**
     * Before onRootViewReady there is no list yet, so a selection change is ignored.
     */
    @Override
    public void onSelectionChanged() {
        if (pageLoader != null) {
            pageLoader.onRefresh();
        }
    }

}
