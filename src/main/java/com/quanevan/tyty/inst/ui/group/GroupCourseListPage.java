/*
 * Shows a paged, pull-to-refresh table of courses for one group, with header menus that filter by
 * lecture type and bind status, a keyword search, and per-row bind, unbind and charge-setting
 * actions. PagedListView calls loadPage, which picks a ticketService listing call from localMode
 * and the filters and hands the result, passed through SeriesFilter, back to the list. bindCell
 * then draws each row and marks it bound when courseList holds a course with the same id.
 * courseList is seeded from the group in the constructor; in local mode binding and unbinding only
 * edit that list, otherwise they call the services first and update it on success. onRootViewReady
 * has to run before any menu, search or load, because it builds the filter arrays, sets localMode
 * and creates pagedList. The owner reads the outcome through getCourses and isCourseListChanged.
 */
package com.quanevan.tyty.inst.ui.group;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.CourseArgResponse;
import com.quanevan.service.social.model.course.CourseListResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eBindStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderArrowUtils;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.CourseActivity;
import com.quanevan.tyty.inst.ui.course.courselist.ChargeModeSettingActivity;

import app.ui.fragment.RightBaseFragment2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tracking.ClickTracker;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.util.DefaultIconRes;
import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.course.filter2.SeriesFilter;

import resource.SkinUtils;

public class GroupCourseListPage extends RightBaseFragment2 implements PagedLoader<SCourseArgu>, CellRenderer<SCourseArgu> {
    /**
     * Six layout weights, one for each header column in the order onRootViewReady creates them;
     * the same array goes to every cell's setPadding so the row columns line up under the header.
     */
    private static final float[] columnWeights = {19, 11, 13, 21, 10, 10};

    private PullToRefreshListView listView;

    /**
     * Courses this page treats as bound to the group; containsCourse reads it to mark rows,
     * addCourse and removeCourse edit it, and getCourses hands it to the owner.
     */
    private ArrayList<SCourseArgu> courseList;

    /**
     * Position of the chosen bind-status item (0 all, 1 unbound, 2 bound), used as the offset when
     * that menu is opened again.
     */
    private int selectedFilterIndex;
    /**
     * Parallel to filterTitles: the lecture type at index i is the filter for the title at index
     * i. Both are built once by initFilterOptions.
     */
    private eLectureType[] filterTypes;
    private eLectureType lectureTypeFilter = eLectureType.all;
    private eBindStatus bindStatusFilter = eBindStatus.all;
    private String[] filterTitles;

    // 是否为本地模式 : 强制加载或没有班级时使用本地模式, 已绑定的课程在本地筛选
    private boolean localMode;

    // 已改变绑定关系
    private boolean courseListChanged;

    /**
     * Constructor flag that, when true, turns on localMode even if the group has an id.
     */
    private boolean forceLoad;
    private SGroupInfo groupInfo;

    private ColorFiltButton searchButton;

    /**
     * True while a keyword search is active; the next tap on the search button then cancels the
     * search instead of opening the dialog.
     */
    private boolean searching;
    /**
     * Passed to every service listing call in loadPage; null when no search is active.
     */
    private String searchKeyword;

    /**
     * Created in onRootViewReady and set to null by release2, which is why the async callbacks
     * check it for null before touching it.
     */
    private PagedListView<SCourseArgu,ListView> pagedList;

    /**
     * Only stores the arguments and fills courseList; views, filters and loading wait for
     * onRootViewReady.
     */
    public GroupCourseListPage(BaseActivity activity, ColorFiltButton button, SGroupInfo info, boolean isLoad) {
        super(activity);
        searchButton = button;
        this.groupInfo = info;
        this.forceLoad = isLoad;
        reloadLocalCourses();
    }

    /**
     * Empties courseList and refills it from the group's courses, reusing the same list object so
     * references handed out earlier stay current; with no group, or no course list, it stays
     * empty.
     */
    private void reloadLocalCourses() {
        if (this.courseList == null) {
            this.courseList = new ArrayList<>();
        }
        this.courseList.clear();

        if (groupInfo == null) {
            return;
        }

        List<SCourseArgu> list = groupInfo.getCourses();
        if (list != null) {
            this.courseList.addAll(list);
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Runs first because the header menus index into filterTitles and filterTypes.
        initFilterOptions();

        // Example: forceLoad false and a group whose id is set gives false, so bind state is
        // filtered on the server; the same group with a null id gives true.
        localMode = forceLoad || groupInfo == null || groupInfo.id == null;

        // Each header cell takes the weight at its own column index, matching the padding the
        // cells receive in createCellView.
        createPaddedTextView(SkinUtils.getString(R.string.description_kcmc), columnWeights[0]);

        createPaddedTextView(SkinUtils.getString(R.string.title_financial_creatuser), columnWeights[1]);

        addHeaderText(SkinUtils.getString(R.string.description_kclx), columnWeights[2], v -> onLectureTypeClick(v));

        createPaddedTextView(SkinUtils.getString(R.string.title_financial_coursepricing), columnWeights[3]);
        addHeaderText(SkinUtils.getString(R.string.description_z_tai), columnWeights[4], new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                ListHeaderArrowUtils.rotateHeaderArrow(true, view);
                showBindFilterMenu(view);
            }
        });

        createPaddedTextView(SkinUtils.getString(R.string.description_c_zuo_cao), columnWeights[5]);

        listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        // Page size is 20, and this page acts both as the loader (loadPage) and as the row
        // renderer (createCellView, bindCell).
        pagedList = new PagedListView<>(activity, this, this, listView, 20);
        // The empty state is set before the first page request, so an empty first result shows the
        // create-course prompt.
        updateEmptyState(true);
        pagedList.loadNextPage();

        searchButton.setOnClickListener(v -> onSearchClick(v));
    }

    /**
     * With true, the create-link text is appended to the empty message and tapping opens course
     * creation. With false, the plain message is shown with a handler that does nothing. Selecting
     * the smart classroom filter passes false.
     */
    private void updateEmptyState(boolean bCreateCourse) {
        final String cStr = SkinUtils.getString(R.string.description_tocreat);

        if (bCreateCourse) {
            pagedList.showEmptyStateDetailed(DefaultIconRes.getDefaultIconRes(101), "", SkinUtils.getString(R.string.description_zwkglkc) + cStr, SkinUtils.getColor(R.color.ls_color_theme), true, i -> openCourseCreate(i), cStr);
        } else {
            pagedList.showEmptyStateDetailed(DefaultIconRes.getDefaultIconRes(101), "", SkinUtils.getString(R.string.description_zwkglkc), SkinUtils.getColor(R.color.ls_color_theme), true, i -> onNoopSelected(i), "");
        }
    }

    private void openCourseCreate(Integer i) {
        CourseActivity.start(getContext2(), 2);
    }

    /**
     * Empty handler, so the empty state without a create link still gets a listener.
     */
    private static void onNoopSelected(Integer i) {
    }


    private void onLectureTypeClick(View view) {
        ClickTracker.onClick(view);
        ListHeaderArrowUtils.rotateHeaderArrow(true, view);
        showLectureTypeMenu(view);
    }

    private void onSearchClick(View v) {
        ClickTracker.onClick(v);
        showSearchDialog();
    }

    /**
     * Builds one menu item per filter title, leaving out the smart classroom entry when the
     * subject config reports no series courses. Each item stores its type, resets the empty state
     * and either filters locally or reloads from the service.
     */
    private void showLectureTypeMenu(View view) {
        SheetMenuDialog.SheetMenuBuilder menu = new SheetMenuDialog.SheetMenuBuilder();
        for (int i = 0; i < filterTitles.length; i++) {
            // 智慧课堂筛选项只在学校支持时显示
            if(filterTypes[i] == eLectureType.smartClassroom && !AppBootstrap.subjectModelConfig.hasSeriesCourses()){
                continue;
            }
            // Copies the loop index into a final local so each listener keeps its own position.
            final int index = i;
            menu.addItem(filterTitles[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    lectureTypeFilter = filterTypes[index];
                    updateEmptyState(!eLectureType.smartClassroom.equals(lectureTypeFilter));
                    // 本地模式且筛选已绑定时
                    if(localMode && (bindStatusFilter == eBindStatus.bind)) {
                        refreshLocalList();
                    } else {
                        // Remote reloads switch pull-to-refresh back on, because refreshLocalList
                        // turns it off.
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        pagedList.resetAndLoad();
                    }
                    ListHeaderArrowUtils.rotateHeaderArrow(false, v);
                }
            });
        }

        menu.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ListHeaderArrowUtils.rotateHeaderArrow(false, view);
            }
        });
        menu.setStyle(LSSheetMenu.Style.itemStyle);
        menu.setMenuWidth(220);

        menu.setActivityAndAnchor(this.getContext2(), view);
        // Opens the menu offset to the position of the current lecture type in filterTypes.
        menu.buildWithOffset(indexOfLectureType(lectureTypeFilter));
    }

    /**
     * Linear search over filterTypes; an unknown type falls back to 0, the "all" entry.
     */
    private int indexOfLectureType(eLectureType type) {
        for (int i = 0; i < filterTypes.length; i++) {
            if (filterTypes[i] == type) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Three fixed items. "All" and "unbound" always reload from the service. "Bound" filters
     * courseList in local mode and reloads from the service otherwise. Each item records its index
     * for the next opening's offset.
     */
    private void showBindFilterMenu(View anchor) {
        SheetMenuDialog.SheetMenuBuilder menu = new SheetMenuDialog.SheetMenuBuilder();
        menu.addItem(SkinUtils.getString(R.string.description_q_bu), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Pull-to-refresh is re-enabled before reloading, since an earlier local "bound"
                // view disabled it.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                selectedFilterIndex = 0;
                bindStatusFilter = eBindStatus.all;
                pagedList.resetAndLoad();
                // 隐藏筛选箭头
                ListHeaderArrowUtils.rotateHeaderArrow(false, view);
            }
        });
        menu.addItem(SkinUtils.getString(R.string.description_wgl), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                selectedFilterIndex = 1;
                bindStatusFilter = eBindStatus.unbind;
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                pagedList.resetAndLoad();
                // 隐藏筛选箭头
                ListHeaderArrowUtils.rotateHeaderArrow(false, view);
            }
        });
        menu.addItem(SkinUtils.getString(R.string.description_ygl), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                selectedFilterIndex = 2;
                bindStatusFilter = eBindStatus.bind;
                // In local mode the bound set is exactly courseList, so no request is made.
                if (localMode) {
                    refreshLocalList();
                } else {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    pagedList.resetAndLoad();
                }
                // 隐藏筛选箭头
                ListHeaderArrowUtils.rotateHeaderArrow(false, view);
            }
        });

        menu.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 隐藏筛选箭头
                ListHeaderArrowUtils.rotateHeaderArrow(false, anchor);
            }
        });
        menu.setStyle(LSSheetMenu.Style.itemStyle);
        menu.setMenuWidth(220);

        menu.setActivityAndAnchor(this.getContext2(), anchor);
        menu.buildWithOffset(selectedFilterIndex);
    }

    /**
     * Runs only once, guarded by filterTitles. Options depend on the group's student count against
     * the institution's live limit. Example with a limit of 20: a count of "1" or an empty count
     * gives all six options, "10" drops one-to-one live (five options), and "30" drops both live
     * types (four options). A non-numeric count makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void initFilterOptions() {
        if (filterTitles != null) {
            return;
        }

        int maxLiveCount = AppBootstrap.userSession.institution.liveStudentUpperLimit;// 1对多直播的人数上限

        int studentCount = 0;// 班级人数
        if(!TextUtils.isEmpty(groupInfo.studentCount)){
            studentCount = Integer.parseInt(groupInfo.studentCount);
        }

        // 不是一对多
        if (studentCount <= 1) {
            filterTitles = new String[]{
                    SkinUtils.getString(R.string.description_q_bu),
                    SkinUtils.getString(R.string.description_x_xia),
                    SkinUtils.getString(R.string.title_online_one_to_one),
                    SkinUtils.getString(R.string.title_online_one_to_many),
                    SkinUtils.getString(R.string.description_x_shang),
                    MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses)
            };

            filterTypes = new eLectureType[]{
                    eLectureType.all,
                    eLectureType.offline,
                    eLectureType.one_to_one_live,
                    eLectureType.one_to_many_live,
                    eLectureType.public_course,
                    eLectureType.smartClassroom
            };
        } else {
            // 班级人数 > 直播人数上限
            if (studentCount > maxLiveCount) {
                filterTitles = new String[]{
                        SkinUtils.getString(R.string.description_q_bu),
                        SkinUtils.getString(R.string.description_x_xia),
                        SkinUtils.getString(R.string.description_x_shang),
                        MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses)
                };

                filterTypes = new eLectureType[]{
                        eLectureType.all,
                        eLectureType.offline,
                        eLectureType.public_course,
                        eLectureType.smartClassroom
                };
            } else {// 1 < 班级人数 <= 直播人数上限
                filterTitles = new String[]{
                        SkinUtils.getString(R.string.description_q_bu),
                        SkinUtils.getString(R.string.description_x_xia),
                        SkinUtils.getString(R.string.title_online_one_to_many),
                        SkinUtils.getString(R.string.description_x_shang),
                        MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses)
                };

                filterTypes = new eLectureType[]{
                        eLectureType.all,
                        eLectureType.offline,
                        eLectureType.one_to_many_live,
                        eLectureType.public_course,
                        eLectureType.smartClassroom
                };
            }
        }
    }

    @Override
    public void release2() {
        super.release2();

        if (pagedList != null) {
            pagedList.onReady();
            pagedList = null;
        }
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Each row gets the same column weights as the header.
        CourseOperateCell view = new CourseOperateCell();
        view.setPadding(columnWeights);
        return view.createView(getLayoutInflater2(), parent);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (pagedList != null) {
            pagedList.resetAndLoad();
        }
    }

    @Override
    public void loadPage(int pageOffset, int numberPerPage, ListCallback<SCourseArgu> listCallback) {
        ResponseCallback<CourseListResponse> callback = new ResponseCallback<CourseListResponse>() {
            @Override
            public void onResult(CourseListResponse response, Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.description_hqkc))) {
                    // Local filtering works like this. "All" passes the response list through
                    // unchanged. "Unbound" keeps courses whose id is not in courseList and whose
                    // type matches. "Bound" adds nothing here, because refreshLocalList shows that
                    // view. Example: response [A, B, C], courseList [B], unbound, type all gives
                    // [A, C].
                    if (localMode) {
                        List<SCourseArgu> list = new ArrayList<SCourseArgu>();
                        if (response.courses != null && response.courses.size() > 0) {
                            if (bindStatusFilter == eBindStatus.all) {
                                list = response.courses;
                            }

                            if (bindStatusFilter == eBindStatus.unbind) {
                                for (SCourseArgu courseArgu : response.courses) {
                                    if (!checkCourseIdBound(courseArgu.id) && isLectureMatch(courseArgu)) {
                                        list.add(courseArgu);
                                    }
                                }
                            }
                        }
                        listCallback.onDataLoaded(SeriesFilter.filterCourses(list), null);
                    } else {
                        // Outside local mode the server already applied the bind-status filter, so
                        // the response list is used as is.
                        listCallback.onDataLoaded(SeriesFilter.filterCourses(response.courses), null);
                    }
                } else {
                    // On failure the list gets no data and a ServiceResult wrapping the exception.
                    listCallback.onDataLoaded(null, new ServiceResult(ex));
                }
            }
        };

        if (localMode) {
            if (groupInfo.id == null) {
                ServiceRegistry.ticketService.listCoursesByType(lectureTypeFilter, pageOffset, numberPerPage, searchKeyword, callback);
            } else {
                ServiceRegistry.ticketService.listBoundCourses(lectureTypeFilter, pageOffset, numberPerPage, searchKeyword, groupInfo.getID(), eBindStatus.all, callback);
            }
        } else {
            ServiceRegistry.ticketService.listBoundCourses(lectureTypeFilter, pageOffset, numberPerPage, searchKeyword, groupInfo.getID(), bindStatusFilter, callback);
        }
    }

    /**
     * Matches on course id only; an empty or null courseList means nothing is bound.
     */
    private boolean checkCourseIdBound(String courseId) {
        if (courseList != null && courseList.size() > 0) {
            for (SCourseArgu courseArgu : courseList) {
                if (courseArgu.id.equals(courseId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The "all" type matches every course; any other type must equal the course's
     * getLoadLectureType.
     */
    private boolean isLectureMatch(SCourseArgu courseArgu) {
        if (lectureTypeFilter == eLectureType.all) {
            return true;
        } else {
            return courseArgu.getLoadLectureType() == lectureTypeFilter;
        }
    }

    /**
     * Shows courseList filtered by the current lecture type, without a service call and without
     * applying searchKeyword. Pull-to-refresh is disabled because there is nothing to page.
     * setStateChecked receives whether any course matched.
     */
    private void refreshLocalList() {
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        List<SCourseArgu> list = new ArrayList<>();
        for(SCourseArgu courseArgu : courseList){
            if(isLectureMatch(courseArgu)){
                list.add(courseArgu);
            }
        }
        pagedList.setItems(list);
        pagedList.setStateChecked(list.size() > 0);
    }

    /**
     * Works as a toggle: while a search is active, a tap clears it instead of opening the dialog.
     * An empty confirmation leaves every state unchanged.
     */
    private void showSearchDialog() {
        if (searching) {
            searching = false;
            resetSearch();
            return;
        }

        InputDialog inputDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "",
                SkinUtils.getString(R.string.description_qsrkcmcjxss), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String text) {
                // Only non-empty text starts a search; the button label switches so the next tap
                // cancels.
                if (!TextUtils.isEmpty(text)) {
                    searching = true;
                    SkinUtils.setText(searchButton, R.string.button_q_xiao);
                    searchKeyword = text;
                    // 本地模式-已绑定
                    if (localMode && bindStatusFilter == eBindStatus.bind) {
                        // The local bound view is filtered by a case-sensitive substring match on
                        // the title, ignoring the lecture-type filter.
                        ArrayList<SCourseArgu> list = new ArrayList<>();
                        for (SCourseArgu courseArgu : courseList) {
                            if (courseArgu.title.contains(text)) {
                                list.add(courseArgu);
                            }
                        }
                        pagedList.setItems(list);
                        pagedList.setStateChecked(list.size() > 0);
                    } else {
                        // Every other view reloads from the service with searchKeyword now set.
                        onStop();
                    }
                }
            }
        });
        inputDialog.setCheckLength(false);
        inputDialog.show();
    }

    /**
     * Undoes the search by the same two routes: refilter courseList for the local bound view,
     * otherwise reload with a null keyword.
     */
    private void resetSearch() {
        SkinUtils.setText(searchButton, R.string.button_s_suo);
        searchKeyword = null;
        if (localMode && bindStatusFilter == eBindStatus.bind) {
            refreshLocalList();
        } else {
            onStop();
        }
    }

    private void onBindRequested(final SGroupInfo groupInfo, final SCourseArgu courseArgu) {
        showBindDialog(groupInfo, courseArgu);
    }

    private void onUnbindRequested(final SGroupInfo groupInfo, final SCourseArgu courseArgu) {
        showUnbindDialog(groupInfo, courseArgu);
    }

    /**
     * Confirmation dialog that puts the course title into the message. Cancel only closes it, and
     * confirm calls bindCourse.
     */
    private void showBindDialog(final SGroupInfo groupInfo, final SCourseArgu courseArg) {
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessageText(String.format(SkinUtils.getString(R.string.description_budingclasscourse), courseArg.title));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));

        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> onBindConfirmed(groupInfo, courseArg, v));
        dialog.show();
    }

    private void onBindConfirmed(SGroupInfo groupInfo, SCourseArgu courseArg, View v) {
        bindCourse(groupInfo, courseArg);
    }

    /**
     * In local mode the course is appended to courseList and the rows are redrawn, with no
     * request. Since the list is non-empty after an add, the change flag becomes true. Otherwise
     * the server bind runs, and onBindResult updates the list only on success.
     */
    private void bindCourse(final SGroupInfo groupInfo, final SCourseArgu courseArg) {
        if (localMode) {
            addCourse(courseArg);

            pagedList.notifyDataChanged();

            // 有关联的课程变化
            courseListChanged = courseList.size() > 0;
        } else {
            ServiceRegistry.bannerService.bindGroupCourse(groupInfo.id, courseArg.id, (response, e) -> onBindResult(courseArg, response, e));
        }
    }

    /**
     * 取消绑定 班级的课程
     *
     * @param groupInfo 班级
     * @param courseArg 课程
     */
    private void showUnbindDialog(final SGroupInfo groupInfo, final SCourseArgu courseArg) {
        // Same dialog shape as showBindDialog; confirming calls unbindCourse.
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessageText(String.format(SkinUtils.getString(R.string.description_unbudingclasscourse), courseArg.title));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));

        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                unbindCourse(groupInfo, courseArg);
            }
        });

        dialog.show();
    }

    private void unbindCourse(final SGroupInfo groupInfo, final SCourseArgu courseArg) {
        // Local mode only edits courseList. The change flag then records whether any course
        // remains, so removing the only course sets it false.
        if (localMode) {
            removeCourse(courseArg);
            pagedList.notifyDataChanged();

            courseListChanged = courseList.size() > 0;
        } else {
            ServiceRegistry.ticketService.unbindGroupCourse(groupInfo.id, courseArg.id, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception ex) {
                    // Only a handled success updates the list; failures leave courseList and the
                    // flag as they were.
                    if (ErrorHandler.handleResponseInActivity(response, ex, SkinUtils.getString(R.string.tst_x_gai), false, true)) {
                        ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.description_unbundlingsuccess));

                        onUnbound(courseArg);

                        // Posts event code 141 with no payload on the app event bus, the same post
                        // a successful bind makes.
                        AppBootstrap.appRuntime.eventBus.post(141, null);
                        // The page may have been released while the request was in flight.
                        if (pagedList != null) {
                            pagedList.notifyDataChanged();
                        }

                        courseListChanged = true;
                    }
                }
            });
        }
    }

    /**
     * Compares ids with TextUtils.equals, so two null ids count as equal. A null course or an
     * empty list gives false.
     */
    private boolean containsCourse(SCourseArgu course) {
        if (course == null) {
            return false;
        }

        if (courseList == null || courseList.size() <= 0) {
            return false;
        }

        for (SCourseArgu courseArgu : courseList) {
            if (TextUtils.equals(course.id, courseArgu.id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Appends without checking for an existing id, so adding a course twice stores it twice.
     */
    private void addCourse(SCourseArgu course) {
        if (course == null) {
            return;
        }
        courseList.add(course);
    }

    /**
     * Removes only the first course with the same id. A null course or an empty list is ignored.
     */
    private void removeCourse(SCourseArgu course) {
        if (course == null) {
            return;
        }

        if (courseList == null || courseList.size() <= 0) {
            return;
        }


        Iterator<SCourseArgu> iterator = courseList.iterator();
        while (iterator.hasNext()) {
            SCourseArgu item = iterator.next();
            if (TextUtils.equals(item.id, course.id)) {
                // Returning straight after removing through the list, not the iterator, keeps the
                // loop from calling next() again, which would throw
                // ConcurrentModificationException.
                courseList.remove(item);
                return;
            }
        }
    }

    private void onBindResult(SCourseArgu courseArg, ServiceResponse response, Exception e) {
        // On success it shows a toast, posts the shared event, records the course locally and
        // redraws if the list is still alive. Failures change nothing.
        if (ErrorHandler.handleResponseInActivity(response, e, SkinUtils.getString(R.string.description_b_ding), false, true)) {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.description_bundlingsuccess));
            AppBootstrap.appRuntime.eventBus.post(141, null);
            addCourse(courseArg);
            if (pagedList != null) {
                pagedList.notifyDataChanged();
            }
            courseListChanged = true;
        }
    }

    @Override
    public Class<?> getCellClass() {
        return CourseOperateCell.class;
    }

    @Override
    public void bindCell(int position, View view, final SCourseArgu courseArgu) {
        Object object = view.getTag();
        if (object instanceof CourseOperateCell) {
            CourseOperateCell cell = (CourseOperateCell) object;
            cell.bind(position, courseArgu, containsCourse(courseArgu));
            cell.setListener(new CourseOperateCell.OperateListener() {
                @Override
                public void onClick() {
                    // Charge settings open only for users with manage permission; others get a
                    // toast.
                    if (AppBootstrap.userSession.hasManagePermission()) {
                        openChargeSetting(courseArgu, position);
                    } else {
                        ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_gkkcwszdjqlxgly));
                    }
                }

                @Override
                public void onUnrelate() {
                    onBindRequested(groupInfo, courseArgu);
                }

                @Override
                public void onRelate() {
                    onUnbindRequested(groupInfo, courseArgu);
                }
            });
        }
    }

    private void onUnbound(SCourseArgu course) {
        removeCourse(course);
    }

    private void onPriceLoaded(SCourseArgu course, int pos, CourseArgResponse response, Exception e) {
        // Applies the new prices only if the request succeeded, the list still exists, pos is in
        // range, and the row holds the same course object. The == check rejects rows whose objects
        // were replaced by a reload, even when the ids match.
        if (ErrorHandler.handleErrorWithPromptE(getContext2(), response, e) && pagedList != null
                && pos < pagedList.getCount() && pagedList.getData(pos) == course) {
            // Copies the new prices into the row at pos while it still holds the course whose
            // settings were opened, then redraws.
            SCourseArgu courseArgu = pagedList.getData(pos);
            courseArgu.coursePrices = response.courseDetail.coursePrices;
            pagedList.refreshView();
        }
    }

    /**
     * Requests fresh course details only when the settings screen reports true; otherwise nothing
     * is fetched.
     */
    private void fetchCoursePrice(SCourseArgu course, final int pos, boolean bSave) {
        if (bSave) {
            ServiceRegistry.ticketService.getCourseArg(course.id, (r, e) -> onPriceLoaded(course, pos, r, e));
        }
    }

    public void openChargeSetting(final SCourseArgu course, final int pos) {
        // The result callback receives a boolean that is passed to fetchCoursePrice, along with
        // this course and row position.
        ChargeModeSettingActivity.start(getContext2(), course, (b) -> fetchCoursePrice(course, pos, b));
    }

    /**
     * Returns the page's own list object, which later binds and unbinds keep editing.
     */
    public ArrayList<SCourseArgu> getCourses(){
        return courseList;
    }

    public boolean isCourseListChanged() {
        return courseListChanged;
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }
}
