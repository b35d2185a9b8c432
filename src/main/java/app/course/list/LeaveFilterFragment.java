/*
 * Hosts two LectureListFragment tabs and one RemarkFilterPopup, and keeps one set of filter fields
 * that passes values between them. A tab click copies the chosen list's filter into the fields.
 * applyFilter loads those fields into the popup and shows it. The popup reports chosen values
 * through onFilterSubmit, and onFilterApplied pushes the fields onto the current list. initPages
 * must run before any click handler, because it creates the popup, both lists and the toolbar
 * buttons.
 */
package app.course.list;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.remark.RemarkFilterCallback;
import com.quanevan.tyty.inst.ui.course.remark.RemarkFilterPopup;

import app.permission.Permissions;
import app.schedule.NoScheduleRollCallDialog;
import app.ui.fragment.TabMenuPageFragment;

import tracking.ClickTracker;

public class LeaveFilterFragment extends TabMenuPageFragment implements RemarkFilterCallback, TabMenuPageFragment.TabClickListener {
    /**
     * Filter values for the list now shown. keyword starts empty and lectureType starts null, and
     * initPages seeds the popup with these starting values.
     */
    public String keyword = "";
    public eLectureType lectureType = null;
    public String courseId;
    public String groupId;
    public String lectureId;
    public String assignType;
    public String startDate;
    public String endDate;
    public String teacherId;
    public String classId;

    private LectureListFragment uncalledList;
    private LectureListFragment calledList;
    /**
     * The list that onFilterApplied writes to. initPages sets it to uncalledList, so it can be
     * used before any tab click.
     */
    private LectureListFragment currentList;
    private RemarkFilterPopup filterPopup;
    private ColorFiltButton mineFilterButton;
    private ColorFiltButton allFilterButton;
    private boolean showBackButton;
    private NoScheduleRollCallDialog.Callback rollCallCallback;

    public LeaveFilterFragment(BaseActivity context) {
        this(context, false);
    }

    public LeaveFilterFragment(BaseActivity context, boolean showBack) {
        super(context);

        // Stored once so every roll-call dialog shares the same callback. Whatever boolean it
        // reports, the view moves to tab 1, which is calledList.
        rollCallCallback = this::onFilterResult;
        showBackButton = showBack;
    }

    private void onFilterResult(boolean b) {
        selectTab(1);
    }


    private void onRollCallClick(View view) {
        ClickTracker.onClick(view);

        new NoScheduleRollCallDialog(getContext2(), true, null, rollCallCallback).show();
    }

    private void onFilterClick(View view) {
        ClickTracker.onClick(view);

        applyFilter();
    }


    @Override
    public void onTabClick(View view, int position) {
        // Positions other than 0 and 1 leave currentList unchanged, so the fields below are copied
        // again from the list already shown.
        switch (position) {
            case 0:
                currentList = uncalledList;
                break;

            case 1:
                currentList = calledList;
                break;
        }
        // Copying the list's own filter here means the next applyFilter opens the popup with this
        // tab's settings instead of the other tab's.
        keyword = currentList.keyword;
        lectureType = currentList.lectureType;
        courseId = currentList.courseId;
        groupId = currentList.groupId;
        lectureId = currentList.lectureId;
        assignType = currentList.assignType;
        startDate = currentList.startDate;
        endDate = currentList.endDate;
        teacherId = currentList.teacherId;
        classId = currentList.classId;
    }

    @Override
    public void onFilterApplied() {
        // Sends the fields last stored by onFilterSubmit, or copied on a tab click, to the visible
        // list only. The other tab keeps its own filter.
        currentList.setFilter(keyword, lectureType, courseId, groupId, lectureId, assignType,
                startDate, endDate, teacherId, classId);
    }

    @Override
    public void onFilterSubmit(String keyword, eLectureType lectureType, String courseId, String groupId, String lectureId,
                              String assignType, String startDate, String endDate, String recordStatus, String evaluationStatus,
                              String teacherId, String classId) {
        // Only stores the values. recordStatus and evaluationStatus are dropped, and the list
        // changes only when onFilterApplied runs.
        this.keyword = keyword;
        this.lectureType = lectureType;
        this.courseId = courseId;
        this.groupId = groupId;
        this.lectureId = lectureId;
        this.assignType = assignType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.teacherId = teacherId;
        this.classId = classId;
    }

    @Override
    public void showLoading(boolean visible) {
        if (visible) {
            showLoadingView();
        } else {
            hideLoadingView();
        }
    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);

        getContext2().finish();
    }

    @Override
    public void initPages() {
        filterPopup = new RemarkFilterPopup(getContext2(), AppBootstrap.isPortraitApp() ? allFilterButton : getRootView(), this);
        // The two empty strings fill the record and evaluation status slots, which this fragment
        // does not keep.
        filterPopup.setFilterState(new RemarkFilterPopup.FilterState(keyword, lectureType, courseId, groupId,
                lectureId, assignType, startDate, endDate, "", "", teacherId, classId));

        // The order of addTab calls fixes the positions onTabClick switches on: uncalledList is 0
        // and calledList is 1.
        uncalledList = new LectureListFragment(getContext2(), "nameless");
        addTab(R.string.title_subview_wwcdm, uncalledList);

        calledList = new LectureListFragment(getContext2(), "called");
        addTab(R.string.title_subview_ywcdm, calledList);
        currentList = uncalledList;

        mineFilterButton = createIconButton(R.string.button_no_course_roll_call);
        mineFilterButton.setOnClickListener(this::onRollCallClick);
        // The roll-call button is shown only when Permissions.canUseCoreFeature() returns true.
        mineFilterButton.setVisibility(Permissions.canUseCoreFeature() ? View.VISIBLE : View.GONE);

        allFilterButton = createIconButton(R.string.title_shaixuan);
        allFilterButton.setOnClickListener(this::onFilterClick);

        setTabClickListener(this);

        if (showBackButton) {
            getTitleImageButton().setVisibility(View.VISIBLE);
            getTitleImageButton().setOnClickListener(this::onBackClick);
        }
    }

    public void applyFilter() {
        // Refreshes the popup from the current fields before showing it, so it reflects any tab
        // switch since it was last opened. Portrait builds use the portrait popup and other builds
        // use the type popup.
        filterPopup.updateFilterState(new RemarkFilterPopup.FilterState(keyword, lectureType, courseId, groupId,
                lectureId, assignType, startDate, endDate, "", "", teacherId, classId));

        if (AppBootstrap.isPortraitApp()) {
            filterPopup.showPortraitFilterPopup();
        } else {
            filterPopup.showTypeFilterPopup();
        }
    }
}
