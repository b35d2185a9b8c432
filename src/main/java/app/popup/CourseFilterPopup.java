/*
 * Shows a filter popup with a teacher row and a course row that can be hidden. Tapping a row opens
 * a UserSelectPopup or CourseSelectPopup, and the pick is stored in selectedUser or selectedCourse
 * and written into that row's name text in the theme colour. The picks stay inside the popup until
 * the filter button passes both to the FilterListener, either of them possibly null, and dismisses
 * the popup. The reset button clears both picks and restores the placeholder text. setFilter
 * preloads picks and, like refreshLabels, redraws both rows and applies showCourseFilter to the
 * course row, its label and the divider.
 */
package app.popup;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * Filter Popup for course & teacher
 */
public class CourseFilterPopup extends PopupWindow {


    /**
     * Receives the picks only when the filter button is tapped; an argument is null when that
     * choice was never made or was reset.
     */
    public interface FilterListener
    {
        void onFilterChanged(SUser bzr, SCourseArgu course);
    }

    /**
     * Window the child pickers are shown over; when it is null, a picker is still built and loaded
     * but showAtLocation is skipped, so nothing appears.
     */
    private View anchorView;
    /**
     * Needed to build the child pickers; only the three-argument constructor sets it.
     */
    private BaseActivity activity;

    /**
     * Read only by refreshLabels; false hides the course row, its label and the divider.
     */
    private boolean showCourseFilter;
    private AutoLinearLayout teacherRow, courseRow;
    private TextView teacherLabel, courseLabel;
    private TextView teacherNameText;
    private TextView courseNameText;
    private View divider;
    private ColorFilterTextView resetButton;
    private ColorFilterTextView filterButton;


    /**
     * Current picks; null means nothing is chosen, and the row then shows placeholder text in the
     * sub-main colour.
     */
    private SCourseArgu selectedCourse;
    private SUser selectedUser;
    private FilterListener listener;

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates pop_filter_class at wrap-content width and match-parent height, focusable. The
     * three fields are assigned after the delegated constructor has bound views and listeners,
     * which is fine because the listeners read them only on later clicks.
     */
    public CourseFilterPopup(BaseActivity activity, View anchorView, boolean showCourseFilter) {
        this(activity.getLayoutInflater().inflate(R.layout.pop_filter_class, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        this.anchorView = anchorView;
        this.showCourseFilter = showCourseFilter;
    }

    /**
     * Views are bound before listeners because bindListeners attaches handlers to the rows and
     * buttons that bindViews looks up.
     */
    public CourseFilterPopup(View itemLayout, int width, int height, boolean layout) {
        super(itemLayout, width, height, layout);

        bindViews(itemLayout);

        bindListeners();
    }


    private void bindViews(View itemLayout) {
        courseLabel    = (TextView) itemLayout.findViewById(R.id.tv_course);
        teacherLabel   = (TextView) itemLayout.findViewById(R.id.tv_teacher);

        courseNameText = (TextView) itemLayout.findViewById(R.id.tv_course_name);
        teacherNameText = (TextView) itemLayout.findViewById(R.id.tv_teacher_name);

        teacherRow    = (AutoLinearLayout) itemLayout.findViewById(R.id.all_teacher);
        courseRow     = (AutoLinearLayout) itemLayout.findViewById(R.id.all_course);
        divider        = itemLayout.findViewById(R.id.view_lin1);
        resetButton   = (ColorFilterTextView) itemLayout.findViewById(R.id.tv_reset);
        filterButton        = (ColorFilterTextView) itemLayout.findViewById(R.id.tv_filter);
    }

    private void bindListeners() {

        teacherRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                AppBootstrap.soundManager.playClick();
                showTeacherPicker();
            }
        });
        courseRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                AppBootstrap.soundManager.playClick();
                showCoursePicker();
            }
        });
        // Both handlers receive the tapped view so the click can be tracked.
        resetButton.setOnClickListener(this::resetFilter);
        filterButton.setOnClickListener(this::confirmFilter);
    }

    /**
     * Clears both picks without notifying the listener, so a reset takes effect only when the
     * filter button is tapped afterwards.
     */
    private void resetFilter(View unused)
    {
        ClickTracker.onClick(unused);
        selectedUser = null;
        selectedCourse = null;

        courseNameText.setText("");
        teacherNameText.setText("");

        // Restores the placeholder look: the sub-main colour plus a prompt string in place of a
        // name.
        courseNameText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_sub_main));
        courseNameText.setText(SkinUtils.getString(R.string.title_financial_qxzkc));
        teacherNameText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_sub_main));
        teacherNameText.setText(SkinUtils.getString(R.string.title_xzbzr));
    }

    /**
     * Reports the current picks, possibly both null, and closes the popup even when no listener is
     * set.
     */
    private void confirmFilter(View unused)
    {
        ClickTracker.onClick(unused);
        if (listener != null)
        {
            listener.onFilterChanged(selectedUser, selectedCourse);
        }

        dismiss();
    }


    /**
     * Builds a fresh picker on every tap. show must run before showAtLocation because show binds
     * the picker's views, registers the callback and requests the first page.
     */
    private void showTeacherPicker() {
        UserSelectPopup teacherSelectPopup = new UserSelectPopup(activity);

        teacherSelectPopup.show(new UserSelectPopup.UserSelectListener() {
            @Override
            public void onUserSelected(SUser user) {
                setTeacher(user);
            }
        });

        if (anchorView != null) {
            teacherSelectPopup.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        }
    }



    private void showCoursePicker() {
        CourseSelectPopup coursePopup = new CourseSelectPopup(activity);

        coursePopup.show(new CourseSelectPopup.CourseSelectListener()
        {
            @Override
            public void onCourseSelected(SCourseArgu course)
            {
                setCourse(course);
            }
        });

        if (anchorView != null) {
            coursePopup.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        }
    }

    /**
     * Called from a picker row tap. user must be non-null because its nickname is read at once.
     * The theme colour marks a real selection, unlike the placeholder colour.
     */
    private void setTeacher(SUser user) {
        selectedUser = user;
        teacherNameText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        teacherNameText.setText(selectedUser.nickname);
    }


    /**
     * Same pattern as setTeacher for the course row; course must be non-null because its title is
     * read.
     */
    private void setCourse(SCourseArgu course) {
        selectedCourse = course;
        courseNameText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        courseNameText.setText(selectedCourse.title);
    }


    /**
     * Redraws the popup entirely from its state. For example, with showCourseFilter false and only
     * selectedUser set, the course row, label and divider become GONE, and the teacher text shows
     * the nickname in the theme colour.
     */
    public void refreshLabels()
    {
        courseRow.setVisibility(showCourseFilter ? View.VISIBLE : View.GONE);
        divider.setVisibility(showCourseFilter ? View.VISIBLE : View.GONE);
        courseLabel.setVisibility(showCourseFilter ? View.VISIBLE : View.GONE);


        if (selectedCourse != null)
        {
            courseNameText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            courseNameText.setText(selectedCourse.title);
        }
        else
        {
            courseNameText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_sub_main));
            courseNameText.setText(SkinUtils.getString(R.string.title_financial_qxzkc));
        }

        if (selectedUser != null)
        {
            teacherNameText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            teacherNameText.setText(selectedUser.nickname);
        }
        else
        {
            teacherNameText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_sub_main));
            teacherNameText.setText(SkinUtils.getString(R.string.button_qxzls));
        }
    }

    /**
     * Overwrites both picks, null allowed, and redraws through refreshLabels; the listener is not
     * called.
     */
    public void setFilter(SUser teacher, SCourseArgu course)
    {
        this.selectedCourse = course;
        this.selectedUser = teacher;

        refreshLabels();
    }

}
