/*
 * Runs a two-tab course management screen: tab 0 holds the lecture page and tab 1 the class card
 * page, and both share three header buttons for create, lock and filter. Each button click checks
 * which tab is selected and forwards to that tab's page. Button visibility and the lock label are
 * reset when a tab is selected, when the lecture page reports a type change through
 * LectureTypeListener, and when an activity result picks a new lecture type. The starting lecture
 * type comes from the intent and defaults to offline.
 */
package com.quanevan.tyty.inst.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import tracking.ClickTracker;

import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

import app.util.GsonUtils;
import resource.SkinUtils;

public class CourseManagerActivity extends HeaderTopMenuActivity implements LectureTypeListener {

    private CourseLectureTabsDialog lecturePresenter;
    private CourseTimeCardListPage classCardPresenter;

    private ColorFiltButton createButton;
    private ColorFiltButton lockButton;
    private ColorFiltButton filterButton;

    /**
     * Called by the lecture page's type listener. On the lecture tab the buttons follow the type
     * and lock flag; otherwise the class card settings apply, and create is shown only to users
     * who can create courses.
     */
    @Override
    public void onLectureTypeSelected(eLectureType lectureType, boolean isLectureLocked) {
        if (isLectureTabSelected()) {
            applyLockState(lectureType, isLectureLocked);
        } else {
            createButton.setVisibility(AppBootstrap.userSession.canCreateCourse() ? View.VISIBLE : View.GONE);
            lockButton.setVisibility(View.VISIBLE);
            filterButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The type changes only when the result is RESULT_OK, carries non-empty "Course" JSON and
        // parses to an SCourseArgu. Its lectureType is then selected with false as the first
        // argument.
        if (resultCode == RESULT_OK && lecturePresenter != null && data != null) {
            String argJson = data.getStringExtra("Course");
            if (!TextUtils.isEmpty(argJson)) {
                SCourseArgu argu = GsonUtils.fromJson(argJson, SCourseArgu.class);
                if (argu != null) {
                    lecturePresenter.selectLectureType(false, argu.lectureType);
                }
            }
        }
    }

    private void applyLockState(eLectureType lectureType, boolean isLectureLocked) {
        // Smart classroom lectures hide all three buttons; every other type shows them.
        if (eLectureType.smartClassroom.equals(lectureType)) {
            createButton.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
        } else {
            createButton.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.VISIBLE);
            filterButton.setVisibility(View.VISIBLE);
        }

        // The lock label follows the flag: button_q_xiao when locked, button_s_suo when not. The
        // lecture page's current fragment is then cleared.
        if (isLectureLocked) {
            lockButton.setText(R.string.button_q_xiao);
        } else {
            lockButton.setText(R.string.button_s_suo);
        }
        lecturePresenter.clearCurrentFragment();
    }

    private void onCreateClick(View v) {
        ClickTracker.onClick(v);
        // On the lecture tab this refreshes the current fragment; on the card tab it asks the card
        // page to add a card.
        if (isLectureTabSelected()) {
            lecturePresenter.refreshCurrentFragment();
        } else {
            classCardPresenter.onAddCardClick();
        }
    }

    private void onLockClick(View v) {
        ClickTracker.onClick(v);
        if (isLectureTabSelected()) {
            lecturePresenter.applyFilterButton(lockButton);
        } else {
            // The card page's search toggle is told whether a keyword is already set, with null as
            // the last argument.
            classCardPresenter.toggleSearch(lockButton, classCardPresenter.hasSearchKeyword(), null);
        }
    }

    private void onFilterClick(View v) {
        ClickTracker.onClick(v);
        if (isLectureTabSelected()) {
            lecturePresenter.setFilterButton(filterButton);
        } else {
            classCardPresenter.showCourseFilter(filterButton);
        }
    }

    public static void launch(BaseActivity activity) {
        Intent intent = new Intent(activity, CourseManagerActivity.class);
        activity.startActivity(intent);
    }

    /**
     * onCreate reads this back with eLectureType.valueOf, so the stored string must equal a
     * constant's name, or valueOf throws IllegalArgumentException.
     */
    public static void launchWithType(BaseActivity activity, eLectureType type) {
        Intent intent = new Intent(activity, CourseManagerActivity.class);
        intent.putExtra("KEY_LECTURE_TYPE", type.toString());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTabTitles(SkinUtils.getString(R.string.title_course_manage), SkinUtils.getString(R.string.title_class_card));

        String lectureType = getIntent().getStringExtra("KEY_LECTURE_TYPE");
        // Without the extra, the lecture page opens on offline.
        eLectureType selectLectureType = eLectureType.offline;
        if (!TextUtils.isEmpty(lectureType)) {
            selectLectureType = eLectureType.valueOf(lectureType);
        }
        // Pages are added in this order, so index 0 is the lecture page that isLectureTabSelected
        // tests for.
        lecturePresenter = new CourseLectureTabsDialog(activity, selectLectureType);
        addPage(lecturePresenter);
        classCardPresenter = new CourseTimeCardListPage(activity);
        addPage(classCardPresenter);
        switchToPage(0);
        lecturePresenter.setTypeChangeListener(this);
        getHeader().getTabBar().setOnItemClickListener((v, pos) -> onItemClick(v, pos));

        // The lock button starts with the unlocked label, button_s_suo.
        createButton = getHeader().addRightButton(R.string.button_c_jian);
        lockButton = getHeader().addRightButton(R.string.button_s_suo);
        filterButton = getHeader().addRightButton(R.string.button_shai_xuan);

        // Initial visibility uses only the starting type; later changes go through applyLockState
        // or the tab listener.
        updateButtonVisibility(selectLectureType);

        createButton.setOnClickListener(v -> onCreateClick(v));
        lockButton.setOnClickListener(v -> onLockClick(v));
        filterButton.setOnClickListener(v -> onFilterClick(v));
        setPageViewListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View container, UISubviewBase subView) {
                if (subView instanceof CourseLectureTabsDialog) {
                    // Reselecting the lecture tab reapplies its type and uses
                    // isCurrentFragmentSelected as the lock flag; through applyLockState this also
                    // clears the current fragment.
                    applyLockState(lecturePresenter.getCurrentLectureType(), lecturePresenter.isCurrentFragmentSelected());
                } else if (subView instanceof CourseTimeCardListPage) {
                    createButton.setVisibility(AppBootstrap.userSession.canCreateCourse() ? View.VISIBLE : View.GONE);
                    lockButton.setVisibility(View.VISIBLE);
                    filterButton.setVisibility(View.VISIBLE);

                    // On the card tab, the lock label shows button_q_xiao while a search keyword
                    // is set and button_s_suo otherwise.
                    if (classCardPresenter.hasSearchKeyword()) {
                        lockButton.setText(R.string.button_q_xiao);
                    } else {
                        lockButton.setText(R.string.button_s_suo);
                    }
                }
            }

            @Override
            public void onTabUnselected(View container, UISubviewBase subView) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both pages are released after super.onDestroy, each only if it was created.
        if (lecturePresenter != null) {
            lecturePresenter.release2();
        }
        if (classCardPresenter != null) {
            classCardPresenter.release2();
        }
    }

    private void onItemClick(View view, int index) {
        switchToPage(index);
    }

    /**
     * Applies the same visibility rule as applyLockState, without touching the lock label or the
     * fragment.
     */
    private void updateButtonVisibility(eLectureType selectLectureType) {
        if (eLectureType.smartClassroom.equals(selectLectureType)) {
            createButton.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
        } else {
            createButton.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.VISIBLE);
            filterButton.setVisibility(View.VISIBLE);
        }
    }

    public boolean isLectureTabSelected() {
        return getHeader().getTabBar().getmSelectIndex() == 0;
    }
}
