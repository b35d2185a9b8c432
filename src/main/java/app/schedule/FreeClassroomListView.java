/*
 * Shows a paged, searchable list of classrooms for one course, filtered by occupancy. The status
 * pull-down opens a sheet menu; picking an option maps its label back to an eFreeStatus, stores it
 * in statusFilter and refreshes the adapter. requestPage and loadSearchPage both send that filter,
 * with the course id and name, to the ticket service. handleResult passes the paging callback
 * either the list or a ServiceResult error. Each row's look button opens the course schedule for
 * that classroom.
 */
package app.schedule;

import android.view.View;
import android.view.ViewGroup;

import app.session.ListCallback;
import app.session.ServiceResult;
import app.ui.cell.ButtonCell;
import ui.cell.Cell;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.FreeClassroomResponse;
import com.quanevan.service.social.model.course.FreeClassroom;
import com.quanevan.service.social.model.course.eFreeStatus;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.timetable.CourseScheduleMainActivity;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.quanevan.tyty.inst.ui.manage.PullListPage;

import tracking.ClickTracker;

import resource.SkinUtils;

/**
 * 空闲教室列表视图。
 * 支持按空闲状态筛选和查看当前占用情况。
 */
public class FreeClassroomListView extends PullListPage<FreeClassroom> {

    private CustomPullDownButton statusButton;
    private eFreeStatus statusFilter = eFreeStatus.all;
    /**
     * Order matters: index 0 means all, 1 in use and 2 free; selectedIndex points into this array
     * and statusFromLabel maps the text back.
     */
    private String[] statusLabels = {
            SkinUtils.getString(R.string.button_q_bu),
            SkinUtils.getString(R.string.description_hold),
            SkinUtils.getString(R.string.description_leisure)
    };
    /**
     * Remembers the last pick so the menu reopens at that option.
     */
    private int selectedIndex = 0;
    private String courseId;    // 当前课程id
    private String courseName;  // 当前课程Name

    /**
     * 构造函数。
     *
     * @param context 上下文
     * @param CourseId 课程id
     * @param CourseName 课程name
     */
    public FreeClassroomListView(BaseActivity context, String CourseId, String CourseName) {
        super(context, R.layout.subview_free_classroom);
        this.courseId = CourseId;
        this.courseName = CourseName;
    }

    /**
     * 根据展示文本获取筛选状态。
     *
     * @param label 状态文本
     * @return 对应的筛选状态
     */
    private eFreeStatus statusFromLabel(String label) {
        // Example: the label at index 1 gives inUse and index 2 gives free; index 0 or any other
        // text falls through to all.
        if (SkinUtils.getString(R.string.description_hold).equals(label)) {
            return eFreeStatus.inUse;
        }
        if (SkinUtils.getString(R.string.description_leisure).equals(label)) {
            return eFreeStatus.free;
        }
        return eFreeStatus.all;
    }

    /**
     * 转换服务端返回数据供列表分页控件消费。
     *
     * @param callback 回调对象
     * @param result 列表结果
     * @param exception 异常信息
     */
    private void handleResult(final ListCallback<FreeClassroom> callback, final FreeClassroomResponse result, final Exception exception) {
        // A true result is treated as success and the list goes through with no error; otherwise a
        // null list and a ServiceResult built from result and exception are passed.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), result, exception, SkinUtils.getString(R.string.description_hqyh))) {
            callback.onDataLoaded(result.getResult(), null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(result, exception));
        }
    }

    /**
     * 处理状态按钮点击。
     *
     * @param statusView 状态按钮
     */
    private void onStatusButtonClick(View statusView) {
        ClickTracker.onClick(statusView);
        showStatusMenu(statusView);
    }

    /**
     * 处理状态下拉选项点击。
     *
     * @param index 选项索引
     * @param itemView 选项视图
     */
    private void onStatusOptionClick(int index, View itemView) {
        ClickTracker.onClick(itemView);
        // Index and filter are stored before the refresh so the reloaded pages and the next menu
        // both use the new choice.
        selectedIndex = index;
        statusFilter = statusFromLabel(statusLabels[index]);
        listAdapter.refresh();
        // Assumes the sheet item view is a CustomPullDownButton; any other view type throws
        // ClassCastException.
        CustomPullDownButton button = (CustomPullDownButton) itemView;
        button.setButtonStatus(false);
    }

    /**
     * 处理进入课表按钮点击。
     *
     * @param item 空闲教室对象
     * @param lookView 按钮视图
     */
    private void onEnterClick(FreeClassroom item, View lookView) {
        ClickTracker.onClick(lookView);
        // Opens the schedule with this view's course plus the tapped classroom's id and title.
        CourseScheduleMainActivity.startWithParams(getContext2(), courseId, courseName,item.getId(), item.getTitle());
    }

    /**
     * 初始化状态下拉按钮。
     */
    private void initStatusButton() {
        statusButton = (CustomPullDownButton) findView3(R.id.start_status_container);
        statusButton.setButtonText(SkinUtils.getString(R.string.description_z_tai));
    }

    /**
     * 展示状态筛选菜单。
     *
     * @param statusView 状态按钮
     */
    private void showStatusMenu(final View statusView) {
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        for (int i = 0; i < statusLabels.length; i++) {
            final int index = i;
            // Copies the loop index into a final local because the lambda cannot capture the
            // changing i; each option keeps its own index.
            builder.addItem(statusLabels[i], view -> onStatusOptionClick(index, view));
        }
        // Dismissing the menu, with or without a pick, resets the button's open state.
        builder.setDismissListener(() -> resetStatusButton(statusView));
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(230);
        builder.setActivityAndAnchor(getContext2(), statusView);
        // Opens the menu at the current selection.
        builder.buildWithOffset(selectedIndex);
        CustomPullDownButton button = (CustomPullDownButton) statusView;
        button.setButtonStatus(true);
    }

    /**
     * 根视图准备完成后初始化组件与事件。
     */
    @Override
    protected void onRootViewReady() {
        // The status button is found before its click listener is attached, and the list is set up
        // before the first load starts.
        initStatusButton();
        initListView(R.id.manager_user_listview, 20);
        listAdapter.startLoad();
        statusButton.setOnClickListener(this::onStatusButtonClick);
    }

    /**
     * 绑定空闲教室项。
     *
     * @param position 当前位置
     * @param rowView 行视图
     * @param item 空闲教室对象
     */
    @Override
    public void bindCell(int position, View rowView, final FreeClassroom item) {
        // Rows whose tag is not a ButtonCell are left as they are.
        if (rowView.getTag() instanceof ButtonCell) {
            ButtonCell cell = (ButtonCell) rowView.getTag();
            cell.firstButton.setText(item.getTitle());
            cell.secondButton.setText(item.getPersonNumber());
            cell.thirdButton.setText(item.getStatus().getStrName());

            // Free classrooms are shown in orange; in-use and any other status are shown in gray.
            if (eFreeStatus.free.equals(item.getStatus())) {
                cell.thirdButton.setTextColor(SkinUtils.getColor(R.color.alivc_orange));
            } else {
                cell.thirdButton.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
            }

            // The listener is replaced on every bind, so the button always opens the item last
            // bound to this row.
            cell.lookButton.setOnClickListener(lookView -> onEnterClick(item, lookView));
        }
    }

    /**
     * 控制单元格显示。
     *
     * @param cellView 单元格视图
     * @param visible 是否展示
     */
    @Override
    public void setCellVisible(View cellView, boolean visible) {
        if (cellView.getTag() instanceof Cell) {
            Cell cell = (Cell) cellView.getTag();
            cell.setSelectable(visible);
        }
    }

    /**
     * 调用服务加载空闲教室列表。
     *
     * @param courseId 班级课程ID
     * @param query 查询条件
     * @param courseName 课程名称
     * @param Statue 当前教室占用状态
     * @param offset 偏移量
     * @param limit 每页数量
     * @param callback 回调
     */
    private void loadClassrooms(String courseId, String query, String courseName, eFreeStatus Statue, int offset, int limit, final ListCallback<FreeClassroom> callback) {
        // The service callback goes straight to handleResult, which decides between data and error
        // for the paging callback.
        ServiceRegistry.ticketService.listFreeClassrooms(courseId, query, courseName, Statue, offset, limit, (result, exception) -> handleResult(callback, result, exception));
    }

    /**
     * 重置状态按钮。
     *
     * @param statusView 状态按钮
     */
    private static void resetStatusButton(View statusView) {
        CustomPullDownButton button = (CustomPullDownButton) statusView;
        button.setButtonStatus(false);
    }

    @Override
    protected void requestPage(int offset, int limit, final ListCallback<FreeClassroom> callback) {
        // A plain page uses an empty query while search passes the typed one; both apply the
        // current status filter.
        loadClassrooms(courseId, "", courseName, statusFilter, offset, limit, callback);
    }

    @Override
    protected void loadSearchPage(String query, int offset, int limit, final ListCallback<FreeClassroom> callback) {
        loadClassrooms(courseId, query, courseName, statusFilter, offset, limit, callback);
    }

    @Override
    public Class<?> getCellClass() {
        return ButtonCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Creates the ButtonCell view that bindCell later reads back from each row's tag.
        return new ButtonCell().createView(getLayoutInflater2(), parent);
    }
}
