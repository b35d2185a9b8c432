/*
 * Builds one leave-record list row by inflating the leave_lecture_record_item layout. Its views
 * are stored in a holder that is set as the row's tag. bind is empty, so filling the views is left
 * to whatever code reads the tag.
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

public class LeaveLectureRecordHolder extends ImageCell {
    public AutoConstraintLayout itemLayout;
    public RTextView pendingReviewView;//待审核
    public RTextView passView;//已同意
    public RTextView notPassView;//不同意
    public TextView dateTimeView;
    public TextView lectureNameView;
    public TextView teacherView;//老师
    public TextView classView;//班级
    public RTextView actionView;

    public LeaveLectureRecordHolder() {
        // Passes the default book drawable to ImageCell.
        super(R.drawable.ls_book_default);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createView14(inflater, parent);
    }

    @Override
    public void bind(int position, Object data, boolean isSingle) {

    }

    /**
     * Each call builds a new holder and a new row, and looks up each view once in the inflated
     * layout. setTag lets an adapter get the holder back from a recycled row without repeating the
     * lookups. Inflating with attachToRoot set to false returns the row detached, so the list can
     * add it itself.
     */
    public static View createView14(LayoutInflater inflater, ViewGroup parent) {
        LeaveLectureRecordHolder holder = new LeaveLectureRecordHolder();
        View view = inflater.inflate(R.layout.leave_lecture_record_item, parent, false);
        holder.itemLayout = view.findViewById(R.id.cl_item);
        holder.pendingReviewView = view.findViewById(R.id.tv_status_pending_review);//待审核
        holder.passView = view.findViewById(R.id.tv_status_pass);//已同意
        holder.notPassView = view.findViewById(R.id.tv_status_not_pass);//不同意
        holder.dateTimeView = view.findViewById(R.id.tv_date_time);
        holder.lectureNameView = view.findViewById(R.id.tv_lecture_name);
        holder.teacherView = view.findViewById(R.id.tv_teacher);//老师
        holder.classView = view.findViewById(R.id.tv_class);//班级
        holder.actionView = view.findViewById(R.id.tv_action);
        view.setTag(holder);
        return view;
    }
}
