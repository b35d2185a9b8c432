/*
 * Tab page for one arranged course. createTabs adds a lecture list tab and, if access is granted
 * for the course teacher's user id, a member list tab with an extra tab view. The lecture list
 * reports its total through a listener that rewrites the first tab's title. A page-change listener
 * shows filterButton only while the selected subview is an ArrangedLectureList.
 */
package app.course.view;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.progress.LectureAttendActivity;

import tracking.ClickTracker;
import app.course.list.CourseMemberListFragment;
import app.permission.Permissions;

import java.util.Objects;

import resource.SkinUtils;

import telvoria.TabFragment2;

import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

public class CourseTabFragment extends TabFragment2 {
    private final SArrangedCourse course;
    /**
     * sessionKey is only handed on to the lecture list that createTabs builds.
     */
    private String sessionKey;
    private ArrangedLectureList lectureList;
    private ColorFiltButton filterButton;

    public CourseTabFragment(BaseActivity activity, SArrangedCourse course, String sessionKey) {
        super(activity);
        this.course = course;
        this.sessionKey = sessionKey;
    }

    /**
     * Only positive totals append a count, so a total of zero restores the plain title from
     * createTabs. For example, a total of 5 appends the formatted count to the base title.
     */
    private void updateTabTitle(int total) {
        String title = SkinUtils.getString(R.string.title_kjlb);
        if (total > 0) {
            title = String.format("%s%s", SkinUtils.getString(R.string.title_kjlb), String.format(SkinUtils.getString(R.string.title_course_list_count), total));
        }
        // Index 0 is the lecture list tab because createTabs adds it first. requireNonNull throws
        // if the tab layout has no tab at that index.
        TabLayout.Tab tab = getTabLayout().getTabAt(0);
        Objects.requireNonNull(tab).setText(title);
    }

    private void onAttendClick(View v) {
        ClickTracker.onClick(v);
        // The course comes from lectureList and not the course field, so lectureList must already
        // be set by createTabs before a click arrives.
        LectureAttendActivity.start(activity, lectureList.getArrangedCourse());
    }

    @Override
    public void createTabs() {
        lectureList = new ArrangedLectureList(activity, course, sessionKey);
        // Each total the list reports goes to updateTabTitle through this method reference.
        lectureList.setTotalListener(this::updateTabTitle);
        addTab(SkinUtils.getString(R.string.title_kjlb), lectureList);

        // course.teacher must be non-null here, or reading userId throws.
        if (Permissions.canAccessFeatureWithUser(course.teacher.userId)) {
            String title = SkinUtils.getString(R.string.title_cqhz);
            CourseMemberListFragment fragment = new CourseMemberListFragment(activity, course.id);
            addTab(title, fragment);
            // The extra tab view uses the button_cqb label and starts hidden. When it is shown, a
            // click records the tap and opens the attendance screen.
            View tabContentView = createTabView(fragment, R.string.button_cqb);
            tabContentView.setVisibility(View.GONE);
            tabContentView.setOnClickListener(v->{
                onAttendClick(v);
            });
        }

        setPageChangeListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View tab, UISubviewBase subview) {
                // filterButton is checked for null because nothing in createTabs assigns it.
                if (filterButton != null) {
                    filterButton.setVisibility(subview instanceof ArrangedLectureList ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onTabUnselected(View tab, UISubviewBase subview) {

            }
        });
    }

}
