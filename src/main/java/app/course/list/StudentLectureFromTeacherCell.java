/*
 * Holds the views of a student lecture row in the teacher-side layout. create inflates
 * item_student_lecture_content_from_teacher, finds views using the same ids as StudentLectureCell
 * and stores the holder as the view's tag.
 */
package app.course.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.cell.ImageCell;
import app.version.VersionSwitch;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

public class StudentLectureFromTeacherCell extends ImageCell {
    public AutoLinearLayout rootLayout;
    public TextView indexText;
    public TextView timeText;
    public TextView courseNameText;
    public TextView statusText;
    public TextView periodsText;
    public AutoLinearLayout actionLayout;

    /**
     * The default book image depends on the VersionSwitch mode.
     */
    public StudentLectureFromTeacherCell() {
        super(VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait));
    }

    /**
     * Ignores the inflater argument; the parent's context inflates the layout.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return create(parent);
    }

    @Override
    public void bind(int position, Object bean, boolean Selected) {
    }

    public static View create(ViewGroup parent) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_lecture_content_from_teacher, parent, false);
        StudentLectureFromTeacherCell cell = new StudentLectureFromTeacherCell();
        cell.rootLayout = contentView.findViewById(R.id.ll_item);
        cell.indexText = contentView.findViewById(R.id.tv_index);
        cell.timeText = contentView.findViewById(R.id.tv_time);
        cell.courseNameText = contentView.findViewById(R.id.tv_course_name);
        cell.statusText = contentView.findViewById(R.id.tv_lecture_status);
        cell.periodsText = contentView.findViewById(R.id.tv_class_periods);
        cell.actionLayout = contentView.findViewById(R.id.ll_action);
        contentView.setTag(cell);
        return contentView;
    }
}
