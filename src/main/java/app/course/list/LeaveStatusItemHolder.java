/*
 * Inflates the leave_record_item layout into a row and stores its views, including four status
 * labels, in a holder set as the row's tag. bind does nothing, so filling the row and choosing
 * which status label to show are left to the code that reads the tag.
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
 * 根据审核状态界面：列表cell
 */
public class LeaveStatusItemHolder extends ImageCell {
    public AutoConstraintLayout itemLayout;
    public TextView nameView;//名字
    public TextView classroomNameView;//课堂名
    public TextView courseNameView;//课程名
    public TextView lectureTimeView;//课程时间(日期时间)
    public RTextView pendingReviewView;//待审核
    public RTextView passView;//已同意
    public RTextView notPassView;//不同意
    public RTextView rescindedView;//已撤销

    /**
     * Passes the default book drawable to ImageCell.
     */
    public LeaveStatusItemHolder() {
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
     * Builds a new holder for each row. Inflating with attachToRoot set to false leaves adding the
     * row to the list. The views are looked up once here, so a recycled row can be filled straight
     * from its tag.
     */
    public static View createCell(LayoutInflater inflater, ViewGroup parent) {
        LeaveStatusItemHolder holder = new LeaveStatusItemHolder();
        View view = inflater.inflate(R.layout.leave_record_item, parent, false);
        holder.itemLayout = view.findViewById(R.id.cl_item);
        holder.nameView = view.findViewById(R.id.tv_name);
        holder.classroomNameView = view.findViewById(R.id.tv_classroom_name);
        holder.courseNameView = view.findViewById(R.id.tv_course_name);
        holder.lectureTimeView = view.findViewById(R.id.tv_lecture_time);
        holder.pendingReviewView = view.findViewById(R.id.tv_status_pending_review);//待审核
        holder.passView = view.findViewById(R.id.tv_status_pass);//已同意
        holder.notPassView = view.findViewById(R.id.tv_status_not_pass);
        holder.rescindedView = view.findViewById(R.id.tv_status_rescinded);
        view.setTag(holder);
        return view;
    }
}
