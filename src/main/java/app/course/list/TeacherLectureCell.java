/*
 * Holds the views of a teacher lecture row, including a checkbox, the lecture title and the
 * attendance text. create inflates item_teacher_lecture_content, finds each view by id and stores
 * the holder as the view's tag for later binding.
 */
package app.course.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.cell.ImageCell;
import app.version.VersionSwitch;

import com.quanevan.tyty.inst.R;
import com.ruffian.library.widget.RCheckBox;
import com.zhy.autolayout.AutoLinearLayout;

public class TeacherLectureCell extends ImageCell {
    public AutoLinearLayout rootLayout;
    public TextView indexText;
    public RCheckBox checkBox;
    public AutoLinearLayout timeLayout;
    public TextView titleText;
    public TextView timeText;
    public TextView statusText;
    public TextView periodsText;
    public TextView attendanceText;
    public AutoLinearLayout actionLayout;

    /**
     * The default book image depends on the VersionSwitch mode.
     */
    public TeacherLectureCell() {
        super(VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait));
    }

    /**
     * The inflater argument is unused; the layout is inflated from the parent's context.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return create(parent);
    }

    @Override
    public void bind(int position, Object bean, boolean Selected) {
    }

    public static View create( ViewGroup parent) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_lecture_content, parent, false);
        TeacherLectureCell cell = new TeacherLectureCell();
        // The root row is found under the id parent, not ll_item as in the student cells.
        cell.rootLayout = contentView.findViewById(R.id.parent);
        cell.checkBox = contentView.findViewById(R.id.checkbox);
        cell.indexText = contentView.findViewById(R.id.tv_index);
        cell.timeText = contentView.findViewById(R.id.tv_time);
        cell.timeLayout = contentView.findViewById(R.id.ll_lecture_time);
        cell.titleText = contentView.findViewById(R.id.tv_lecture_title);
        cell.statusText = contentView.findViewById(R.id.tv_lecture_status);
        cell.periodsText = contentView.findViewById(R.id.tv_class_periods);
        cell.attendanceText = contentView.findViewById(R.id.tv_attendance);
        cell.actionLayout = contentView.findViewById(R.id.ll_action);
        contentView.setTag(cell);
        return contentView;
    }
}
