/*
 * Inflates the portrait lecture cell layout, looks up each child view once and stores them in a
 * LectureCellHolder that becomes the root view's tag. The constructor passes a fixed default
 * course drawable to ImageCell. The book button is made visible on every cell that is built.
 */
package app.course.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import app.ui.cell.ImageCell;

public class LectureCellHolder extends ImageCell {

    public static View buildView(LayoutInflater inflater, ViewGroup viewGroup) {
        // The inflater comes from the parent's context and not from the inflater argument. Passing
        // false for attachToRoot leaves adding the view to the caller.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_list_item_lecture_cell_port, viewGroup, false);
        LectureCellHolder holder = new LectureCellHolder();
        // imageView is not declared in this class, so it comes from ImageCell.
        holder.imageView = (ImageView) view.findViewById(R.id.cover_view);

        holder.timeView = (TextView) view.findViewById(R.id.tv_time);
        holder.statusView = (TextView) view.findViewById(R.id.tv_status);
        holder.attendanceView = (TextView) view.findViewById(R.id.tv_attendance);
        holder.operateView =  view.findViewById(R.id.course_operate);
        holder.operateArrowsView =  view.findViewById(R.id.course_operate_arrows);

        holder.bookButton = view.findViewById(R.id.btn_book);
        // btn_book is forced visible here whatever the layout declares.
        holder.bookButton.setVisibility(View.VISIBLE);
        holder.cardView = view.findViewById(R.id.card_view);
        holder.lectureTitleView = (TextView)view.findViewById(R.id.tv_lecture_title);
        holder.lectureTypeView = (TextView)view.findViewById(R.id.tv_lecture_type);
        holder.classView = (TextView)view.findViewById(R.id.tv_course_class);
        holder.teacherView = (TextView)view.findViewById(R.id.tv_teacher);
        holder.assTeacherView = (TextView)view.findViewById(R.id.tv_ass_teacher);
        holder.progressBar = (ProgressBar)view.findViewById(R.id.complete_progress);

        // The holder is stored as the tag so getTag on the cell returns it.
        view.setTag(holder);

        return view;
    }

    public TextView timeView;
    public TextView statusView;
    public TextView attendanceView;
    public View operateView;
    public View operateArrowsView;
    public View cardView;
    public View bookButton;
    public TextView lectureTitleView;
    public TextView lectureTypeView;
    public TextView classView;
    public TextView teacherView;
    public TextView assTeacherView;
    public ProgressBar progressBar;

    public LectureCellHolder() {
        // Unlike BookCellHolder, the default drawable is fixed and not chosen by mode.
        super(R.drawable.ls_course_default_bg_portrait);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // buildView creates a new holder for the tag, so the returned view is not tied to this
        // instance.
        return buildView(layoutInflater, viewGroup);
    }

    @Override
    public void bind(int position, Object data, boolean selected) {

    }
}
