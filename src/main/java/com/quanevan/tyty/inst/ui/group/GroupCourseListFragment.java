/*
 * Lists the courses bound to a group in a paged, pull-to-refresh table with four header columns
 * and pricing on each row. PagedListView drives loading through loadPage, which queries the ticket
 * service with the current lecture type, search keyword and group ID. The result is filtered
 * through SeriesFilter and then removeExcludedCourses, and bindCell renders each row. The
 * lecture-type header opens a sheet menu that changes lectureType and reloads; the external search
 * button toggles a keyword search, and an activity callback for event 42 also reloads. Rows
 * without prices open the charge-mode screen, whose result refreshes that single row's prices.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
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
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.ConfigManager;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.CourseActivity;
import com.quanevan.tyty.inst.ui.course.courselist.ChargeModeSettingActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import app.course.filter2.SeriesFilter;

import app.ui.fragment.RightBaseFragment2;

import app.handler.Callback;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import ui.cell.ItemSelectListener;

import app.device.SizeUtils;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.util.DefaultIconRes;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupCourseListFragment extends RightBaseFragment2 implements PagedLoader<SCourseArgu>, CellRenderer<SCourseArgu> {

    /**
     * Chooses the cell layout in createCellView: true uses the layout without a checkbox.
     */
    private boolean compactCell = true;


    private PagedListView<SCourseArgu, ListView> courseList;

    private String[] filterNames;

    /**
     * Course IDs that bindCell passes to each holder as its checked state.
     */
    private Set<String> selectedCourseIds = new HashSet<>();

    String searchKeyword = null;
    /**
     * Drives the search button's toggle: true means the next press clears the search instead of
     * opening the input dialog.
     */
    private boolean searchDialogShown;
    boolean readOnly = false;

    ColorFiltButton searchButton;

    /**
     * Current filter sent to listBoundCourses. It starts at all and changes only through the
     * filter menu.
     */
    private eLectureType lectureType = eLectureType.all;
    /**
     * Filter values that line up with filterNames by position. showFilterMenu replaces this array
     * with one sized to match the names it builds.
     */
    private eLectureType[] lectureTypes = {eLectureType.all, eLectureType.offline,
            eLectureType.one_to_one_live, eLectureType.one_to_many_live, eLectureType.public_course,
            eLectureType.smartClassroom};
    private ItemSelectListener<SCourseArgu> courseSelectListener;
    private SGroupInfo groupInfo;


    public GroupCourseListFragment(BaseActivity context, ColorFiltButton searchButton, SGroupInfo info, boolean compactCell, boolean readOnly, ItemSelectListener<SCourseArgu> courseSelectListener) {
        super(context);
        this.searchButton = searchButton;
        this.compactCell = compactCell;
        this.courseSelectListener = courseSelectListener;
        this.readOnly = readOnly;
        this.groupInfo=info;
    }

    /**
     * Builds a new list, so a null source yields an empty list rather than null. Courses whose
     * releaseId equals any of the five fixed values are dropped, and the rest keep their order.
     */
    private List<SCourseArgu> removeExcludedCourses(List<SCourseArgu> sources) {
        List<SCourseArgu> sCourseArgus = new ArrayList<>();
        if (sources != null) {
            // 去除指定发布编号的课程
            for (SCourseArgu sCourseArgu : sources) {
                if (!"86147".equals(sCourseArgu.releaseId) && !"86100".equals(sCourseArgu.releaseId) && !"85980".equals(sCourseArgu.releaseId)
                        && !"85978".equals(sCourseArgu.releaseId) && !"85869".equals(sCourseArgu.releaseId)) {
                    sCourseArgus.add(sCourseArgu);
                }
            }
        }
        return sCourseArgus;
    }

    /**
     * Position of the given type in the current lectureTypes, used to offset the sheet menu. A
     * type that is absent falls back to 0, the all entry.
     */
    private int findLectureTypeIndex(eLectureType lectureType) {
        for (int i = 0; i < lectureTypes.length; i++) {
            if (lectureTypes[i] == lectureType) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Relative widths of the four header columns, read by index 0 to 3 in the order
     * onRootViewReady creates the headers.
     */
    private float[] getTitleWidths() {
        return new float[]{19, 11, 10, 21};
    }

    /**
     * Continues only when the error handler returns true, the same outcome loadPage treats as
     * usable data. It then copies the fetched prices onto the row's course object and refreshes
     * the list so bindCell shows them.
     */
    private void onCoursePricesLoaded(int index, CourseArgResponse resp, Exception e) {
        if (com.quanevan.service.common.ErrorHandler.handleErrorWithPromptE(getContext2(), resp, e)) {
            SCourseArgu data = courseList.getData(index);
            data.coursePrices = resp.courseDetail.coursePrices;
            courseList.onRefresh();
        }
    }

    /**
     * With canCreate, the empty message gets a create link whose tap opens CourseActivity. Without
     * it, the message has no action text and the tap is ignored.
     */
    private void showEmptyState(boolean canCreate) {
        if (canCreate) {
            courseList.showEmptyStateDetailed(DefaultIconRes.getDefaultIconRes(101),
                    "", SkinUtils.getString(R.string.description_zwkglkc) + SkinUtils.getString(R.string.description_tocreat),
                    SkinUtils.getColor(R.color.ls_color_theme), true,
                    selection -> openCourseActivity(selection),
                    SkinUtils.getString(R.string.description_tocreat));
        } else {
            courseList.showEmptyStateDetailed(DefaultIconRes.getDefaultIconRes(101),
                    "", SkinUtils.getString(R.string.description_zwkglkc),
                    SkinUtils.getColor(R.color.ls_color_theme), true,
                    selection -> ignoreSelection(selection),
                    "");
        }
    }

    private void openCourseActivity(Integer integer) {
        startActivity2(new Intent(getContext2(), CourseActivity.class));
    }

    /**
     * Each press flips searchDialogShown whether or not a keyword is confirmed, so the press after
     * opening the dialog always clears the search. A non-empty keyword relabels the button as
     * cancel and reloads through onStop, which resets and reloads the list; an empty keyword
     * changes nothing.
     */
    private void showSearchDialog() {
        if (searchDialogShown) {
            searchDialogShown = false;
            clearSearch();
        } else {
            searchDialogShown = true;
            InputDialog dialog = new InputDialog(getContext2(),
                    SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkcmcjxss),
                    new InputDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String value) {
                            if (!TextUtils.isEmpty(value)) {
                                SkinUtils.setText(searchButton, R.string.button_q_xiao);
                                searchKeyword = value;
                                onStop();
                            }
                        }
                    });
            dialog.setCheckLength(false);
            dialog.show();
        }
    }

    private void clearSearch() {
        SkinUtils.setText(searchButton, R.string.button_s_suo);
        searchKeyword = null;
        onStop();
    }

    /**
     * filterNames is built only on the first call and reused afterwards, so a later change to the
     * group's student count does not affect the menu.
     */
    private void showFilterMenu(View anchor) {
        if (filterNames == null) {
            if (groupInfo!=null) {

                // Group size decides which lecture types are offered. More than one student above
                // the institution's live limit drops both live types; more than one student within
                // the limit drops one-to-one live; one or fewer keeps all six. For example, 30
                // students with a limit of 20 gives four entries. Integer.parseInt throws
                // NumberFormatException on a non-numeric studentCount.
                int liveStudentUpperLimit = AppBootstrap.userSession.institution.liveStudentUpperLimit;
                int groupMemberCount =  TextUtils.isEmpty(groupInfo.studentCount) ? 0 : Integer.parseInt(groupInfo.studentCount);
                if (groupMemberCount > 1) {
                    if (groupMemberCount > 1 && groupMemberCount > liveStudentUpperLimit) {
                        filterNames = new String[]{SkinUtils.getString(R.string.description_q_bu),
                                SkinUtils.getString(R.string.description_x_xia),
                                SkinUtils.getString(R.string.description_x_shang),
                                ConfigManager.getItemTitle(eMainItemActionType.seriesCourses)};
                        // In each variant the last name, the series title, lines up with
                        // smartClassroom in lectureTypes.
                        lectureTypes = new eLectureType[]{eLectureType.all, eLectureType.offline, eLectureType.public_course,
                                eLectureType.smartClassroom};
                    } else {

                        filterNames = new String[]{SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_x_xia),
                                SkinUtils.getString(R.string.title_online_one_to_many),
                                SkinUtils.getString(R.string.description_x_shang),
                                ConfigManager.getItemTitle(eMainItemActionType.seriesCourses)};
                        lectureTypes = new eLectureType[]{eLectureType.all, eLectureType.offline,
                                eLectureType.one_to_many_live,
                                eLectureType.public_course, eLectureType.smartClassroom};
                    }
                } else {

                    filterNames = new String[]{SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_x_xia),
                            SkinUtils.getString(R.string.title_online_one_to_one),
                            SkinUtils.getString(R.string.title_online_one_to_many),
                            SkinUtils.getString(R.string.description_x_shang),
                            ConfigManager.getItemTitle(eMainItemActionType.seriesCourses)};
                    lectureTypes = new eLectureType[]{eLectureType.all, eLectureType.offline,
                            eLectureType.one_to_one_live,
                            eLectureType.one_to_many_live, eLectureType.public_course, eLectureType.smartClassroom};

                }

            } else {
                // Without a group, all six types are offered, as for a group of one or fewer
                // students.
                if (filterNames == null) {
                    filterNames = new String[]{SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_x_xia),
                            SkinUtils.getString(R.string.title_online_one_to_one),
                            SkinUtils.getString(R.string.title_online_one_to_many),
                            SkinUtils.getString(R.string.description_x_shang),
                            ConfigManager.getItemTitle(eMainItemActionType.seriesCourses)};
                }

                lectureTypes = new eLectureType[]{eLectureType.all, eLectureType.offline,
                        eLectureType.one_to_one_live,
                        eLectureType.one_to_many_live, eLectureType.public_course, eLectureType.smartClassroom};

            }
        }
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        // Skipping only the last entry leaves the earlier positions unchanged, so each remaining
        // item still maps to lectureTypes at the same index.
        for (int i = 0; i < filterNames.length; i++) {
            // The series entry is always the last one in every list, so it is checked here
            // whatever the list length.
            if (i == filterNames.length - 1) {
                if (!AppBootstrap.subjectModelConfig.hasSeriesCourses()) {
                    continue;
                }
            }
            final int position = i;
            builder.addItem(filterNames[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Choosing smartClassroom shows the empty state without the create link, and
                    // any other type shows it with the link. The list then restarts from the first
                    // page.
                    lectureType = lectureTypes[position];
                    showEmptyState(!eLectureType.smartClassroom.equals(lectureType));
                    courseList.resetAndLoad();
                }
            });
        }
        builder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidth(220);
        builder.setActivityAndAnchor(getContext2(), anchor);
        builder.buildWithOffset(findLectureTypeIndex(lectureType));
    }

    private static void ignoreSelection(Integer integer) {
    }

    /**
     * Refetches only when the charge-mode screen reports an update. The response is applied only
     * if the list still exists, the index is in range and the same course object still sits there,
     * so a reload or release in the meantime causes it to be discarded.
     */
    private void reloadCoursePrices(SCourseArgu courseArgu, int index, boolean isUpdated) {
        if (isUpdated) {
            ServiceRegistry.ticketService.getCourseArg(courseArgu.id, (resp, e) -> {
                if (courseList != null && index < courseList.getCount() && courseList.getData(index) == courseArgu) {
                    onCoursePricesLoaded(index, resp, e);
                }
            });
        }
    }

    /**
     * position must be the row's current index, because reloadCoursePrices later checks it against
     * the list.
     */
    public void openChargeModeSetting(SCourseArgu sCourseArgu, int position) {
        ChargeModeSettingActivity.launch(getContext2(), sCourseArgu, (x) -> reloadCoursePrices(sCourseArgu, position, x));
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // Headers are created in the same order that getTitleWidths is indexed. Only the
        // lecture-type header is clickable, and it opens the filter menu.
        createHeaderText(SkinUtils.getString(R.string.description_kcmc), getTitleWidths()[0]);
        createHeaderText(SkinUtils.getString(R.string.title_financial_creatuser), getTitleWidths()[1]);
        addHeaderText(SkinUtils.getString(R.string.description_kclx), getTitleWidths()[2], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showFilterMenu(v);
            }
        });
        createHeaderText(SkinUtils.getString(R.string.title_financial_coursepricing), getTitleWidths()[3]);


        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView.setDividerHeight(SizeUtils.scaleWidth(getContext2().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));
        // The list requests pages of 20 through this fragment's loadPage and renders rows through
        // its createCellView and bindCell.
        courseList = new PagedListView<>(activity, this, this, listView, 20);
        if (courseSelectListener != null) {
            courseList.setItemSelectListener(courseSelectListener);
        }
        // The first empty state always offers the create link, which matches the initial all
        // filter.
        showEmptyState(true);
        // Only the first page is requested here; later pages and reloads go through the list.
        courseList.loadNextPage();

        // 搜索按钮
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showSearchDialog();
            }
        });

        // 收到消息 42 且参数为 true 时重新加载列表
        getContext2().registerCallback(42, new Callback() {
            @Override
            public void onMessage(int event, Object param) {
                // The message is ignored once release2 has cleared courseList, and for any
                // parameter other than Boolean true.
                if (param instanceof Boolean && (Boolean) param && courseList != null) {
                    courseList.resetAndLoad();
                }
            }
        });
    }

    @Override
    public void bindCell(int index, View v, SCourseArgu course) {
        // Cells whose tag is not a CourseItemHolder are left unchanged.
        if (v.getTag() instanceof CourseItemHolder) {
            CourseItemHolder holder = (CourseItemHolder) v.getTag();
            holder.bind(index, course, selectedCourseIds.contains(course.id));
            if (course.coursePrices != null && course.coursePrices.size() > 0) {
                    String pricePackageName;
                // Only the first price is described, followed by the total number of prices. With
                // quantity 1, the text shows the unit price and the price type name. Otherwise it
                // shows the total price and puts the formatted quantity before the type name; for
                // example, quantity 10 and a total of 500 show 500 with a unit made of the
                // formatted 10 followed by the type name.
                if (course.coursePrices.get(0).getQuantity().doubleValue() == 1.0){
                    pricePackageName = String.format(SkinUtils.getString(R.string.description_course_price), course.coursePrices.get(0).getPriceName(),
                            PriceFormat.Companion.formatNullableDouble(course.coursePrices.get(0).getPrice()),
                            course.coursePrices.get(0).getPriceType().getTypeName(),
                            course.coursePrices.size());
                }else {
                    pricePackageName = String.format(SkinUtils.getString(R.string.description_course_price), course.coursePrices.get(0).getPriceName(),
                            PriceFormat.Companion.formatNullableDouble(course.coursePrices.get(0).getTotalPrice()),
                            PriceFormat.Companion.formatNullableDouble(course.coursePrices.get(0).getQuantity()) +
                                    course.coursePrices.get(0).getPriceType().getTypeName(),
                            course.coursePrices.size());
                }
                holder.priceTitleTv.setText(pricePackageName);
                holder.priceTitleTv.setVisibility(View.VISIBLE);
                holder.priceSettingLayout.setVisibility(View.GONE);

                SkinUtils.setTextColor(holder.nameTv, R.color.ls_color_black);
                SkinUtils.setTextColor(holder.creatorTv, R.color.ls_color_black);
                SkinUtils.setTextColor(holder.lectureTypeTv, R.color.ls_color_black);
            } else {
                holder.priceTitleTv.setVisibility(View.GONE);
                holder.priceSettingLayout.setVisibility(View.VISIBLE);
                holder.priceSettingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (AppBootstrap.userSession.hasManagePermission()) {
                            openChargeModeSetting(course, index);
                        } else {
                            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_gkkcwszdjqlxgly));
                        }
                    }
                });

                SkinUtils.setTextColor(holder.nameTv, R.color.ls_color_black);
                SkinUtils.setTextColor(holder.creatorTv, R.color.ls_color_black);
                SkinUtils.setTextColor(holder.lectureTypeTv, R.color.ls_color_black);
            }
            if (holder.priceCellRoot != null) {
                holder.priceCellRoot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gives the list its onReady call and then clears the field. Callbacks that arrive later check
     * for null and do nothing.
     */
    @Override
    public void release2() {
        super.release2();
        if (courseList != null) {
            courseList.onReady();
            courseList = null;
        }
    }

    @Override
    public Class<?> getCellClass() {
        return (CourseItemHolder.class);
    }

    @Override
    public View createCellView(ViewGroup parent) {
        CourseItemHolder holder = new CourseItemHolder();
        if (compactCell) {
            return holder.createViewWithoutCheckBox(getLayoutInflater2(), parent);
        }
        return holder.createView(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View cell, boolean bVisible) {
    }

    /**
     * Every stop, including the calls from the search dialog and clearSearch, restarts the list
     * from the first page with the current filter and keyword.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (courseList != null) {
            courseList.resetAndLoad();
        }
    }

    /**
     * Without a group the ID is sent as null, and the bind status sent is always all.
     */
    @Override
    public void loadPage(int skip, int limit, ListCallback<SCourseArgu> callBack) {
        ServiceRegistry.ticketService.listBoundCourses(lectureType, skip, limit, searchKeyword,
                groupInfo == null ? null : groupInfo.getID(), eBindStatus.all,
                new ServiceCallback<CourseListResponse>() {
                    @Override
                    public void onResult(CourseListResponse r, Exception ex) {
                        if (ErrorHandler.handleErrorWithMessage(getContext2(),
                                r, ex, SkinUtils.getString(R.string.description_hqkc))) {
                            // Series filtering runs first and the fixed release exclusions second.
                            // A failure reports null data, with the exception wrapped in a
                            // ServiceResult.
                            List<SCourseArgu> list = SeriesFilter.filterCourses(r.courses);
                            callBack.onDataLoaded(removeExcludedCourses(list), null);
                        } else {
                            callBack.onDataLoaded(null, new ServiceResult(ex));
                        }
                    }
                });
    }
}
