/*
 * Builds a list row with three single-line texts and a sized button, then fills the texts from an
 * SArrangedCourse. createView stores the cell as the container's tag. bind writes to the views
 * made there, so it needs createView to have run first.
 */
package app.obvarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.DateUtils;

import app.ui.cell.ListCellBuilder;
import ui.cell.Cell;

public class CourseCell implements Cell {

    /**
     * Indexes 0 to 2 size the title, progress and date texts, and index 3 sizes the action button.
     */
    private static final float[] textSizes = new float[]{8, 7, 9, 5};
    public TextView titleView;
    public TextView progressView;
    public TextView dateView;
    public VerticalImageButton actionButton;

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext());

        titleView = builder.addSingleLineText(getTextSizes()[0]);
        progressView = builder.addSingleLineText(getTextSizes()[1]);
        dateView = builder.addSingleLineText(getTextSizes()[2]);

        actionButton = builder.addSizedButton(getTextSizes()[3], 22);
        // Tagging the container with this cell lets code that holds only the row view get the cell
        // back.
        builder.getContainer().setTag(this);
        return builder.getContainer();
    }

    @Override
    public void bind(int index, Object data, boolean isSelected) {
        // For data of any other type, the views keep whatever text they already had.
        if (data instanceof SArrangedCourse) {
            SArrangedCourse course = (SArrangedCourse) data;

            titleView.setText(course.title);
            // Shows done over total, e.g. doneNumber 3 and number 10 give "3/10".
            progressView.setText(String.format("%s/%s", course.doneNumber, course.number));
            // Start and end dates are each formatted and joined by an em dash.
            dateView.setText(String.format("%s—%s", DateUtils.dateTimeFormatter.formatDate(course.startDate), DateUtils.dateTimeFormatter.formatDate(course.endDate)));
        }
    }

    public static float[] getTextSizes() {
        return textSizes;
    }
}
