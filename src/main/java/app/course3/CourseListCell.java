/*
 * Holds the views of one course-list row: create inflates the row layout, looks up its checkbox,
 * texts, type icon and two layouts into a new CourseListCell, and stores that cell as the view's
 * tag so code holding the view can reach its children through getTag without searching the
 * hierarchy again.
 */
package app.course3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;

import ui.cell.Cell;

public class CourseListCell implements Cell {

    public CheckBox checkBox;
    public TextView courseTitle,courseType,price;
    public ImageView typeIcon;
    public AutoLinearLayout parentLayout;
    public AutoConstraintLayout courseTypeLayout;

    public static View create(ViewGroup parent) {
        // attachToRoot is false, so the row gets layout params from parent but is left for the
        // list container to add.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_course_list, parent, false);
        CourseListCell cell = new CourseListCell();
        cell.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox);
        cell.courseTitle =  (TextView)convertView.findViewById(R.id.tv_course_title);
        cell.courseType = (TextView)convertView.findViewById(R.id.tv_course_type);
        cell.typeIcon = (ImageView)convertView.findViewById(R.id.iv_type);
        cell.price=(TextView)convertView.findViewById(R.id.tv_price);
        cell.parentLayout=(AutoLinearLayout)convertView.findViewById(R.id.ll_parent);
        cell.courseTypeLayout=(AutoConstraintLayout) convertView.findViewById(R.id.ll_course_type);
        convertView.setTag(cell);

        return convertView;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // The supplied inflater is not used; create builds its own from the parent's context.
        return create(parent);
    }

    @Override
    public void bind(int position, Object tag, boolean containerVisible) {

    }

    @Override
    public void setSelectable(boolean selectable) {

    }
}
