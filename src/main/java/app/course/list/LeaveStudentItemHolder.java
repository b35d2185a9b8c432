/*
 * Inflates the leave_record_student_item layout for a leave row, with status labels and a rescind
 * button, and tags the row with the holder so its views can be reached without new lookups. bind
 * is empty, so showing the right status and wiring the button are left to the caller.
 */
package app.course.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.cell.ImageCell;
import com.quanevan.tyty.inst.R;
import com.ruffian.library.widget.RTextView;
import com.zhy.autolayout.AutoConstraintLayout;

/**
 * 请假申请界面：普通学生，列表cell
 */
public class LeaveStudentItemHolder extends ImageCell {
    public AutoConstraintLayout itemLayout;
    public TextView nameView;//名称
    public TextView classroomNameView;//课堂名
    public TextView lectureTimeView;//课堂时间(日期时间)
    /**
     * The status labels here are plain TextView, unlike the RTextView labels in
     * LeaveStatusItemHolder.
     */
    public TextView pendingReviewView;//待审核
    public TextView passView;//通过
    public TextView notPassView;//不通过
    public TextView rescindedView;//已撤销
    public RTextView rescindButton;//撤销按钮

    /**
     * Passes the default book drawable to ImageCell.
     */
    public LeaveStudentItemHolder() {
        super(R.drawable.ls_book_default);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createCell(inflater, parent);
    }

    @Override
    public void bind(int position, Object data, boolean isSingle) {
    }

    /**
     * Each call returns a new detached row with its own holder. Because attachToRoot is false, the
     * parent is used only for layout parameters.
     */
    public static View createCell(LayoutInflater inflater, ViewGroup parent) {
        LeaveStudentItemHolder holder = new LeaveStudentItemHolder();
        View view = inflater.inflate(R.layout.leave_record_student_item, parent, false);
        holder.itemLayout = view.findViewById(R.id.cl_item);
        holder.nameView = view.findViewById(R.id.tv_name);
        holder.classroomNameView = view.findViewById(R.id.tv_classroom_name);
        holder.lectureTimeView = view.findViewById(R.id.tv_lecture_time);
        holder.pendingReviewView = view.findViewById(R.id.tv_status_pending_review);
        holder.passView = view.findViewById(R.id.tv_status_pass);
        holder.notPassView = view.findViewById(R.id.tv_status_not_pass);
        holder.rescindedView = view.findViewById(R.id.tv_status_rescinded);
        holder.rescindButton = view.findViewById(R.id.tv_rescind);//撤销按钮
        view.setTag(holder);
        return view;
    }
}
