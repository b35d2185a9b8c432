/*
 * Builds one course row of five weighted text columns and keeps the column views so
 * CourseListPage.bindCell can fill them. The holder stores itself as the row container's tag.
 * Weights depend on orientation and are also used for the page header.
 */
package app.course4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.ui.cell.ListCellBuilder;

import resource.SkinUtils;

import ui.cell.Cell;

public class CourseRowHolder implements Cell {

    /**
     * Default weights sum to 30; the portrait set narrows the last column to 4, for a sum of 29.
     */
    private static final int[] defaultColumnWeights = new int[]{8, 8, 5, 4, 5};
    private static final int[] wideColumnWeights = new int[]{8, 8, 5, 4, 4};

    public TextView titleView;
    public TextView groupView;
    public TextView teacherView;
    public TextView periodView;
    public TextView progressView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext());

        // Column order is title, group, teacher, progress and period. The first four wrap to two
        // lines; period stays on a single line.
        titleView = builder.addTextWithLines(getColumnWeights()[0], 2);
        groupView = builder.addTextWithLines(getColumnWeights()[1], 2);
        teacherView = builder.addTextWithLines(getColumnWeights()[2], 2);
        progressView = builder.addTextWithLines(getColumnWeights()[3], 2);
        periodView = builder.addSingleLineText(getColumnWeights()[4]);

        //save holder
        builder.getContainer().setTag(this);

        SkinUtils.setViewBackground(builder.getContainer(), R.drawable.bg_btn_press);

        return builder.getContainer();
    }

    /**
     * Returns the shared static array itself, so changing an element would shift every later row
     * and header.
     */
    public static int[] getColumnWeights() {
        return AppBootstrap.isPortraitApp() ? wideColumnWeights : defaultColumnWeights;
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void bind(int dataIdx, Object obj, boolean selected) {
    }
}
