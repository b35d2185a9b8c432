package com.quanevan.tyty.inst.ui.evaluatecenter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.eUserType;
import com.quanevan.service.social.model.evaluatecenter.ReportListResponse;
import com.quanevan.service.social.model.evaluatecenter.SReportItem;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.classcontent.Refreshable;
import app.evaluate.ReportItemCell;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

/**
 * The evaluation reports, 20 a page: a teacher and date-range filter (setFilter) and a search by
 * student (toggleLock, as on the student list) narrow the list. Read-only pages, embedded in
 * another screen, show no title header; the parent is told to refresh whenever the first page is
 * requested.
 */
public class EvaluateReportListPage extends RightBaseFragment2 implements PagedLoader<SReportItem>, CellRenderer<SReportItem> {

    private PagedListView<SReportItem, ?> pager;
    private boolean readOnly;
    private Refreshable parentRefresher;

    private String teacherId = "";
    private String startDate = "";
    private String endDate = "";

    /** True while a search code is applied; the search button then reads cancel. */
    private boolean locked;
    private String searchCode = "";
    private TextView lockButton;

    public EvaluateReportListPage(BaseActivity activity) {
        super(activity);
    }

    public EvaluateReportListPage(BaseActivity activity, boolean readOnly, Refreshable refreshable) {
        super(activity);
        this.readOnly = readOnly;
        this.parentRefresher = refreshable;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        if (!readOnly) {
            HeaderTitleFragment headerTitleFragment = new HeaderTitleFragment();
            headerTitleFragment.setTitle(SkinUtils.getString(R.string.title_test_report));
            addHeaderView(headerTitleFragment);
            lockButton = headerTitleFragment.createTextView(SkinUtils.getString(R.string.button_s_suo));
            lockButton.setOnClickListener(v -> {
                ClickTracker.onClick(v);
                toggleLock();
            });
        }
        PullToRefreshListView contentView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        pager = new PagedListView<>(getContext2(), this, this, contentView, 20);
        pager.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share), "");
        pager.loadNextPage();
    }

    /** Shows the reports of the given teacher (empty: every teacher) between the two dates (empty: no bound). */
    public void setFilter(String teacherId, String startDate, String endDate) {
        this.teacherId = teacherId == null ? "" : teacherId;
        this.startDate = startDate == null ? "" : startDate;
        this.endDate = endDate == null ? "" : endDate;
        if (pager != null) {
            pager.resetAndLoad();
        }
    }

    /**
     * While a search is applied, clears it and reloads the whole list; otherwise asks for a name or
     * phone number and searches when one is given.
     */
    public void toggleLock() {
        if (locked) {
            locked = false;
            searchCode = "";
            if (lockButton != null) {
                SkinUtils.setText(lockButton, R.string.button_s_suo);
            }
            pager.resetAndLoad();
        } else {
            new InputDialog(getBaseActivity(), SkinUtils.getString(R.string.button_s_suo), "",
                    SkinUtils.getString(R.string.description_qsryhmhsjhjxss), code -> applySearchCode(code)).show();
        }
    }

    private void applySearchCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        locked = true;
        searchCode = code;
        if (lockButton != null) {
            SkinUtils.setText(lockButton, R.string.button_q_xiao);
        }
        pager.resetAndLoad();
    }

    @Override
    public void loadPage(int skip, int take, ListCallback<SReportItem> callback) {
        ServiceRegistry.examService.getReportList(teacherId, eUserType.TYPE_BOTH, searchCode, skip, skip + take, startDate, endDate,
                (ReportListResponse response, Exception e) -> {
                    if (ErrorHandler.handleError(getBaseActivity(), response, e)) {
                        callback.onDataLoaded(response.reportLists, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(e));
                    }
                });
        if (parentRefresher != null && skip == 0) {
            parentRefresher.refresh();
        }
    }

    @Override
    public Class<?> getCellClass() {
        return ReportItemCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new ReportItemCell().createView(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int position, View cellView, SReportItem item) {
        if (cellView.getTag() instanceof ReportItemCell) {
            ((ReportItemCell) cellView.getTag()).bindItem(position, item);
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
    }
}
