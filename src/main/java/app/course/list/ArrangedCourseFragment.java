/*
 * Shows a paged, pull-to-refresh table of arranged courses and lets the user narrow it by lecture
 * type, course status, keyword and scope. Every filter lives in a field that loadPage reads on
 * each request, so changing a filter means setting the field and calling resetAndLoad on
 * courseList. onRootViewReady must run first because it creates courseList, which most other
 * methods use. The fragment itself supplies the cells, the page loader and the item-click handler
 * for the PagedListView. In select mode a tap asks to remove the course instead of opening its
 * details.
 */
package app.course.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eCourseStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderArrowUtils;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.LectureStatusHelper;
import com.quanevan.tyty.inst.ui.course.DeleteCourseDialog;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailActivityV2;

import app.ui.fragment.RightBaseFragment2;

import resource.SkinUtils;

import app.handler.Callback;

import ui.paging.PagedListView;
import ui.paging.CellModel;

import app.session.ServiceResult;
import app.session.ListCallback;

import app.version.VersionSwitch;

import app.dialog5.SpinnerPopupWindow;

import tracking.ClickTracker;

public class ArrangedCourseFragment extends RightBaseFragment2 implements CellModel<SArrangedCourse> {
    private String keyword;
    private SpinnerPopupWindow filterPopup;
    private PagedListView<SArrangedCourse, ListView> courseList;
    /**
     * Display labels for the status filter, index-aligned with statuses below: index 0 is the
     * "all" entry and the next three match not_start, doing and done.
     */
    private final String[] statusLabels = new String[]{SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_wks), SkinUtils.getString(R.string.description_jxz), SkinUtils.getString(R.string.description_ywj)};
    /**
     * Display labels for the type filter; lectureTypeOf turns a label back into an eLectureType
     * and lectureTypeIndex does the reverse, both in this order.
     */
    private final String[] typeLabels = new String[]{SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_offline), SkinUtils.getString(R.string.button_online_one_to_one), SkinUtils.getString(R.string.button_online_one_to_many), SkinUtils.getString(R.string.button_big_class_live)};
    /**
     * The null at index 0 means "no status filter", so selecting the first label clears
     * selectedStatus.
     */
    private final eCourseStatus[] statuses = new eCourseStatus[]{null, eCourseStatus.not_start, eCourseStatus.doing, eCourseStatus.done};
    /**
     * Holds the enum name of the chosen status, not the enum, because it is sent to the service as
     * is; null means all statuses.
     */
    private String selectedStatus = null;
    /**
     * Optional; when null, loadPage sends an empty string as the arrangement id.
     */
    private SCourseArgu argument;
    private eLectureType lectureType;
    /**
     * When true, the action column is shown and taps remove courses instead of opening them.
     */
    private boolean selectMode = false;

    /**
     * Leaves argument null, so requests are not tied to a specific id.
     */
    public ArrangedCourseFragment(BaseActivity context, eLectureType lectureType) {
        super(context);
        this.lectureType = lectureType;
    }

    public ArrangedCourseFragment(BaseActivity context, eLectureType lectureType, SCourseArgu argument) {
        super(context);
        this.lectureType = lectureType;
        this.argument = argument;
    }

    /**
     * Builds seven header columns matching the holder's view ids 0 to 6. Only the type column (1)
     * and the status column (5) are clickable. Each rotates its arrow on open and turns it back on
     * dismiss or pick. applyHeaderPadding runs once, after every column exists.
     */
    private void initHeaderItems() {
        createPaddedTextView(SkinUtils.getString(R.string.description_k_cheng), LeaveRecordWithTeacherHolder.getViewIds()[0]);
        addHeaderText(SkinUtils.getString(R.string.description_l_xing), LeaveRecordWithTeacherHolder.getViewIds()[1], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ListHeaderArrowUtils.rotateHeaderArrow(true, v);
                openTypeMenu(v);
            }
        });
        createPaddedTextView(SkinUtils.getString(R.string.description_b_ji_ban), LeaveRecordWithTeacherHolder.getViewIds()[2]);
        createPaddedTextView(SkinUtils.getString(R.string.description_jdj), LeaveRecordWithTeacherHolder.getViewIds()[3]);
        createPaddedTextView(SkinUtils.getString(R.string.description_xys), LeaveRecordWithTeacherHolder.getViewIds()[4]);
        addHeaderText(SkinUtils.getString(R.string.description_z_tai), LeaveRecordWithTeacherHolder.getViewIds()[5], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ListHeaderArrowUtils.rotateHeaderArrow(true, v);
                // Portrait builds use a popup anchored at the bottom right; other builds use the
                // sheet dialog.
                if(AppBootstrap.isPortraitApp()){
                    openStatusMenuPort(v);
                }else {
                    openStatusMenu(v);
                }
            }
        });
        // Blank heading that keeps the header aligned with the cell's last column.
        createPaddedTextView("", LeaveRecordWithTeacherHolder.getViewIds()[6]);
        applyHeaderPadding();
    }

    /**
     * Width is 120 scaled by the runtime dimension scaler; the height argument is passed as 0. The
     * popup lists the same labels as statusLabels, so a click position indexes statuses directly.
     */
    private void initFilterPopup() {
        int width = AppBootstrap.appRuntime.dimenScaler.scaleX(120);
        filterPopup = new SpinnerPopupWindow(getActivity2(), width, 0, statusLabels);
        filterPopup.setAnimationStyle(0);
        filterPopup.setTextSizeRes(R.dimen.font_text_t5);
        filterPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTracker.onItemClick(parent, view, position, id);
                selectStatus(position);
            }
        });
    }

    /**
     * Maps a popup position through statuses, for example position 2 gives doing and
     * selectedStatus "doing", and position 0 gives null. It also marks the popup row and reloads
     * from the first page.
     */
    private void selectStatus(int position) {
        eCourseStatus eCourseStatus = statuses[position];
        if (eCourseStatus != null) {
            selectedStatus = eCourseStatus.name();
        } else {
            selectedStatus = null;
        }
        filterPopup.setSelectedIndex(position);
        courseList.resetAndLoad();
    }

    /**
     * Dialog-style status menu with one item per status label; each item turns its label into an
     * enum name through statusOf and reloads the list.
     */
    private void openStatusMenu(final View anchor) {
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        for (int i = 0; i < statusLabels.length; i++) {
            final int position = i;
            builder.addItem(statusLabels[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // statusOf returns null for the "all" label and for any unmatched label, so
                    // the filter is cleared in both cases.
                    selectedStatus = statusOf(statusLabels[position]) == null ? null : statusOf(statusLabels[position]).name();
                    courseList.resetAndLoad();
                    ListHeaderArrowUtils.rotateHeaderArrow(false, v);
                }
            });
        }
        builder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ListHeaderArrowUtils.rotateHeaderArrow(false, anchor);
            }
        });
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidth(180);
        builder.setActivityAndAnchor(getActivity2(), anchor);
        // Opens at the current selection, for example selectedStatus "done" gives offset 3 and
        // null gives 0.
        builder.buildWithOffset(statusIndex(selectedStatus));
    }

    /**
     * Portrait version of openStatusMenu, with the same items, a 220 anchor width and right
     * gravity; item clicks go through onStatusSelected.
     */
    private void openStatusMenuPort(final View anchor) {
        SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
        for (int i = 0; i < statusLabels.length; i++) {
            final int position = i;
            builder.addItem(statusLabels[i], v -> onStatusSelected(position,v));
        }
        builder.setDismissListener(() -> ListHeaderArrowUtils.rotateHeaderArrow(false, anchor));
        builder.setStyle(LSSheetMenuPort.Style.itemStyle);
        builder.setAnchorWidth(220);
        builder.setGravity(LSSheetMenuPort.PopwindowGravity.Right);
        builder.setActivityAndAnchor(getActivity2(), anchor);
        builder.showAtPosition(statusIndex(selectedStatus), LSPopupContainerPort.eDirection.eBottomRight);
    }

    /**
     * Same handling as the dialog menu's item click: update the status filter, reload, and turn
     * the header arrow back.
     */
    private void onStatusSelected(int position, View view) {
        ClickTracker.onClick(view);
        selectedStatus = statusOf(statusLabels[position]) == null ? null : statusOf(statusLabels[position]).name();
        courseList.resetAndLoad();
        ListHeaderArrowUtils.rotateHeaderArrow(false, view);
    }

    /**
     * Inverse of the label order: empty or null gives 0 ("all"), known names give 1 to 3, and
     * anything else falls back to 0.
     */
    private int statusIndex(String selectedStatus) {
        if (TextUtils.isEmpty(selectedStatus)) {
            return 0;
        }
        if (eCourseStatus.not_start.toString().equals(selectedStatus))
            return 1;
        if (eCourseStatus.doing.toString().equals(selectedStatus))
            return 2;
        if (eCourseStatus.done.toString().equals(selectedStatus))
            return 3;
        return 0;
    }

    /**
     * Type menu; picking an item replaces lectureType, which loadPage sends with every request,
     * and reloads the list from the start.
     */
    private void openTypeMenu(final View anchor) {
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        for (int i = 0; i < typeLabels.length; i++) {
            final int position = i;
            builder.addItem(typeLabels[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // An unmatched label yields null, which lectureTypeIndex later treats like
                    // "all".
                    lectureType = lectureTypeOf(typeLabels[position]);
                    courseList.resetAndLoad();
                    ListHeaderArrowUtils.rotateHeaderArrow(false, v);
                }
            });
        }
        builder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ListHeaderArrowUtils.rotateHeaderArrow(false, anchor);
            }
        });
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidth(180);
        builder.setActivityAndAnchor(getActivity2(), anchor);
        // Opens at the current type, for example one_to_many_live gives offset 3.
        builder.buildWithOffset(lectureTypeIndex(lectureType));
    }

    @Override
    public Class<?> getCellClass() {
        return LeaveRecordWithTeacherHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return LeaveRecordWithTeacherHolder.createView13(LayoutInflater.from(getActivity2()), parent);
    }

    /**
     * Fills a cell only when its tag holds a LeaveRecordWithTeacherHolder; other views are left
     * untouched. classView2 shows completed over total sessions, for example doneNumber 3 and
     * number 10 give "3/10". A missing type or group title shows an empty string.
     */
    @Override
    public void bindCell(final int position, final View cellView, final SArrangedCourse course) {
        if ( (cellView.getTag() instanceof LeaveRecordWithTeacherHolder)) {
            LeaveRecordWithTeacherHolder holder =(LeaveRecordWithTeacherHolder) cellView.getTag();
            holder.lectureNameView2.setText(course.title);
            holder.dateView2.setText(course.lectureType == null ? "" : course.lectureType.getTypeName());
            holder.classView2.setText( course.doneNumber + "/" + course.number);
            holder.teacherNameView2.setText(course.group != null && course.group.title != null ? course.group.title:"");
            holder.statusView2.setText(String.valueOf(course.studentNumber));
            holder.courseView.setText(LectureStatusHelper.getCourseStatusText(course.status));
            holder.courseView.setTextColor(LectureStatusHelper.getCourseStatusColor(course.status));
            // The action button is optional in the layout; it shows only in select mode, which is
            // why setSelectMode triggers a redraw.
            if(holder.actionButton5!=null){
                holder.actionButton5.setVisibility(selectMode? View.VISIBLE:View.GONE);
            }
        }
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }

    /**
     * Sends every current filter with the requested page: argument id or "", scope, keyword,
     * lectureType and selectedStatus. When the checker accepts the response, its course list goes
     * to the paging callback. Otherwise the callback gets a null list and a ServiceResult built
     * from the exception.
     */
    @Override
    public void loadPage(int pageIndex, int pageSize, final ListCallback<SArrangedCourse> cb) {
        ServiceRegistry.lectureCourseApi.listArrangementsByStatus(
                argument != null ? argument.id : "",
                scope, keyword, lectureType, selectedStatus, pageIndex, pageSize, new ServiceCallback<ArrangedCourseResponse>() {
                    @Override
                    public void onResult(ArrangedCourseResponse resp, Exception ex) {
                        if (ResponseChecker.handleErrorWithMessage(getActivity2(), resp, ex, SkinUtils.getString(R.string.description_hqsj))) {
                            cb.onDataLoaded(resp.courses, null);
                        } else {
                            cb.onDataLoaded(null, new ServiceResult(ex));
                        }
                    }
                });
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // The content view must be created as a pull-to-refresh list, since it is cast to
        // PullToRefreshListView.
        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Loads 20 rows per page, and this fragment serves as both the cell model and the page
        // loader.
        courseList = new PagedListView<>(getActivity2(), this, this, listView, 20);
        courseList.setItemSelectListener(this);
        // Starts the first request before the header and popup exist, because loading only needs
        // courseList and the filter fields.
        courseList.loadNextPage();
        initHeaderItems();
        // Tasks 40 and 41 both reload from the start. Code 40 is also what confirmRemoveCourse
        // sends after a removal. The null check covers messages that arrive after release2.
        addPendingTask(40, new Callback() {
            @Override
            public void onMessage(int Type, Object Message) {
                if (courseList != null) {
                    courseList.resetAndLoad();
                }
            }
        });
        addPendingTask(41, new Callback() {
            @Override
            public void onMessage(int Type, Object Message) {
                if (courseList != null) {
                    courseList.resetAndLoad();
                }
            }
        });
        initFilterPopup();
        // When the institution check passes and the type is a live type, the empty state gets its
        // own icon and message. Otherwise it shows the generic no-course text.
        if (AppBootstrap.userSession.institution.isQualityAdvanced() && lectureType.isLive()) {
            courseList.showEmptyStateWithIcon(VersionSwitch.pickIntByMode(R.drawable.ls_default_teaching_material_icon,
                    R.drawable.ls_default_teaching_material_icon_portrait),R.string.description_zzzxgn);
        }else {
            courseList.showHomeworkEmpty(VersionSwitch.pickIntByMode(R.drawable.ls_default_teaching_material_icon,
                    R.drawable.ls_default_teaching_material_icon_portrait), R.string.nodata_message_header_no_course_process_infomation_yet, R.string.nodata_message_content_no_course_process_infomation_yet);
        }
    }

    /**
     * Matches by comparing against freshly resolved label strings, so the labels must stay
     * identical to the entries in typeLabels.
     */
    private eLectureType lectureTypeOf(String type) {
        if (type.equals(SkinUtils.getString(R.string.button_q_bu))) {
            return eLectureType.all;
        } else if (type.equals(SkinUtils.getString(R.string.button_offline))) {
            return eLectureType.offline;
        } else if (type.equals(SkinUtils.getString(R.string.button_online_one_to_one))) {
            return eLectureType.one_to_one_live;
        } else if (type.equals(SkinUtils.getString(R.string.button_online_one_to_many))) {
            return eLectureType.one_to_many_live;
        } else if (type.equals(SkinUtils.getString(R.string.button_big_class_live))) {
            return eLectureType.public_course;
        }
        return null;
    }

    /**
     * Both null and all map to 0, so the menu opens on the first entry when no specific type is
     * set.
     */
    private int lectureTypeIndex(eLectureType type) {
        if (type == null) {
            return 0;
        } else if (eLectureType.all.equals(type)) {
            return 0;
        } else if (eLectureType.offline.equals(type)) {
            return 1;
        } else if (eLectureType.one_to_one_live.equals(type)) {
            return 2;
        } else if (eLectureType.one_to_many_live.equals(type)) {
            return 3;
        } else if (eLectureType.public_course.equals(type)) {
            return 4;
        }
        return 0;
    }

    /**
     * Compares against labels from com.quanevan.tyty.common.R. The "all" label and any unmatched
     * label both return null, meaning no status filter.
     */
    private eCourseStatus statusOf(String status) {
        if (status.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_q_bu))) {
            return null;
        } else if (status.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_wks))) {
            return eCourseStatus.not_start;
        } else if (status.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_jxz))) {
            return eCourseStatus.doing;
        } else if (status.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_ywj))) {
            return eCourseStatus.done;
        }
        return null;
    }

    /**
     * Clears the keyword, re-enables the list's state display and reloads; other filters keep
     * their values.
     */
    public void refresh() {
        keyword = null;
        courseList.setStateEnabled(true);
        courseList.resetAndLoad();
    }

    /**
     * After courseList is set to null, late service callbacks and pending tasks skip their reloads
     * because of their null checks.
     */
    @Override
    public void release2() {
        super.release2();
        if (courseList != null) {
            courseList.onReady();
            courseList = null;
        }
        filterPopup = null;
    }

    /**
     * Always returns false. In select mode the tap opens the removal dialog; otherwise it opens
     * the course detail screen.
     */
    @Override
    public boolean onItemSelected(int index, final SArrangedCourse course) {
        if (selectMode) {
            confirmRemoveCourse(course);
        } else {
            CourseDetailActivityV2.launch(getActivity2(), course);
        }
        return false;
    }

    /**
     * 弹出课程的确认框
     *
     * @param course
     */
    private void confirmRemoveCourse(final SArrangedCourse course) {
        // The dialog reports one flag. When it is true, finishArrangement is called with the
        // course id. When it is false, getArrangement is called with true as its second argument.
        DeleteCourseDialog.showDeleteCourseDialog(getActivity2(), course.title, new DeleteCourseDialog.ConfirmCallback() {
            @Override
            public void onClick(boolean unStart) {
                if (unStart) {
                    ServiceRegistry.lectureCourseApi.finishArrangement(String.valueOf(course.id), new ServiceCallback<ServiceResponse>() {
                        @Override
                        public void onResult(ServiceResponse resp, Exception ex) {
                            if (ResponseChecker.handleResponse(getActivity2(), resp, ex, SkinUtils.getString(R.string.message_sckc), true, true)) {
                                if (courseList != null) {
                                    courseList.resetAndLoad();
                                }
                                // Broadcasts code 40 after 1000 ms so that listeners registered
                                // for it, including this fragment's pending task, reload as well.
                                AppBootstrap.appRuntime.messageCenter.sendDelayed(40, null, 1000);
                            }
                        }
                    });
                }
                else {
                    ServiceRegistry.lectureCourseApi.getArrangement(String.valueOf(course.id), true, new ServiceCallback<ArrangedCourseResponse>() {
                        @Override
                        public void onResult(ArrangedCourseResponse resp, Exception ex) {
                            if (ResponseChecker.handleResponse(getActivity2(), resp, ex, SkinUtils.getString(R.string.message_sckc), true, true)) {
                                if (courseList != null) {
                                    // The course is dropped from the loaded items before the
                                    // reload, so it is gone even before the new page arrives.
                                    courseList.getItems().remove(course);
                                    courseList.resetAndLoad();
                                }
                                AppBootstrap.appRuntime.messageCenter.sendDelayed(40, null, 1000);
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Refreshes while keeping the scroll position, unlike resetAndLoad, which starts again from
     * the first page.
     */
    public void reloadCourses() {
        if (courseList != null) {
            courseList.refreshKeepPosition();
        }
    }

    /**
     * Needs courseList to exist, so call it only between onRootViewReady and release2. An empty or
     * null keyword counts as no keyword for hasKeyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        this.courseList.resetAndLoad();
        this.courseList.setStateEnabled(true);
    }

    /**
     * onRefresh redraws the cells so that bindCell can show or hide each row's action button.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (this.courseList != null) {
            this.courseList.onRefresh();
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean hasKeyword() {
        return !TextUtils.isEmpty(keyword);
    }
    /**
     * Set when the instance is created: personal-scope sessions default to mine, others to inst.
     * setScope changes only the field, so the next page request picks it up.
     */
    private eScope scope = AppBootstrap.userSession.isPersonalScope()? eScope.mine:eScope.inst;
    public void setScope(eScope scope) {
        this.scope = scope;
    }
}
