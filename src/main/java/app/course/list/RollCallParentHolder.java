/*
 * Holds the views of one roll-call parent row inflated from roll_call_item_list_parent_cell.
 * buildView inflates the layout without attaching it, looks up each view by id into a new holder,
 * points a second set of field names at the same view objects, and stores the holder as the view's
 * tag. createView and createView12 both delegate to it. bind is empty, so this class only builds
 * and exposes the views.
 */
package app.course.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.ruffian.library.widget.RTextView;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;

import app.ui.cell.ImageCell;

public class RollCallParentHolder extends ImageCell {

    public TextView timeView, classNameView, courseNameView, rollCallView, teacherView, totalView, ddmView, ydmView, zkxView, zkkView, cqlView;
    public RTextView typeView;
    public AutoConstraintLayout itemLayout, ydmLayout, wdmLayout;
    public AutoLinearLayout zkxLayout;
    public View dashView;
    public ImageView moreIcon;

    /**
     * The names the lecture list binds, for the same views: title and group title, the counts of
     * students, called (ydm) and uncalled (ddm) ones, attendance (cql), class periods (zkx) and
     * their amount (zkk).
     */
    public TextView titleView, groupTitleView, classPeriodView, amountView, attendanceView,
            uncalledCountView, calledCountView, studentCountView;
    /**
     * These fields hold the same objects as the id-named fields above, so either name reaches the
     * same widget; amountLayout is the amount text view itself, and amountLabelView is the dash
     * view.
     */
    public View attendanceLayout, uncalledLayout, classPeriodLayout, amountLayout, amountLabelView;

    public RollCallParentHolder() {
        super(R.drawable.ls_book_default);
    }

    /**
     * Empty, so binding a parent row through this method changes nothing.
     */
    @Override
    public void bind(int position, Object o, boolean isScrolling) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        return buildView(inflater, viewGroup);
    }

    /**
     * Static, so it needs no existing holder; inflating with attachToRoot false returns the layout
     * root without adding it to viewGroup.
     */
    public static View buildView(LayoutInflater inflater, ViewGroup viewGroup) {
        RollCallParentHolder holder = new RollCallParentHolder();
        View view = inflater.inflate(R.layout.roll_call_item_list_parent_cell, viewGroup, false);
        holder.itemLayout = view.findViewById(R.id.cl_item);
        holder.timeView = view.findViewById(R.id.tv_time);
        holder.classNameView = view.findViewById(R.id.tv_class_name);
        holder.typeView = view.findViewById(R.id.tv_type);
        holder.courseNameView = view.findViewById(R.id.tv_course_name);
        holder.rollCallView = view.findViewById(R.id.tv_roll_cal);
        holder.teacherView = view.findViewById(R.id.tv_teacher);
        holder.wdmLayout = view.findViewById(R.id.cl_wdm);
        holder.ddmView = view.findViewById(R.id.tv_ddm);
        holder.ydmView = view.findViewById(R.id.tv_ydm);
        holder.totalView = view.findViewById(R.id.tv_total);
        holder.ydmLayout = view.findViewById(R.id.cl_ydm);
        holder.zkkView = view.findViewById(R.id.tv_zkk);
        holder.zkxLayout = view.findViewById(R.id.ll_zkx);
        holder.zkxView = view.findViewById(R.id.tv_zkx);
        holder.dashView = view.findViewById(R.id.view_dash_two);
        holder.cqlView = view.findViewById(R.id.tv_cql);
        holder.moreIcon = view.findViewById(R.id.iv_more);
        // The alias assignments must follow the lookups above, since they copy the references
        // found there.
        holder.titleView = holder.courseNameView;
        holder.groupTitleView = holder.classNameView;
        holder.studentCountView = holder.totalView;
        holder.calledCountView = holder.ydmView;
        holder.uncalledCountView = holder.ddmView;
        holder.attendanceView = holder.cqlView;
        holder.classPeriodView = holder.zkxView;
        holder.amountView = holder.zkkView;
        holder.attendanceLayout = holder.ydmLayout;
        holder.uncalledLayout = holder.wdmLayout;
        holder.classPeriodLayout = holder.zkxLayout;
        holder.amountLayout = holder.zkkView;
        holder.amountLabelView = holder.dashView;
        // Storing the holder as the tag keeps it reachable from the returned view.
        view.setTag(holder);
        return view;
    }

    /**
     * Gives the same result as createView, through a static entry point.
     */
    public static View createView12(LayoutInflater inflater, ViewGroup viewGroup) {
        return buildView(inflater, viewGroup);
    }
}
