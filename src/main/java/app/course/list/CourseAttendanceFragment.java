/*
 * Builds a course's attendance screen as a tab container. It always has a lecture list tab, and
 * adds an attendance summary tab when the current user passes a permission check on the course
 * teacher's id. Header buttons are created according to permissions: an edit toggle, an add button
 * tied to the lecture page, and an attendance-table button on the summary tab. The lecture page
 * reports its item count through a listener, which rewrites the first tab's title. Tab selection
 * shows the edit toggle only while the lecture list is showing.
 */
package app.course.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.progress.LectureAttendActivity;

import app.permission.Permissions;
import app.ui.fragment.TabMenuPageFragment;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

/**
 * 选课出勤类
 */
public class CourseAttendanceFragment extends TabMenuPageFragment {

    /**
     * The course whose teacher id feeds all three permission checks here; its id and lecture type
     * are also passed to the pages and handlers.
     */
    private final SArrangedCourse course;
    private LectureListPage attendancePage;
    /**
     * Stays null when the edit permission check fails, which is why the tab listener tests it for
     * null before changing its visibility.
     */
    private ColorFiltButton editButton;
    private ColorFiltButton addButton;

    public CourseAttendanceFragment(BaseActivity context, SArrangedCourse _course) {
        super(context);
        course = _course;
    }

    @Override
    public void initPages() {
        attendancePage = new LectureListPage(activity, course);

        // Each count report goes to updateListTitle, which relabels tab 0, so the lecture page
        // must remain the first tab added.
        attendancePage.setCountListener(this::updateListTitle);

        if (Permissions.canEditLectures(course.teacher.userId)) {
            editButton = createIconButton(R.string.button_s_chu);
            SkinUtils.setText(editButton, R.string.button_s_chu);
            editButton.setOnClickListener(this::onEditClick);
        }

        if (canAddLecture(course)) {
            if (addButton == null) {
                addButton = addButton(attendancePage, R.string.button_x_zeng);
                // The add handler is supplied by the lecture page, which is told whether the
                // course's lecture type is live.
                addButton.setOnClickListener(attendancePage.getAddClickListener(course.lectureType.isLive()));
            }
        }

        addTab(SkinUtils.getString(R.string.title_kjlb), attendancePage);
        if (Permissions.canAccessFeatureWithUser(course.teacher.userId)) {
            String t0 = SkinUtils.getString(R.string.title_cqhz);
            CourseMemberListFragment view = new CourseMemberListFragment(activity, course.id);
            addTab(t0, view);
            // A local button, separate from the addButton field, that opens the attendance table
            // for this course.
            ColorFiltButton addButton = addButton(view, R.string.button_cqb);
            addButton.setOnClickListener(this::onAttendanceTableClick);
        }

        setItemListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View v, UISubviewBase p) {
                if (editButton != null) {
                    // Visible only while the lecture list page is selected; selecting any other
                    // page hides it.
                    editButton.setVisibility(p instanceof LectureListPage ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onTabUnselected(View v, UISubviewBase p) {

            }
        });
    }

    /**
     * Series courses never allow adding lectures. For other open types, the key-based permission
     * on the teacher's id decides.
     */
    private boolean canAddLecture(SArrangedCourse course) {
        if (course.openType == eCourseOpenType.seriesCourses) {
            return false;
        }
        return Permissions.canAccessByKey(course.teacher.userId);
    }

    /**
     * 切换标签标题，显示课次数
     */
    private void updateListTitle(int count) {
        // A count of zero or less leaves the tab title as initPages set it. For example, a count
        // of 3 gives the list title followed by the title_course_list_count string formatted with
        // 3.
        if(count>0) {
            TextView view = (TextView) getTabMenuView().getTabView(0);
            view.setText(String.format("%s%s", SkinUtils.getString(R.string.title_kjlb),
                    String.format(SkinUtils.getString(R.string.title_course_list_count), count)));
            // 重新设置宽度
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // WRAP_CONTENT, so the tab widens to fit the longer title with its count.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(layoutParams);
        }
    }

    private void onEditClick(View v) {
        ClickTracker.onClick(v);
        // The label is read after toggling, so it reflects the state just entered: button_q_xiao
        // while editing, button_s_chu otherwise.
        attendancePage.toggleEditMode();
        SkinUtils.setText(editButton, attendancePage.isEditing ? R.string.button_q_xiao : R.string.button_s_chu);
    }

    private void onAttendanceTableClick(View v) {
        ClickTracker.onClick(v);
        // Opens the attendance activity with the course as held by the lecture page rather than
        // the field.
        LectureAttendActivity.start(this.activity, attendancePage.getCourse());
    }
}
