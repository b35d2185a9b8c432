/*
 * A right-side fragment that lists course series as an expandable list in a pull-to-refresh
 * RecyclerView. It loads every series on start and on refresh, rebuilding `parents` with collapsed
 * entries. Tapping a collapsed series fetches its courses and expands it, and selectedIndex lets
 * expanding one series collapse the last one. Course rows lead to a scheduling menu or screen, the
 * course outline, or the charge-mode editor, and a confirmed edit reloads that series' courses.
 * Each request shows the loading view, and its callback hides it.
 */
package app.course.manager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SeriesParent;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.course.courselist.ChargeModeSettingActivity;
import com.quanevan.tyty.inst.ui.course.courselist.adapter.SeriesCourseChildAdapter;
import com.quanevan.tyty.inst.ui.course.courselist.adapter.SeriesCourseParentAdapter;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.opw.beans.CourseParam;
import com.quanevan.tyty.inst.ui.opw.ui.CourseOutlineActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.lecture2.ActiveCodeHelper;
import app.ui.fragment.RightBaseFragment2;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import resource.SkinUtils;
import tracking.ClickTracker;

public class SeriesCourseManagerCard extends RightBaseFragment2 implements OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;

    private SeriesCourseParentAdapter parentAdapter;

    /**
     * Index in parents of the last expanded or toggled series, or -1 for none. It is reset on
     * every series reload, because old indices no longer match.
     */
    private int selectedIndex = -1;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<SeriesParent> parents = new ArrayList<>();

    public SeriesCourseManagerCard(BaseActivity baseActivity) {
        super(baseActivity, R.layout.course_subview_series_course_manager_card);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        refreshLayout = (SmartRefreshLayout) findView3(R.id.srl_refresh);
        recyclerView = (RecyclerView) findView3(R.id.rv_data);
        emptyView = (TextView) findView3(R.id.tv_empty);

        recyclerView.setHasFixedSize(true);
        // Default item params are overridden to full width and wrapped height.
        LinearLayoutManager parentLayoutManager = new LinearLayoutManager(getContext2()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        parentLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(parentLayoutManager);

        refreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used; all series come in a single request.
        refreshLayout.setEnableLoadMore(false);
        loadSeries();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout event) {
        loadSeries();
    }

    private void loadSeries() {
        // Each request path calls showLoadingView before sending and hideLoadingView in its
        // callback, so the two stay paired.
        showLoadingView();
        ServiceRegistry.ticketService.listCourseSeriesPage(0, 0, this::onSeriesLoaded);
    }

    private SeriesCourseParentAdapter.OnSeriesClickListener parentListener = new SeriesCourseParentAdapter.OnSeriesClickListener() {
        @Override
        public void onSeriesClick(SeriesParent series, int pos) {
            // Rows without series data are ignored.
            if (series == null || series.getSeries() == null) {
                return;
            }

            // A collapsed series is not expanded here. onCoursesLoaded expands it only if courses
            // come back.
            if (!series.isExpand()) {
                loadCourses(series.getSeries().getSeriesId(), pos);
            } else {
                // The tapped series is already expanded, so this toggle collapses it. It still
                // becomes selectedIndex.
                series.setExpand(!series.isExpand());
                parentAdapter.notifyItemRangeChanged(pos, 1);

                if (selectedIndex > -1 && selectedIndex != pos) {
                    parents.get(selectedIndex).setExpand(false);
                    parentAdapter.notifyItemRangeChanged(selectedIndex, 1);
                }
                selectedIndex = pos;
            }
        }
    };

    private SeriesCourseChildAdapter.OnCourseActionListener childListener = new SeriesCourseChildAdapter.OnCourseActionListener() {
        @Override
        public void onCourseClick(SCourseArgu course, View view, int childPosition, int parentPosition) {
            // Available courses go to scheduling. Others are passed by id to
            // ActiveCodeHelper.loadCourseBook.
            if (course.isAvailable()) {
                showScheduleMenu(view, course);
            } else {
                ActiveCodeHelper.loadCourseBook(getContext2(), course.id);
            }
        }

        @Override
        public void onMoreClick(SCourseArgu course, View menuLayout, int childPosition, int parentPosition) {

            SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();

            builder.addItem(SkinUtils.getString(R.string.button_ckjc), v -> {
                ClickTracker.onClick(v);
                openCourseOutline(course);
            });

            // Restricted sessions get only the outline item, with no price editing.
            if (!AppBootstrap.userSession.isRestricted()) {
                builder.addItem(SkinUtils.getString(R.string.button_edit_price), v -> {
                    ClickTracker.onClick(v);
                    editCoursePrice(course, parentPosition);
                });
            }

            builder.setStyle(LSSheetMenu.Style.itemStyle);
            builder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.en ? 280 : 180);
            builder.setActivityAndAnchor(getContext2(), menuLayout);
            builder.buildDropDownDimmed();
        }

        @Override
        public void onOutlineClick(SCourseArgu course, int childPosition, int parentPosition) {
            openCourseOutline(course);
        }

        @Override
        public void onPriceClick(SCourseArgu course, int childPosition, int parentPosition) {
            // The third argument is true only for unrestricted sessions. Both onEdit and onAdd
            // open the same editor with the row's course and ignore argu.
            PricingDialog.show(getContext2(), course, AppBootstrap.userSession.isRestricted() == false, new PricingDialog.PricingListener() {
                @Override
                public void onEdit(SCourseArgu argu) {
                    editCoursePrice(course, parentPosition);
                }

                @Override
                public void onAdd(SCourseArgu argu) {
                    editCoursePrice(course, parentPosition);
                }
            });
        }
    };

    private void openCourseOutline(SCourseArgu course) {
        showLoadingView();
        // The error argument is not checked, so the outline screen opens with whatever response
        // arrives.
        ServiceRegistry.ticketService.listCourseBooks(course.id, 0, 0, (cbr, e) -> {
            onOutlineBooksLoaded(course, cbr, e);
        });
    }

    private void editCoursePrice(SCourseArgu course, int position) {
        openChargeModeSetting(course, position);
    }

    private void onChargeModeConfirmed(int position, boolean hasSet) {
        // The position is checked against the current size, because a refresh can rebuild parents
        // while the editor is open. The course list is reloaded only when the editor reports a
        // change.
        if (hasSet && position < parents.size() && parents.get(position).getSeries() != null) {
            loadCourses(parents.get(position).getSeries().getSeriesId(), position);
        }
    }

    private void onSeriesLoaded(SeriesResponse sr, Exception e) {
        // The list is cleared even on failure, so a failed load shows the empty view.
        if (!parents.isEmpty()) {
            parents.clear();
        }
        selectedIndex = -1;

        // Series are added only when the error handler accepts the response.
        if (ErrorHandler.handleErrorWithPromptE(getContext2(), sr, e)) {
            if (sr.getSeriesList() != null) {
                for (SeriesResponse.Series series : sr.getSeriesList()) {
                    // Each entry starts with an empty course list and collapsed; courses load on
                    // first expand.
                    SeriesParent seriesParent = new SeriesParent(series, new ArrayList<>(), false);
                    parents.add(seriesParent);
                }
            }
        }

        if (parents.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The adapter is created once and bound to parents. Later loads only notify it.
        if (parentAdapter == null) {
            parentAdapter = new SeriesCourseParentAdapter(getContext2(), parents, parentListener, childListener);
            recyclerView.setAdapter(parentAdapter);
        } else {
            parentAdapter.notifyDataSetChanged();
        }

        // This runs on the first load as well as on pull-to-refresh.
        refreshLayout.finishRefresh(true);
        hideLoadingView();
    }

    private void onCoursesLoaded(int position, CourseResponse cr, Exception e) {
        if (ErrorHandler.handleErrorWithPromptE(getContext2(), cr, e)) {
            if (cr.getCourseList() != null) {
                List<SCourseArgu> children = new ArrayList<>();
                for (int i = 0; i < cr.getCourseList().size(); i++) {
                    CourseResponse.Course c = cr.getCourseList().get(i);
                    // Each course becomes an SCourseArgu with the response's shared back photo,
                    // the smart-classroom lecture type, and its own prices. Those prices are the
                    // current list that CourseUpdater.splitCoursePrices compares edits against.
                    SCourseArgu args = SCourseArgu.createWisdom(c);
                    args.appBackPhotoUrl = cr.getAppBackPhotoUrl();
                    args.lectureType = eLectureType.smartClassroom;
                    args.coursePrices = c.getCoursePrices();
                    children.add(args);
                }
                // An empty course list leaves the series collapsed and selectedIndex unchanged.
                if (!children.isEmpty()) {
                    parents.get(position).setCourseList(children);
                    parents.get(position).setExpand(true);
                    parentAdapter.notifyItemRangeChanged(position, 1);

                    // Only one series stays expanded: the previous one is collapsed and redrawn.
                    if (selectedIndex > -1 && selectedIndex != position) {
                        parents.get(selectedIndex).setExpand(false);
                        parentAdapter.notifyItemRangeChanged(selectedIndex, 1);
                    }
                    selectedIndex = position;
                }
            }
        }

        // Hidden on success, failure and empty results alike, to match the showLoadingView in
        // loadCourses.
        hideLoadingView();
    }

    public void loadCourses(String courseSeriesId, int position) {
        showLoadingView();
        ServiceRegistry.ticketService.listCourseWithLock(courseSeriesId, 0, 0, "", true,
                (cr, e) -> onCoursesLoaded(position, cr, e));
    }

    private void onOutlineBooksLoaded(SCourseArgu course, CourseBookListResponse cblr, Exception e) {
        hideLoadingView();
        CourseParam param = new CourseParam(course.id, course.appBackPhotoUrl, null, cblr);
        CourseOutlineActivity.start(getContext2(), param);
    }

    private void showScheduleMenu(View view, SCourseArgu course) {
        // Series courses get a four-item lecture-type menu. Other courses go straight to
        // scheduling with their own lecture type.
        if (course.openType == eCourseOpenType.seriesCourses) {
            LSSheetMenu menu = new LSSheetMenu(getContext2(),
                    new String[]{
                            SkinUtils.getString(R.string.enum_electuretype_offline),
                            SkinUtils.getString(R.string.button_online_one_to_one),
                            SkinUtils.getString(R.string.button_online_one_to_many),
                            SkinUtils.getString(R.string.enum_electuretype_public_course)});

            menu.setStyle(LSSheetMenu.Style.itemStyle);
            // The x and y offsets are scaled by dimenScaler so the drop-down sits alike across
            // screen sizes.
            menu.showAsDropDown(view, AppBootstrap.appRuntime.dimenScaler.scaleX(220), AppBootstrap.appRuntime.dimenScaler.scaleX(6));
            menu.setOnItemClickListener((parent, v, position, id) -> onScheduleTypeSelected(course, parent, v, position, id));
        } else {
            ScheduleCourseParam param = new ScheduleCourseParam(course.id, course.title, course.number, course.lectureType);
            // This branch runs only when openType is not seriesCourses, so this always sets false.
            param.isSmartClassroom = (course.openType == eCourseOpenType.seriesCourses);
            ScheduleToCourseV2Activity.startWithParam(getContext2(), param);
        }
    }

    // Menu positions follow the order of the items built in showScheduleMenu
    private void onScheduleTypeSelected(SCourseArgu course, AdapterView parent, View v, int position, long id) {
        ClickTracker.onItemClick(parent, v, position, id);

        // The course's own lecture type is kept for any position outside 0 to 3.
        eLectureType lType = course.lectureType;
        switch (position) {
            case 0:
                lType = eLectureType.offline;
                break;
            case 1:
                lType = eLectureType.one_to_one_live;
                break;
            case 2:
                lType = eLectureType.one_to_many_live;
                break;
            case 3:
                lType = eLectureType.public_course;
                break;
        }

        ScheduleCourseParam param = new ScheduleCourseParam(course.id, course.title, course.number, lType);
        // The menu is shown only for seriesCourses, so this is always true here.
        param.isSmartClassroom = (course.openType == eCourseOpenType.seriesCourses);
        ScheduleToCourseV2Activity.startWithParam(getContext2(), param);
    }

    private void openChargeModeSetting(SCourseArgu course, int position) {
        // This rewrites the lecture type on the shared course object, which stays changed in the
        // list after the editor closes.
        if (course.lectureType == eLectureType.live) {
            course.lectureType = eLectureType.public_course;
        }
        // The editor's result and the row position go to onChargeModeConfirmed, which decides
        // whether to reload.
        ChargeModeSettingActivity.start(getContext2(), course, hasSet -> onChargeModeConfirmed(position, hasSet));
    }
}
