/*
 * A right-hand list panel that pages through a group's bound courses and can filter them by
 * lecture type and keyword. onRootViewReady builds the header, creates a PagedListView with this
 * class as both loader and cell renderer, and starts the first page. loadPage then asks the ticket
 * service for each page and drops series and excluded courses before handing rows back. The
 * lecture-type menu, the search dialog and a registered callback all change lectureType or
 * keyword, then reset the pager so paging starts over with the new query. bindCell draws each row
 * and marks courses the group already has.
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
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.CourseListResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.ConfigManager;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener.eContentStyle;
import com.quanevan.tyty.inst.ui.course.CourseActivity;

import app.ui.fragment.RightBaseFragment2;
import app.handler.Callback;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.course.filter2.SeriesFilter;
import app.util.DefaultIconRes;
import resource.SkinUtils;
import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 组课程选择界面
 */
public class GroupCourseSelector extends RightBaseFragment2 implements PagedLoader<SCourseArgu>, CellRenderer<SCourseArgu> {
    /**
     * Owns paging and row recycling; it is null before onRootViewReady and again after release2,
     * so onStop checks it first.
     */
    private PagedListView<SCourseArgu, ListView> pageLoader;
    private ColorFiltButton filterButton;
    /**
     * The current type filter, sent with every page request and used to pick the menu's initial
     * highlighted row.
     */
    private eLectureType lectureType;
    private ItemSelectListener<SCourseArgu> selectListener;
    private boolean selectable;
    private SGroupInfo groupInfo;
    /**
     * Built on the first menu open and then reused, so the choice of menu entries is fixed by the
     * group size seen at that moment.
     */
    private String[] menuItems;
    /**
     * Ids checked by bindCell to draw a row as selected.
     */
    private Set<String> selectedIds = new HashSet<>();

    /**
     * 排除发布id为 86147、86100、85980、85978、85869 的课程
     **/
    private List<SCourseArgu> filterExcluded(List<SCourseArgu> courses) {
        // A new list is always returned, so a null input gives an empty list rather than null.
        List<SCourseArgu> filterCourses=new ArrayList<>();
        if(courses!=null){
            for (SCourseArgu course:courses){
                if (!"86147".equals(course.releaseId)
                        && !"86100".equals(course.releaseId)
                        && !"85980".equals(course.releaseId)
                        && !"85978".equals(course.releaseId)
                        && !"85869".equals(course.releaseId)) {
                    filterCourses.add(course);
                }
            }
        }
        return filterCourses;
    }

    /**
     * Kept in step with menuItems by index: a tap on menu entry i sets lectureType to
     * lectureTypes[i]. showTypeMenu replaces this array when it builds the menu.
     */
    private eLectureType[] lectureTypes = new eLectureType[]{
            eLectureType.all,
            eLectureType.offline,
            eLectureType.one_to_one_live,
            eLectureType.one_to_many_live,
            eLectureType.public_course,
            eLectureType.smartClassroom
    };
    /**
     * Null means no keyword filter; it is only set to a non-empty string from the search dialog.
     */
    private String keyword = null;

    public GroupCourseSelector(BaseActivity context, ColorFiltButton filterButton, SGroupInfo groupInfo, eLectureType lectureType, boolean selectable, ItemSelectListener<SCourseArgu> selectListener) {
        super(context);
        this.filterButton = filterButton;
        this.selectListener = selectListener;
        this.groupInfo = groupInfo;
        this.lectureType = lectureType;
        this.selectable = selectable;
    }

    /**
     * Falls back to 0 (the first entry) when the type is not in the current array, for example a
     * live type after the menu dropped the live entries.
     */
    private int indexOfLectureType(eLectureType type) {
        for (int i = 0; i < lectureTypes.length; i++) {
            if (lectureTypes[i] == type)
                return i;
        }
        return 0;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // create list header
        createHeaderText(SkinUtils.getString(R.string.description_kcmc), 6);
        createHeaderText("", 1);
        // Only a selectable panel makes the type header tappable to open the type menu; otherwise
        // it is plain text.
        if (this.selectable) {
            String hint = SkinUtils.getString(R.string.description_kclx);
            addHeaderText(hint, getColumnWeights()[1], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    showTypeMenu(v);
                }
            });

        } else {
            createHeaderText(SkinUtils.getString(R.string.description_kclx), getColumnWeights()[1]);
        }
        createHeaderText(SkinUtils.getString(R.string.description_zkjs), getColumnWeights()[2]);

        createHeaderText(SkinUtils.getString(R.string.title_financial_creatuser), getColumnWeights()[3]);
        getHeaderView().setBackground(SkinUtils.getDrawable(R.drawable.top_list_header_bg_f7f9fd));

        PullToRefreshListView lv = (PullToRefreshListView) createContentView(eContentStyle.ePullToRefreshList);
        lv.setDividerHeight(0);

        // Requests pages of 20 rows through loadPage and draws rows through createCellView and
        // bindCell.
        pageLoader = new PagedListView<>(activity, this, this, lv, 20);
        if (selectListener != null) pageLoader.setItemSelectListener(selectListener);
        // The empty state is set up before the first load, so an empty first page already shows
        // the create-course prompt.
        updateEmptyState(true);
        pageLoader.loadNextPage();

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleSearch();
            }
        });

        // Only a Boolean true payload reloads the list from the first page; any other payload is
        // ignored.
        getContext2().registerCallback(42, new Callback() {
            @Override
            public void onMessage(int messageId, Object args) {
                if (args instanceof Boolean && (Boolean) args) {
                    pageLoader.resetAndLoad();
                }
            }
        });
    }

    /**
     * true shows the empty text with a create prompt whose action opens CourseActivity; false
     * shows the empty text alone with a no-op action.
     */
    private void updateEmptyState(boolean show) {
        if (show) {
            pageLoader.showEmptyStateDetailed(DefaultIconRes.getDefaultIconRes(101), "", SkinUtils.getString(R.string.description_zwkglkc) + SkinUtils.getString(R.string.description_tocreat), SkinUtils.getColor(R.color.ls_color_theme), true,
                    integer -> openCourseActivity(integer), SkinUtils.getString(R.string.description_tocreat));
        } else {
            pageLoader.showEmptyStateDetailed(DefaultIconRes.getDefaultIconRes(101), "", SkinUtils.getString(R.string.description_zwkglkc), SkinUtils.getColor(R.color.ls_color_theme), true,
                    integer -> doNothing(integer), "");
        }
    }

    private boolean searching;

    /**
     * searching is set before the dialog gives a value, so a cancelled or empty entry still leaves
     * it true and the next tap clears the search instead of opening the dialog again.
     */
    private void toggleSearch() {
        if (searching) {
            searching = false;
            clearSearch();
        } else {
            searching = true;
            InputDialog inputDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkcmcjxss), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String value) {
                    // An empty entry changes nothing. A non-empty one stores the keyword, turns
                    // the button into a cancel button and reloads through onStop.
                    if (!TextUtils.isEmpty(value)) {
                        SkinUtils.setText(filterButton, R.string.button_q_xiao);
                        keyword = value;
                        onStop();
                    }
                }
            });
            inputDialog.setCheckLength(false);
            inputDialog.show();
        }
    }

    /**
     * Puts the button text back, drops the keyword and reloads through onStop, so the next page
     * request has no keyword.
     */
    private void clearSearch() {
        SkinUtils.setText(filterButton, R.string.button_s_suo);
        keyword = null;
        onStop();
    }


    @Override
    public Class<?> getCellClass() {
        return CourseSelectCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        CourseSelectCell cell = new CourseSelectCell();
        return cell.createView(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int position, View cellView, SCourseArgu course) {
        // Only views made by createCellView carry a CourseSelectCell tag; rows without one are
        // left as they are.
        if (cellView.getTag() instanceof CourseSelectCell) {
            CourseSelectCell cell = (CourseSelectCell) cellView.getTag();
            cell.bind(position, course, selectedIds.contains(course.id));

            // The tag is shown only when the group reports this course id as already associated
            // with it; with no group it is always hidden.
            if (groupInfo != null && groupInfo.isAssociatedCourse(course.id)) {
                cell.tagText.setVisibility(View.VISIBLE);
            } else {
                cell.tagText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public void onStop() {
        super.onStop();
        if (pageLoader != null) {
            pageLoader.resetAndLoad();
        }
    }

    @Override
    public void release2() {
        super.release2();
        if (pageLoader != null) {
            // The pager is nulled after onReady so a later onStop does not try to reload it.
            pageLoader.onReady();
            pageLoader = null;
        }
    }

    /**
     * Indexes 1 to 3 of this array are used as the weights for the type, teacher and creator
     * header columns.
     */
    private float[] getColumnWeights() {
        return CourseSelectCell.getPaddings();
    }

    @Override
    public void loadPage(int index, final int itemCount, final ListCallback<SCourseArgu> callback) {

        // The keyword may be null and the group id is null when there is no group; the page index
        // and size come straight from the pager.
        ServiceRegistry.ticketService.listBoundCourses(lectureType, index, itemCount, keyword, groupInfo == null ? null : groupInfo.getID(), null, new ServiceCallback<CourseListResponse>() {
            @Override
            public void onResult(CourseListResponse result, Exception ex) {
                // The success branch runs the courses through SeriesFilter and then
                // filterExcluded. The failure branch reports no data and wraps the exception so
                // the pager can show the error.
                if (com.quanevan.service.common.ErrorHandler.handleErrorWithMessage(getContext2(), result, ex, SkinUtils.getString(R.string.description_hqkc))) {
                    List<SCourseArgu> courses = SeriesFilter.filterCourses(result.courses);
                    callback.onDataLoaded(filterExcluded(courses), null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(ex));
                }
            }
        });
    }

    private void showTypeMenu(View v) {
        if (menuItems == null) {
            if (groupInfo != null) {
                // studentCount must be empty or a plain integer. Example with a limit of 50: a
                // count of 80 (over 1 and over 50) gives 4 entries with no live types; 30 gives 5
                // entries adding one-to-many live; 1 or empty gives all 6 entries.
                int populationCount = AppBootstrap.userSession.institution.liveStudentUpperLimit;
                int groupMemberCount = !TextUtils.isEmpty(groupInfo.studentCount) ? Integer.parseInt(groupInfo.studentCount) : 0;
                if (groupMemberCount > 1) {
                    if (groupMemberCount > 1 && groupMemberCount > populationCount) {
                        menuItems = new String[]{
                                SkinUtils.getString(R.string.description_q_bu),
                                SkinUtils.getString(R.string.description_x_xia), SkinUtils.getString(R.string.description_x_shang),
                                ConfigManager.getItemTitle(eMainItemActionType.seriesCourses)};
                        lectureTypes = new eLectureType[]{eLectureType.all, eLectureType.offline, eLectureType.public_course, eLectureType.smartClassroom};
                    } else {
                        menuItems = new String[]{
                                SkinUtils.getString(R.string.description_q_bu),
                                SkinUtils.getString(R.string.description_x_xia), SkinUtils.getString(R.string.title_online_one_to_many),
                                SkinUtils.getString(R.string.description_x_shang), ConfigManager.getItemTitle(eMainItemActionType.seriesCourses)};
                        lectureTypes = new eLectureType[]{eLectureType.all, eLectureType.offline, eLectureType.one_to_many_live, eLectureType.public_course, eLectureType.smartClassroom};
                    }
                } else {
                    menuItems = new String[]{
                            SkinUtils.getString(R.string.description_q_bu),
                            SkinUtils.getString(R.string.description_x_xia),
                            SkinUtils.getString(R.string.title_online_one_to_one),
                            SkinUtils.getString(R.string.title_online_one_to_many),
                            SkinUtils.getString(R.string.description_x_shang),
                            ConfigManager.getItemTitle(eMainItemActionType.seriesCourses)};
                    lectureTypes = new eLectureType[]{eLectureType.all, eLectureType.offline, eLectureType.one_to_one_live, eLectureType.one_to_many_live, eLectureType.public_course, eLectureType.smartClassroom};
                }
            } else {
                // This inner check always passes because the outer block only runs when menuItems
                // is null.
                if (menuItems == null) {
                    menuItems = new String[]{
                            SkinUtils.getString(R.string.description_q_bu),
                            SkinUtils.getString(R.string.description_x_xia),
                            SkinUtils.getString(R.string.title_online_one_to_one),
                            SkinUtils.getString(R.string.title_online_one_to_many),
                            SkinUtils.getString(R.string.description_x_shang),
                            ConfigManager.getItemTitle(eMainItemActionType.seriesCourses)
                    };
                }
                lectureTypes = new eLectureType[]{
                        eLectureType.all,
                        eLectureType.offline,
                        eLectureType.one_to_one_live,
                        eLectureType.one_to_many_live,
                        eLectureType.public_course,
                        eLectureType.smartClassroom
                };
            }
        }

        SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
        for (int i = 0; i < menuItems.length; i++) {
            final int position = i;
            // The last position (series courses) is left out when series courses are disabled for the subject.
            if (i == menuItems.length - 1 && !AppBootstrap.subjectModelConfig.hasSeriesCourses()) {
                continue;
            }
            menuBuilder.addItem(menuItems[position], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    lectureType = lectureTypes[position];
                    // The smart classroom type shows the empty state without the create-course
                    // prompt; every other type shows it with the prompt.
                    updateEmptyState(!eLectureType.smartClassroom.equals(lectureType));
                    pageLoader.resetAndLoad();
                }
            });
        }
        menuBuilder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        menuBuilder.setWidth(220);
        menuBuilder.setActivityAndAnchor(getContext2(), v);
        // The row for the current lectureType is highlighted, or the first row when that type is
        // not in the current array.
        menuBuilder.buildWithOffset(indexOfLectureType(lectureType));
    }

    private void openCourseActivity(Integer i) {
        startActivity2(new Intent(getContext2(), CourseActivity.class));
    }

    private static void doNothing(Integer integer) {

    }
}
