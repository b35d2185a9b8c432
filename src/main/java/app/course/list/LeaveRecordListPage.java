/*
 * A fragment page that lists leave requests in a pull-to-refresh list loaded 20 at a time. It
 * serves as both the page loader and the cell renderer, choosing a student or a staff row holder
 * from the session role. Each page request reads the shared keyword and statusFilter, so changes
 * to them only show on the next load. Tapping a row opens LeaveDetailActivity, and closing it
 * refreshes the list. A student can retract a pending request through a LeaveDialog, which sends
 * updateLeaveStatus and refreshes the list on success.
 */
package app.course.list;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.LeaveRecordsResponse;
import com.quanevan.service.social.model.course.LeaveRecordBean;
import com.quanevan.service.social.model.course.eLeaveStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.timetable.LeaveDetailActivity;

import app.dialog.LeaveDialog;
import app.helper.TimeUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import resource.SkinUtils;

import tracking.ClickTracker;

public class LeaveRecordListPage extends RightBaseFragment2 implements PagedLoader<LeaveRecordBean>, CellRenderer<LeaveRecordBean> {

    /**
     * Null until onRootViewReady and again after release2. setKeyword and reload dereference it
     * without a check, so they must only be called in that window.
     */
    private PagedListView<LeaveRecordBean, ListView> listView;

    private String keyword;
    /**
     * Null passes no status filter to the service, so requests of every status are listed.
     */
    private eLeaveStatus statusFilter = null;

    public LeaveRecordListPage(BaseActivity activity) {
        super(activity);
    }

    /**
     * Reloads while keeping the scroll position, unlike onResume, which restarts from the first
     * page.
     */
    public void refreshList() {
        if(listView != null)
            listView.refreshKeepPosition();
    }

    /**
     * The keyword is stored before resetAndLoad so that the first loadPage of the reset already
     * searches with it.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        listView.resetAndLoad();
        listView.setStateEnabled(true);
    }

    private boolean filterEnabled = false;
    /**
     * Takes effect through onRefresh only once the list exists; before onRootViewReady it just
     * stores the flag.
     */
    public void setFilterEnabled(boolean filterEnabled){
        this.filterEnabled = filterEnabled;
        if(listView != null) {
            listView.onRefresh();
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        PullToRefreshListView pullToRefreshListView = (com.quanevan.tyty.inst.customView.PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        pullToRefreshListView.setDividerHeight(0);

        // This page is passed twice, once as the page loader and once as the cell renderer, with a
        // page size of 20.
        listView = new PagedListView<>(getContext2(), this, this, pullToRefreshListView, 20);
        // The first page is requested at once; the empty-state image and text are set up after the
        // request starts.
        listView.loadNextPage();
        listView.showEmptyStateWithDesc(VersionSwitch.pickIntByMode(R.drawable.ls_default_teaching_material_icon, R.drawable.ls_default_teaching_material_icon_portrait), SkinUtils.getString(R.string.description_notleave_list), "");
    }

    @Override
    public Class<?> getCellClass() {
        // Must use the same role check as createCellView, because bindCell picks its branch from
        // the holder type stored in the tag.
        if(AppBootstrap.userSession.isStudent())
            return LeaveStudentItemHolder.class;
        else
            return LeaveStatusItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        if(AppBootstrap.userSession.isStudent())
            return LeaveStudentItemHolder.createCell(LayoutInflater.from(getContext2()), parent);
        else
            return LeaveStatusItemHolder.createCell(LayoutInflater.from(getContext2()), parent);
    }

    @Override
    public void bindCell(int index, View convertView, LeaveRecordBean data) {
        // The branch is chosen by the holder class found in the tag, not by the session role, so
        // each branch matches the view that was created for it.
        if(convertView.getTag() instanceof LeaveStatusItemHolder) {
            LeaveStatusItemHolder cellView = ((LeaveStatusItemHolder) convertView.getTag());

            // The student and lecture can be null, and an empty string is used so a recycled row
            // does not keep the old text.
            cellView.nameView.setText(data.getStudent() != null ? data.getStudent().getShowName() : "");
            cellView.classroomNameView.setText(data.getLecture() != null ? data.getLecture().groupName : "");
            cellView.courseNameView.setText(data.getLecture() != null ? data.getLecture().title : "");

            StringBuilder stringBuilder = new StringBuilder();
            // A time range is built only when both times are present. For a lecture from 09:00 to
            // 10:30 it reads "<yyyy/MM/dd>（<short weekday>） 09:00-10:30". A parse failure is
            // printed and leaves the text empty.
            if(data.getLecture() != null && !TextUtils.isEmpty(data.getLecture().startTime) && !TextUtils.isEmpty(data.getLecture().endTime)) {
                try {
                    long startTime = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", data.getLecture().startTime);
                    long endTime = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", data.getLecture().endTime);

                    stringBuilder.append(TimeUtils.formatMillis("yyyy/MM/dd", startTime)).append("（").append(TimeUtils.getWeekdayCnShort(TimeUtils.formatMillis("yyyy-MM-dd", startTime))).append("） ");
                    stringBuilder.append(TimeUtils.formatMillis("HH:mm", startTime)).append("-").append(TimeUtils.formatMillis("HH:mm", endTime));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A null status hides all four status labels, so no stale label stays on a reused row.
            if(data.getStatus() == null) {
                showOnlyViews(null, cellView.pendingReviewView, cellView.passView, cellView.notPassView, cellView.rescindedView);
            }
            else {
                // showOnlyViews makes its first argument visible and hides the rest, so each case
                // passes the other three labels to hide.
                switch (data.getStatus()) {
                    case toBeReviewed:
                        showOnlyViews(cellView.pendingReviewView, cellView.passView, cellView.notPassView, cellView.rescindedView);
                        break;
                    case passed:
                        showOnlyViews(cellView.passView, cellView.pendingReviewView, cellView.notPassView, cellView.rescindedView);
                        break;
                    case failed:
                        showOnlyViews(cellView.notPassView, cellView.pendingReviewView, cellView.passView, cellView.rescindedView);
                        break;
                    case retracted:
                        showOnlyViews(cellView.rescindedView, cellView.pendingReviewView, cellView.passView, cellView.notPassView);
                        break;
                    default:
                        showOnlyViews(null, cellView.pendingReviewView, cellView.passView, cellView.notPassView, cellView.rescindedView);
                        break;
                }
            }
            cellView.lectureTimeView.setText(stringBuilder.toString());

            // The listener is set again on each bind, so a recycled row opens the record it now
            // shows.
            cellView.itemLayout.setOnClickListener(v -> {
                openDetail(data, v);
            });
        }
        else if(convertView.getTag() instanceof LeaveStudentItemHolder) {
            LeaveStudentItemHolder cellView = ((LeaveStudentItemHolder) convertView.getTag());

            cellView.nameView.setText(data.getLecture() != null ? data.getLecture().title : "");
            cellView.classroomNameView.setText(data.getLecture() != null ? data.getLecture().groupName : "");

            StringBuilder stringBuilder = new StringBuilder();
            if(data.getLecture() != null && !TextUtils.isEmpty(data.getLecture().startTime) && !TextUtils.isEmpty(data.getLecture().endTime)) {
                try {
                    long startTime = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", data.getLecture().startTime);
                    long endTime = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", data.getLecture().endTime);

                    stringBuilder.append(TimeUtils.formatMillis("yyyy/MM/dd", startTime)).append("（").append(TimeUtils.getWeekdayCnShort(TimeUtils.formatMillis("yyyy-MM-dd", startTime))).append("） ");
                    stringBuilder.append(TimeUtils.formatMillis("HH:mm", startTime)).append("-").append(TimeUtils.formatMillis("HH:mm", endTime));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // INVISIBLE keeps the button's space, so rows line up whether or not retracting is
            // offered. Only a student looking at a request still toBeReviewed sees it.
            if(!AppBootstrap.userSession.isStudent()) {
                cellView.rescindButton.setVisibility(View.INVISIBLE);
            }
            else {
                cellView.rescindButton.setVisibility(eLeaveStatus.toBeReviewed.equals(data.getStatus()) ? View.VISIBLE : View.INVISIBLE);
            }

            if(data.getStatus() == null) {
                showOnlyViews(null, cellView.pendingReviewView, cellView.passView, cellView.notPassView, cellView.rescindedView);
            }
            else {
                switch (data.getStatus()) {
                    case toBeReviewed:
                        showOnlyViews(cellView.pendingReviewView, cellView.passView, cellView.notPassView, cellView.rescindedView);
                        break;
                    case passed:
                        showOnlyViews(cellView.passView, cellView.pendingReviewView, cellView.notPassView, cellView.rescindedView);
                        break;
                    case failed:
                        showOnlyViews(cellView.notPassView, cellView.pendingReviewView, cellView.passView, cellView.rescindedView);
                        break;
                    case retracted:
                        showOnlyViews(cellView.rescindedView, cellView.pendingReviewView, cellView.passView, cellView.notPassView);
                        break;
                    default:
                        showOnlyViews(null, cellView.pendingReviewView, cellView.passView, cellView.notPassView, cellView.rescindedView);
                        break;
                }
            }
            cellView.lectureTimeView.setText(stringBuilder.toString());

            // Rebound on each bind so the retract action captures the record currently shown.
            cellView.rescindButton.setOnClickListener(v -> {
                retractLeave(data, v);
            });

            cellView.itemLayout.setOnClickListener(v -> {
                openDetailRefresh(data, v);
            });
        }
    }

    /**
     * Differs from openDetailRefresh only in the close callback, and both callbacks call
     * refreshList.
     */
    private void openDetail(LeaveRecordBean data, View v) {
        ClickTracker.onClick(v);
        LeaveDetailActivity.startWithType(getContext2(), data.getId(), data.getLecture(), this::onDetailClosed);
    }

    private void openDetailRefresh(LeaveRecordBean data, View v) {
        ClickTracker.onClick(v);
        LeaveDetailActivity.startWithType(getContext2(), data.getId(), data.getLecture(), this::onDetailClosedRefresh);
    }

    /**
     * Passes the pager's index and size through together with the current keyword and status
     * filter; the two nulls are left unset.
     */
    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<LeaveRecordBean> listCallback) {

        ServiceRegistry.ticketService.listLeaveRecords(keyword, statusFilter, null, null, pageIndex, pageSize, (response, e) -> {
            onLeaveListLoaded(listCallback, response, e);
        });

    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    /**
     * The handler returning true is treated as success, and the list goes to the pager with no
     * error. Otherwise the pager gets a null list and a ServiceResult wrapping the response and
     * exception.
     */
    private void onLeaveListLoaded(ListCallback<LeaveRecordBean> listCallback, LeaveRecordsResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_hqsj))) {
            listCallback.onDataLoaded(response.getLeaveRecordList(), null);
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(response, e));
        }
    }

    /**
     * The retract deadline is the lecture's start time. A missing lecture or an unparseable time
     * is caught here, and then no dialog is shown.
     */
    private void retractLeave(LeaveRecordBean data, View v) {
        ClickTracker.onClick(v);
        try {
            long expiryTime = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", data.getLecture().startTime);
            showRetractDialog(data, expiryTime);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRetractDialog(LeaveRecordBean data, long expiryTime) {
        // Milliseconds left until the lecture starts. With requestLeaveMinMinutes at 30 the
        // threshold is 30*60*1000 = 1,800,000 ms, so a lecture one hour away (3,600,000 ms) passes
        // true to the dialog. The L suffix makes the final multiply long.
        long delay = expiryTime - System.currentTimeMillis();

        LeaveDialog leaveDialog = new LeaveDialog(getContext2(), eLeaveStatus.retracted, delay > AppBootstrap.userSession.institution.instExtendConfig.requestLeaveMinMinutes * 60 * 1000L);
        leaveDialog.setListener(new LeaveDialog.LeaveDialogListener() {
            @Override
            public void onConfirm(String content) {
                leaveDialog.dismiss();
                // Sends the retraction as the signed-in user with an empty lecture id.
                sendRetractRequest(data.getId(), content, AppBootstrap.userSession.profile.userId, "", eLeaveStatus.retracted);
            }

            @Override
            public void onCancel() {

            }
        });
        leaveDialog.show();
    }

    private void sendRetractRequest(String id, String content, String userId, String lectureId, eLeaveStatus status) {
        ServiceRegistry.ticketService.updateLeaveStatus(id, content, userId, lectureId, status, (response, e) -> {
            onRevokeResult(response, e);
        });
    }

    private void onRevokeResult(ServiceResponse response, Exception e) {
        // Toasts and refreshes only when the handler reports success; on failure it shows its own
        // message.
        if(ErrorHandler.handleErrorAndShow(getContext2(), response, e, SkinUtils.getString(R.string.button_c_zuo), false)) {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.description_revoke_success));
            refreshList();
        }
    }

    /**
     * Passing null as the first argument hides all of the listed views and shows none.
     */
    private void showOnlyViews(TextView v, TextView... views) {
        if(v != null) {
            v.setVisibility(View.VISIBLE);
        }
        for (TextView view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void release2() {
        // Nulling listView turns refreshList, setFilterEnabled and onResume into no-ops after
        // release.
        if (listView != null) {
            // listView gets onReady before the reference is dropped.
            listView.onReady();
            listView = null;
        }
        super.release2();
    }

    private void onDetailClosed(int requestCode, Intent data) {
        refreshList();
    }


    private void onDetailClosedRefresh(int requestCode, Intent data) {
        refreshList();
    }

    /**
     * Clears the search and restarts from the first page; like setKeyword it needs listView to be
     * non-null.
     */
    public void reload() {
        keyword = null;
        listView.setStateEnabled(true);
        listView.resetAndLoad();
    }

    /**
     * Does not reload; the new filter is used from the next loadPage onward.
     */
    public void setStatusFilter(eLeaveStatus status) {
        this.statusFilter = status;
    }

    public boolean hasKeyword() {
        return !TextUtils.isEmpty(keyword);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts from the first page and drops the scroll position, so changes made
        // in other screens show up.
        if (listView != null) {
            listView.resetAndLoad();
        }
    }
}
