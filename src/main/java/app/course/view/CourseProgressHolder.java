/*
 * Inflates the course progress layout and looks up each child view once into a
 * CourseProgressHolder, which is stored as the root view's tag. The operate area's visibility is
 * set once here from Permissions.canUseMainFeature, so it reflects the permission at the moment
 * the cell is built.
 */
package app.course.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import app.permission.Permissions;

import app.ui.cell.ToggleAdapter;

public class CourseProgressHolder extends ToggleAdapter {

    public static View buildView(LayoutInflater inflater, ViewGroup parent) {
        View cellView = inflater.inflate(R.layout.item_course_progress, parent, false);
        CourseProgressHolder holder = new CourseProgressHolder();
        // containerView and targetLayout are kept as plain View because only their visibility or
        // layout is used, not their text.
        holder.containerView = cellView.findViewById(R.id.container);
        holder.courseTypeView = (TextView)cellView.findViewById(R.id.tv_course_type);
        holder.dateRangeView = (TextView)cellView.findViewById(R.id.tv_start_end_date);
        holder.titleView = (TextView)cellView.findViewById(R.id.tv_title);
        holder.targetView = (TextView)cellView.findViewById(R.id.tv_target);
        holder.targetLayout = cellView.findViewById(R.id.target_layout);
        holder.teacherView = (TextView)cellView.findViewById(R.id.tv_teacher);
        holder.memberCountView = (TextView)cellView.findViewById(R.id.tv_member_count);
        holder.completedView = (TextView)cellView.findViewById(R.id.tv_completed_num);
        holder.progressBar = (ProgressBar)cellView.findViewById(R.id.complete_progress);
        holder.statusView = (TextView)cellView.findViewById(R.id.tv_status);
        holder.operateView = cellView.findViewById(R.id.ll_operate);
        // Both branches set visibility explicitly, so the layout's default visibility for
        // ll_operate never decides the result.
        if(Permissions.canUseMainFeature()) {
            holder.operateView.setVisibility(View.VISIBLE);
        }else {
            holder.operateView.setVisibility(View.GONE);
        }

        // Callers get this holder back from the returned view through getTag.
        cellView.setTag(holder);
        return cellView;
    }

    public View containerView;
    public TextView courseTypeView;
    public TextView dateRangeView;
    public TextView titleView;
    public TextView targetView;
    public View targetLayout;
    public TextView teacherView;
    public TextView memberCountView;
    public TextView completedView;
    public TextView statusView;
    public View operateView;
    public ProgressBar progressBar;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        // The view comes from the static buildView, so its tag is a new holder and not this
        // instance.
        return buildView(inflater, viewGroup);
    }

    @Override
    public void bind(int position, Object data, boolean selected) {

    }
}
