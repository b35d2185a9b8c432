/*
 * Holds the views of one roll-call class row so a list can fill them without searching by id
 * again. create inflates the row layout, finds each view by id, assigns a second set of fields
 * that name the same views, and stores the holder as the view's tag. bind does nothing.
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
import com.zhy.autolayout.AutoLinearLayout;

public class RollCallClassCell extends ImageCell {
    public AutoConstraintLayout itemLayout;
    public TextView timeText;
    public RTextView typeTag;
    public TextView courseNameText;
    public TextView teacherText;
    public AutoConstraintLayout unitLayout;
    /**
     * Container of the amount text; the text itself is zkxText.
     */
    public AutoLinearLayout zkxLayout;
    public TextView zkxText;
    public TextView cqlText;
    public AutoConstraintLayout unitLayoutV2;
    public TextView cqlTextV2;

    /**
     * The names the lecture list binds, for the same views: the admin row (cl_ydm) and the
     * teacher row (cl_ydm_v2) each with its attendance text, and the amount text (zkx).
     */
    public TextView timeView, teacherView, titleView, attendanceView, teacherAttendanceView, amountView;
    /**
     * The same object as typeTag.
     */
    public RTextView typeView;
    /**
     * The same objects as unitLayout and unitLayoutV2.
     */
    public View adminLayout, teacherLayout;

    public RollCallClassCell() {
        super(R.drawable.ls_book_default);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return create(inflater, parent);
    }

    /**
     * Empty; callers fill in the public fields directly.
     */
    @Override
    public void bind(int position, Object item, boolean Selected) {
    }

    public static View create(LayoutInflater inflater, ViewGroup parent) {
        RollCallClassCell holder = new RollCallClassCell();
        // Not attached, so the parent only supplies layout parameters.
        View v = inflater.inflate(R.layout.roll_call_item_list_parent_class_cell, parent, false);
        holder.itemLayout = v.findViewById(R.id.cl_item);
        holder.timeText = v.findViewById(R.id.tv_time);
        holder.typeTag = v.findViewById(R.id.tv_type);
        holder.courseNameText = v.findViewById(R.id.tv_course_name);
        holder.teacherText = v.findViewById(R.id.tv_teacher);
        holder.unitLayout = v.findViewById(R.id.cl_ydm);
        holder.zkxLayout = v.findViewById(R.id.ll_zkx);
        holder.zkxText = v.findViewById(R.id.tv_zkx);
        holder.cqlText = v.findViewById(R.id.tv_cql);
        holder.unitLayoutV2 = v.findViewById(R.id.cl_ydm_v2);
        holder.cqlTextV2 = v.findViewById(R.id.tv_cql_v2);
        // The aliases are copied after lookup, so assigning a new view to one field later does not
        // change its alias.
        holder.timeView = holder.timeText;
        holder.typeView = holder.typeTag;
        holder.titleView = holder.courseNameText;
        holder.teacherView = holder.teacherText;
        holder.adminLayout = holder.unitLayout;
        holder.teacherLayout = holder.unitLayoutV2;
        holder.attendanceView = holder.cqlText;
        holder.teacherAttendanceView = holder.cqlTextV2;
        holder.amountView = holder.zkxText;
        // Lets a caller fetch this holder from a recycled view with getTag.
        v.setTag(holder);
        return v;
    }
}
