/*
 * Lists the attendance modification records of one lecture, loaded from the server page by page.
 * start puts the lecture under "kLecture"; onCreate reads it back, builds a three-column header
 * and a pull-to-refresh list with an empty state, then starts the first load. loadPage asks the
 * ticket service for the records of that lecture id from offset currentCount, and
 * AttendanceHistoryCell renders each record. The header columns are student, operation content and
 * operator, weighted 2:7:2.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.UserOperatorRecord;
import com.quanevan.service.social.model.course.UserOperatorRecordResp;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.course.list.AttendanceHistoryCell;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.util.DefaultIconRes;
import resource.SkinUtils;
import ui.header.HeaderBarTitle;
import ui.paging.CellModel;
import ui.paging.PagedListView;

public class ModifyAttendanceHistoryActivity extends ViewBaseActivity implements CellModel<UserOperatorRecord> {

    private SLecture lecture;

    /**
     * Column weights for the header titles, in the order they are added: the wide middle column
     * holds the operation content.
     */
    private final static float[] headerWeights = new float[]{2, 7, 2};

    private void initHeader() {
        HeaderBarTitle r = new HeaderBarTitle(SkinUtils.getString(R.string.description_p_o_attendance_modification_record));
        setHeaderWithBinder(r);

        setHeaderTitle(SkinUtils.getString(R.string.description_x_yuan), headerWeights[0]);
        setHeaderTitle(SkinUtils.getString(R.string.description_p_o_operation_content), headerWeights[1]);
        setHeaderTitle(SkinUtils.getString(R.string.description_operationuser), headerWeights[2]);
        // Header height and left and right margins come from dimension resources, with the last
        // value set to zero.
        setHeaderStyle((int) getHostActivity().getResources().getDimension(R.dimen.list_header_h),
                (int) getHostActivity().getResources().getDimension(R.dimen.full_screen_margin_left),
                (int) getHostActivity().getResources().getDimension(R.dimen.full_screen_margin_right),
                0);
        getHeaderView().setHeaderBackground(R.drawable.shape_tab_menu_course_manager);
        setHeaderPadding();
    }

    public static void start(BaseActivity context, SLecture lecture) {
        Intent intent = new Intent(context, ModifyAttendanceHistoryActivity.class);
        intent.putExtra("kLecture", lecture);
        context.startActivity(intent);
    }

    @Override
    public Class<?> getCellClass() {
        return AttendanceHistoryCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new AttendanceHistoryCell().createView(getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
    }

    @Override
    public boolean onItemSelected(int position, UserOperatorRecord data) {
        return false;
    }

    @Override
    public void bindCell(int position, View cellView, UserOperatorRecord data) {
        if (cellView.getTag() instanceof AttendanceHistoryCell) {
            AttendanceHistoryCell cell = (AttendanceHistoryCell) cellView.getTag();
            cell.bind(position, data, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loadPage dereferences lecture.id, so the caller must put a lecture under this key.
        lecture = (SLecture) getIntent().getSerializableExtra("kLecture");

        // header
        initHeader();

        // list
        PullToRefreshListView listView = (com.quanevan.tyty.inst.customView.PullToRefreshListView) createPullToRefreshList();
        // No dividers between rows, on a white list background.
        listView.setDividerHeight(0);
        findView2(R.id.right_list_parent).setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
        PagedListView<UserOperatorRecord,?> pageListView = new PagedListView<>(getHostActivity(), this, this, listView, 20);
        // Shown when the first load returns no records.
        pageListView.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.nodata_message_header_no_record_yet), "");
        pageListView.loadNextPage();
    }

    /**
     * currentCount is the offset of rows already shown. On success the records go to the callback
     * with no result object; on failure null goes with a ServiceResult so the list can show the
     * error. The loading indicator is dismissed in both cases.
     */
    @Override
    public void loadPage(int currentCount, int pageSize, ListCallback<UserOperatorRecord> listCallback) {
        ServiceRegistry.ticketService.listOperatorRecords(String.valueOf(lecture.id), false, currentCount, pageSize, (UserOperatorRecordResp resp, Exception ex) -> {
            dismissLoading2();
            if (ErrorHandler.handleErrorWithMessage(getHostActivity(), resp, ex, SkinUtils.getString(R.string.description_hqsj))) {
                listCallback.onDataLoaded(resp.getUserOperatorRecords(), null);
            } else {
                listCallback.onDataLoaded(null, new ServiceResult(resp, ex));
            }
        });
    }
}
