/*
 * Shows a paged, searchable list of teachers for one course and class, each with a status label,
 * and lets the user filter the list by status. The paging base calls requestPage or
 * loadSearchPage, and both send the current statusFilter to listFreeTeachers. onDataLoaded then
 * fills the in-use and idle counters and passes the page on to the list callback. onRootViewReady
 * must run before any load, because it finds the counter views and the status button that later
 * steps use. Choosing a status option changes the filter and reloads the list, and tapping a
 * teacher's action text opens that teacher's course schedule.
 */
package app.schedule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.FreeTeacherResponse;
import com.quanevan.service.social.model.course.FreeTeacher;
import com.quanevan.service.social.model.course.eFreeStatus;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.timetable.CourseScheduleMainActivity;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.quanevan.tyty.inst.ui.manage.PullListPage;

import app.ui.cell.UserHeadCell3;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.cell.Cell;

import app.session.ListCallback;
import app.session.ServiceResult;

/**
 * 空闲机构教师页面
 */
public class FreeTeacherListFragment extends PullListPage<FreeTeacher> {

    private CustomPullDownButton statusButton;
    private eFreeStatus statusFilter =eFreeStatus.all;
    /**
     * Menu labels in menu order; parseStatus maps a chosen label back to a status by comparing it
     * with the same string resources.
     */
    private String[] statusOptions =new String[]{SkinUtils.getString(R.string.button_q_bu),SkinUtils.getString(R.string.description_hold),SkinUtils.getString(R.string.description_leisure)};
    /**
     * Index of the last chosen option, passed to buildWithOffset when the menu next opens.
     */
    private int selectedStatusIndex=0;
    private TextView inUseText,inactiveText;
    private String courseId,className;
    public FreeTeacherListFragment(BaseActivity activity,String courseId,String className) {
        super(activity, R.layout.subview_free_teacher);
        this.courseId = courseId;
        this.className = className;
    }

    private void onDataLoaded(ListCallback<FreeTeacher> listCallback, FreeTeacherResponse totalTeacherResponse, Exception e) {
        // A true result takes the success path; otherwise the list gets null data and a
        // ServiceResult wrapping the response and exception.
        if (ErrorHandler.handleErrorWithMessage(getContext2(),totalTeacherResponse, e,SkinUtils.getString(R.string.description_hqyh))) {
            inUseText.setText(SkinUtils.getString(R.string.description_hold)+"："+totalTeacherResponse.getInUse());
            // The idle count is derived as total minus in-use, so a total of 12 with 5 in use
            // shows 7.
            inactiveText.setText(SkinUtils.getString(R.string.description_leisure)+"："+(totalTeacherResponse.getTotal()-totalTeacherResponse.getInUse()));
            listCallback.onDataLoaded(totalTeacherResponse.getResult(),null);
        } else {
            listCallback.onDataLoaded(null,new ServiceResult(totalTeacherResponse, e));
        }
    }

    private void requestTotalTeacher(String courseId,String filter,String clzsId, eFreeStatus statusFilter, int pageSize, int startPage, final ListCallback<FreeTeacher> listCallback){
        ServiceRegistry.ticketService.listFreeTeachers(courseId, filter, clzsId, statusFilter,pageSize, startPage, (totalTeacherResponse, e) -> {
            onDataLoaded(listCallback, totalTeacherResponse, e);
        });
    }


    @Override
    protected void requestPage(int pageSize, int startPage, final ListCallback<FreeTeacher> listCallback) {
        // className is passed as the class argument, and the current statusFilter applies to every
        // page requested.
        requestTotalTeacher(courseId,"",className, statusFilter,pageSize, startPage, listCallback);
    }

    @Override
    protected void loadSearchPage(String filter, int pageSize, int startPage, final ListCallback<FreeTeacher> listCallback) {
        requestTotalTeacher(courseId,filter,className, statusFilter,pageSize, startPage, listCallback);
    }
    @Override
    public Class<?> getCellClass() {
        return UserHeadCell3.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        UserHeadCell3 cell=new UserHeadCell3();
        return cell.createView(getLayoutInflater2(),parent);
    }

    @Override
    protected void onRootViewReady() {
        initStatusButton();

        inUseText = (TextView)findView3(R.id.manager_show_in_use);
        inactiveText = (TextView)findView3(R.id.manager_show_inactive);

        // The list is set up with a page size of 20 before loading starts.
        initListView(R.id.manager_user_listview,20);
        listAdapter.startLoading();

        statusButton.setOnClickListener(btn -> {
            ClickTracker.onClick(btn);
            showStatusMenu(btn);
        });
    }


    @Override
    public void bindCell(int position, View convertView, FreeTeacher freeTeacher) {
        // Only views tagged with a UserHeadCell3 are bound; any other view is left unchanged.
        if (convertView.getTag() instanceof UserHeadCell3){
            UserHeadCell3 userHeadCell3=(UserHeadCell3)convertView.getTag();
            userHeadCell3.bindUser(freeTeacher.getTeacher());
            // position starts at zero, so the first row shows 1.
            userHeadCell3.indexText.setText(String.valueOf(position+1));
            userHeadCell3.detailText.setText(freeTeacher.getStatus().getStrName());
            // Free teachers are shown in orange and every other status in gray.
            if(eFreeStatus.free.equals(freeTeacher.getStatus())){
                userHeadCell3.detailText.setTextColor(SkinUtils.getColor(R.color.alivc_orange));
            }else {
                userHeadCell3.detailText.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
            }
            // The listener is set again on every bind, so a reused view opens the teacher bound to
            // it now.
            userHeadCell3.actionText.setOnClickListener(view1->onTeacherClick(freeTeacher,view1));

        }

    }

    private void onTeacherClick(FreeTeacher freeTeacher,View button){
        ClickTracker.onClick(button);
        CourseScheduleMainActivity.startWithParams(getContext2(),courseId,className,freeTeacher.getTeacher().getID(),freeTeacher.getTeacher().getShowName());
    }


    @Override
    public void setCellVisible(View cellView, boolean visible) {
        // Only views tagged with a Cell react, and visibility is passed to the cell as its
        // selectable state.
        if (cellView.getTag() instanceof Cell) {
            Cell cell = (Cell) cellView.getTag();
            cell.setSelectable(visible);
        }
    }

    private void initStatusButton() {
        statusButton = (CustomPullDownButton) findView3(R.id.start_status_container);
        statusButton.setButtonText(SkinUtils.getString(R.string.description_z_tai));
    }

    private void showStatusMenu(View anchor) {
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        for (int i = 0; i < statusOptions.length; i++) {
            // index is a per-iteration copy of i because the lambda needs an effectively final
            // value.
            int index = i;
            builder.addItem(statusOptions[i], btn -> onStatusOptionClick(index, btn));
        }
        // Dismissing the menu resets the pressed state that is set on the button after the menu is
        // built.
        builder.setDismissListener(()->resetStatusButton(anchor));
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidth(230);
        builder.setActivityAndAnchor(getContext2(), anchor);
        // The menu opens at the selected option, and the anchor is then marked active until
        // dismissal resets it.
        builder.buildWithOffset(selectedStatusIndex);
        ((CustomPullDownButton) anchor).setButtonStatus(true);
    }

    private void onStatusOptionClick(int index, View btn) {
        ClickTracker.onClick(btn);
        this.selectedStatusIndex=index;
        // The label is mapped back to a status, for example index 2 gives the idle label and so
        // the free status.
        statusFilter=parseStatus(statusOptions[index]);
        // Reloading re-requests the list so that the new filter takes effect.
        listAdapter.reload();
        ((CustomPullDownButton) btn).setButtonStatus(false);
    }

    /**
     * Any label other than the in-use and idle ones, including the first option, maps to all.
     */
    private eFreeStatus parseStatus(String status){
        if(SkinUtils.getString(R.string.description_hold).equals(status)){
            return eFreeStatus.inUse;
        }else if(SkinUtils.getString(R.string.description_leisure).equals(status)){
            return eFreeStatus.free;
        }else {
            return eFreeStatus.all;
        }
    }

    /**
     * The anchor is cast, so it must be a CustomPullDownButton.
     */
    private static void resetStatusButton(View anchor) {
        ((CustomPullDownButton) anchor).setButtonStatus(false);
    }

}
