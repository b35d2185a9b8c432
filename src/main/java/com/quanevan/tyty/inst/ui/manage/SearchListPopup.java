/*
 * Shows a full-height, right-anchored picker that lists courses, classes, teachers or lecture
 * statuses as WelveViaItems. It acts as both the page loader and the cell renderer for a
 * PagedListView with a page size of 20. open stores the search type and filter ids, resets the
 * title, hint and query text, and asks the paged helper to refresh. loadPage then goes through
 * loadItems to the course, group or teacher service, or to a fixed status list, and it reports
 * each result to the list callback and to the finish listener, which the filter panel uses to show
 * this window. Tapping a row hands the item to the select listener and closes the popup.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.KeyboardUtils;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.manage.model.eWelveViaSearchType;

import callback.BooleanFinishListener;
import callback.ValueCallback2;
import callback.PairCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.course2.SimpleTextWatcher;

import ui.paging.PagedListView;
import ui.paging.CellRenderer;

import app.session.PagedLoader;
import app.session.ListCallback;
import app.session.ServiceResult;

import app.util.DefaultIconRes;

import app.device.SizeUtils;

import welvevia.ui.WelveViaItem;
import welvevia.ui.WelveViaHolder;

/**
 * 搜索列表弹窗：课程、班级、老师、状态
 */
public class SearchListPopup implements PagedLoader<WelveViaItem>, CellRenderer<WelveViaItem> {

    private final BaseActivity activity;
    private PopupWindow popup;
    private PullToRefreshListView refreshListView;
    private ImageView backButton;
    private TextView titleText;
    private EditText searchInput;

    /**
     * Created once in initPopup with this object as both loader and renderer.
     */
    private PagedListView<WelveViaItem, ListView> pagedHelper;

    // 数据条件
    private eWelveViaSearchType searchType;
    /**
     * Filter values stored by open and read by buildQueryParams on every load, so they stay in
     * force for paging and typing until the next open.
     */
    private String userId;
    private String courseId;
    private String groupId;
    private String teacherId;
    private eLectureStatus lectureStatus;
    /**
     * Built lazily by getStatusItems and reused across opens.
     */
    private List<WelveViaItem> statusItems;
    private LinearLayout inputLayout;
    /**
     * Set by the caller after each open; onItemPicked calls it, so it must be set before a row is
     * tapped.
     */
    private ValueCallback2<WelveViaItem> itemSelectListener;
    private LinearLayout listLayout;
    /**
     * Called after every load, including reloads caused by typing, with true when no error came
     * back.
     */
    private BooleanFinishListener finishListener; //完成加载

    public SearchListPopup(BaseActivity activity) {
        this.activity = activity;
        initPopup();
    }


    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Same width and right-edge placement as the filter panel.
     */
    public void showAtLocation(View anchor) {
        popup.showAtLocation(anchor, Gravity.RIGHT, 0, 0);
    }

    public void setItemSelectListener(ValueCallback2<WelveViaItem> listener) {
        this.itemSelectListener = listener;
    }

    /**
     * The values are stored before the refresh so that buildQueryParams and loadItems see the new
     * type and ids. The window itself is not shown here; the caller shows it from finishListener.
     */
    public void open(eWelveViaSearchType searchType, String userId, eLectureStatus lectureStatus, String title, String courseId, String groupId, String teacherId, BooleanFinishListener finishListener) {
        this.searchType = searchType;
        this.finishListener = finishListener;
        this.userId = userId;
        this.lectureStatus =lectureStatus;
        this.courseId = courseId;
        this.groupId = groupId;
        this.teacherId = teacherId;

        setTitleAndHint(title, searchType);
        pagedHelper.refreshKeepPosition();
    }

    @SuppressLint("WrongConstant")
    private void initPopup() {
        if (popup != null) return;

        View view = LayoutInflater.from(activity).inflate(R.layout.popup_window_search_list, null);

        // Width matches LessonSearchPopup: scaled from 640, with height -1 (MATCH_PARENT).
        int width = SizeUtils.scaleHeight(640);

        popup = new PopupWindow(activity);
        popup.setContentView(view);
        popup.setWidth(width);
        popup.setHeight(-1);
        popup.setBackgroundDrawable(SkinUtils.getDrawable(android.R.color.transparent));
        popup.setFocusable(true);
        // Unlike the filter panel, this window is outside-touchable, so with a background drawable
        // set, a touch outside it dismisses it.
        popup.setOutsideTouchable(true);

        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        bindViews(view);
        initPagedHelper();
    }

    private void bindViews(View view) {
        searchInput = view.findViewById(R.id.et_search_filter);
        searchInput.setFocusable(true);
        refreshListView = view.findViewById(R.id.pull_to_refresh_list_view);
        backButton = view.findViewById(R.id.iv_search_back);
        titleText = view.findViewById(R.id.tv_search_title);
        inputLayout = view.findViewById(R.id.ll_input_parent);
        listLayout = view.findViewById(R.id.ll_search_list_parent);

        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this::onBackClick);
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit turns off further loading on the helper and refreshes, so results
                // restart from the new searchKey.
                pagedHelper.setLoadable(false);
                pagedHelper.refreshKeepPosition();
            }
        });
        listLayout.setOnClickListener(this::onContainerClick);
    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    private void onContainerClick(View view) {
        ClickTracker.onClick(view);
        // Tapping the list area only hides the keyboard for the search field and does not dismiss
        // the window.
        KeyboardUtils.hideKeyboard(searchInput);
    }

    private void setTitleAndHint(String title, eWelveViaSearchType searchType) {
        titleText.setText(title);
        // Status has no text search, so its input row is hidden. Its hint stays empty because the
        // switch has no status case.
        inputLayout.setVisibility(eWelveViaSearchType.status == searchType ? View.GONE : View.VISIBLE);


        String hint = "";
        switch (searchType) {
            case course:
                hint = SkinUtils.getString(R.string.message_tst_please_input_course_name);
                break;
            case group:
                hint = SkinUtils.getString(R.string.description_qsrbjmc);
                break;
            case teacher:
                hint = SkinUtils.getString(R.string.description_qsrlsmc);
                break;
        }
        searchInput.setHint(hint);
        // Clears the previous query, so loads after open send an empty searchKey until the user
        // types.
        searchInput.setText("");
    }

    private void initPagedHelper() {
        if (pagedHelper != null){
            return;
        }
        // Page size 20, with this popup as both loader and renderer.
        pagedHelper = new PagedListView<>(activity, this, this, refreshListView, 20);
        pagedHelper.setItemSelectListener(this::onItemSelected);
    }

    /**
     * The index is ignored; only the item is forwarded.
     */
    private boolean onItemSelected(int index, WelveViaItem item) {
        onItemPicked(item);
        return false;
    }

    /**
     * Picks the loader and the empty-state look by searchType. Courses keep the default hint and
     * use the teaching-material icon, while classes and teachers keep the default icon and use
     * their own hints.
     */
    private void loadItems(int currentPage, int pageSize, PairCallback<List<WelveViaItem>, Exception> pairCallback) {
        List<WelveViaItem> welveViaItems = new ArrayList<>();
        int hintRid = R.string.message_zwmztjdkx;
        int defaultDrawable = DefaultIconRes.getDefaultIconRes(101);
        switch (searchType) {
            case course:
                loadCourses(welveViaItems, currentPage, pageSize, pairCallback);
                defaultDrawable = R.drawable.ls_default_teaching_material_icon;
                break;
            case group:
                loadGroups(welveViaItems, currentPage, pageSize, pairCallback);
                hintRid = R.string.message_zwmztjdbj;
                defaultDrawable = DefaultIconRes.getDefaultIconRes(101);
                break;
            case teacher:
                loadTeachers(welveViaItems, currentPage, pageSize, pairCallback);
                hintRid = R.string.message_zwmztjdla;
                defaultDrawable = DefaultIconRes.getDefaultIconRes(101);
                break;
            case status:
                // Status has a single fixed page: the helper's items are cleared and the six
                // cached entries are returned with no error and no request.
                pagedHelper.getItems().clear();
                pairCallback.onResult(getStatusItems(), null);
                break;
            default:
                break;
        }
        // The empty-state icon and hint are set for every type once the loader has been started.
        pagedHelper.showEmptyStateWithIcon(defaultDrawable, hintRid);
    }

    private void loadCourses(List<WelveViaItem> welveViaItems, int currentPage, int pageSize, PairCallback<List<WelveViaItem>, Exception> pairCallback) {
        // A course search sends the current class and teacher ids along with the text query.
        Map<String, String> queryParams = buildQueryParams(eWelveViaSearchType.course);
        ServiceRegistry.ticketService.listCourseIdsByRole(queryParams, currentPage, pageSize, (res, e) -> onCourseResponse(pairCallback, welveViaItems, res, e));
    }

    private void onCourseResponse(PairCallback<List<WelveViaItem>, Exception> pairCallback, List<WelveViaItem> welveViaItems, ArrangedCourseResponse res, Exception e) {
        // When ErrorHandler accepts the response the courses are appended. In both branches the
        // list, which may be empty, is passed on together with e.
        if (ErrorHandler.handleErrorWithMessage(activity, res, e, SkinUtils.getString(R.string.description_hqsj))) {
            addCourses(welveViaItems, res.courses);
            pairCallback.onResult(welveViaItems, e);
        } else {
            pairCallback.onResult(welveViaItems, e);
        }
    }

    private void loadGroups(List<WelveViaItem> welveViaItems, int currentPage, int pageSize, PairCallback<List<WelveViaItem>, Exception> pairCallback) {
        Map<String, String> queryParams = buildQueryParams(eWelveViaSearchType.group);
        ServiceRegistry.socialService.searchGroups(queryParams, currentPage, pageSize, (res, e) -> onGroupResponse(pairCallback, welveViaItems, res, e));
    }

    private void onGroupResponse(PairCallback<List<WelveViaItem>, Exception> pairCallback, List<WelveViaItem> welveViaItems, GroupsResponse res, Exception e) {
        // On success the error is reported as null, so loadPage treats it as a successful load.
        // Otherwise the exception is passed on with the list as it stands.
        if (ErrorHandler.handleErrorWithMessage(activity, res, e, SkinUtils.getString(R.string.message_tst_get_classes))) {
            addGroups(welveViaItems, res.groups);
            pairCallback.onResult(welveViaItems, null);
        } else {
            pairCallback.onResult(welveViaItems, e);
        }
    }

    private void loadTeachers(List<WelveViaItem> welveViaItems, int currentPage, int pageSize, PairCallback<List<WelveViaItem>, Exception> pairCallback) {
        Map<String, String> queryParams = buildQueryParams(eWelveViaSearchType.teacher);
        ServiceRegistry.socialService.searchTeachers(queryParams, currentPage, pageSize, (res, e) -> onTeacherResponse(welveViaItems, pairCallback, res, e));
    }

    private void onTeacherResponse(List<WelveViaItem> welveViaItems, PairCallback<List<WelveViaItem>, Exception> pairCallback, UserListResponse res, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, res, e, SkinUtils.getString(R.string.description_hqyh))){
            ArrayList<SUser> items = res.users;
            // Each user becomes an item with userId as its id and getShowName as its label. A null
            // or empty user list gives an empty successful page.
            if (items != null && items.size() > 0){
                for (SUser suer : res.users) {
                    welveViaItems.add(WelveViaItem.ofText(suer.userId, suer.getShowName(), eWelveViaSearchType.teacher));
                }
            }
            pairCallback.onResult(welveViaItems, null);
        }else {
            pairCallback.onResult(welveViaItems, e);
        }
    }

    /**
     * Six entries in a fixed order, from all to leave_extra_done, built on first use and cached.
     */
    private List<WelveViaItem> getStatusItems() {
        if (statusItems == null) {
            statusItems = new ArrayList<>();
            statusItems.add(WelveViaItem.ofStatus(eLectureStatus.all, eWelveViaSearchType.status));
            statusItems.add(WelveViaItem.ofStatus(eLectureStatus.done, eWelveViaSearchType.status));
            statusItems.add(WelveViaItem.ofStatus(eLectureStatus.absent, eWelveViaSearchType.status));
            statusItems.add(WelveViaItem.ofStatus(eLectureStatus.leave, eWelveViaSearchType.status));
            statusItems.add(WelveViaItem.ofStatus(eLectureStatus.absent_extra_done, eWelveViaSearchType.status));
            statusItems.add(WelveViaItem.ofStatus(eLectureStatus.leave_extra_done, eWelveViaSearchType.status));
        }
        return statusItems;
    }

    private void onItemPicked(WelveViaItem item) {
        // The listener runs before dismiss, so the caller's button is updated while the list is
        // still showing.
        itemSelectListener.onValue(item);
        dismiss();
    }

    /**
     * Course ids go through String.valueOf so that every item id is a String. A null or empty list
     * appends nothing.
     */
    private List<WelveViaItem> addCourses(List<WelveViaItem> welveViaItems, List<SArrangedCourse> courses) {
        if (courses == null || courses.size() == 0) {
            return welveViaItems;
        }
        for (SArrangedCourse course : courses) {
            welveViaItems.add(WelveViaItem.ofText(String.valueOf(course.id), course.title, eWelveViaSearchType.course));
        }
        return welveViaItems;
    }

    private List<WelveViaItem> addGroups(List<WelveViaItem> welveViaItems, List<SGroupInfo> groups) {
        if (groups == null || groups.size() == 0) {
            return welveViaItems;
        }
        for (SGroupInfo group : groups) {
            welveViaItems.add(WelveViaItem.ofText(group.getId(), group.getTitle(), eWelveViaSearchType.group));
        }
        return welveViaItems;
    }

    /**
     * userId and lectureCallStatus go into every query. Each type then adds the ids of the other
     * two pickers, never its own; a teacher search, for example, carries groupId and courseId.
     * Unpicked ids go in as null values, and status adds no ids.
     */
    private Map<String, String> buildQueryParams(eWelveViaSearchType searchType) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("userId", userId);
        queryParams.put("lectureCallStatus", lectureStatus.toString()); //点名状态
        switch (searchType) {
            case course:
                queryParams.put("groupId", groupId);             //当前班级 搜索课程需要
                queryParams.put("teacherId", teacherId);         //当前老师 搜索课程需要
                break;
            case group:
                queryParams.put("courseId", courseId);           //当前课程 搜索班级需要
                queryParams.put("teacherId", teacherId);         //当前老师 搜索班级需要
                break;
            case teacher:
                queryParams.put("groupId", groupId);             //当前班级 搜索老师需要
                queryParams.put("courseId", courseId);           //当前课程 搜索老师需要
                break;
            default:
                break;
        }
        // searchKey is read from the input at load time, so paging after typing keeps the typed
        // filter.
        queryParams.put("searchKey", searchInput.getText().toString());
        return queryParams;
    }

    @Override
    public void bindCell(int index, View cellView, WelveViaItem cellData) {
        // Cells without a WelveViaHolder tag are left unbound.
        if (cellView.getTag() instanceof WelveViaHolder) {
            WelveViaHolder holder = (WelveViaHolder) cellView.getTag();
            holder.bind(index, cellData, false);
        }
    }

    @Override
    public void loadPage(int currentPage, int pageSize, ListCallback<WelveViaItem> listCallback) {
        // On completion the loading indicator is hidden first, then the items are delivered with
        // any error wrapped in a ServiceResult (null when there is none), and finally
        // finishListener is told whether the load succeeded.
        loadItems(currentPage, pageSize, (loadItems, e) -> {
            activity.dismissLoading();
            listCallback.onDataLoaded(loadItems, e == null ? null : new ServiceResult(e));
            if (finishListener != null){
                finishListener.onFinish(e == null);
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        // The same holder type that createCellView uses to build each cell view.
        return WelveViaHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new WelveViaHolder().createView(activity.getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }
}
