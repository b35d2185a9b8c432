/*
 * Builds a list row of four two-line text cells and one button through ListCellBuilder, and stores
 * the holder as the container's tag. It reads COLUMN_SPECS at indexes 0, 1, 4, 3 and 5, in that
 * call order, so index 2 goes unused and the row has no third text view.
 */
package app.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.cell.ListCellBuilder;

import com.quanevan.tyty.common.customView.VerticalImageButton;

import ui.cell.Cell;

public class TeacherItemHolder  implements Cell {
    private static final int[] COLUMN_SPECS = {10, 7, 4, 6, 5, 5};

    public static View createView(Context context) {
        ListCellBuilder builder = new ListCellBuilder(context);
        TeacherItemHolder holder = new TeacherItemHolder();
        holder.firstText = builder.addTextWithLines(getViewIds()[0], 2);
        holder.secondText = builder.addTextWithLines(getViewIds()[1], 2);
        holder.fifthText = builder.addTextWithLines(getViewIds()[4], 2);
        holder.fourthText = builder.addTextWithLines(getViewIds()[3], 2);
        holder.actionButton = builder.addSizedButton(getViewIds()[5], 0);

        // The tag lets code that holds only the row view reach these fields.
        builder.getContainer().setTag(holder);
        builder.updateBackground();
        return builder.getContainer();
    }

    @Override
    public void bind(int position, Object data, boolean isLastSelectedItem) {

    }

    public static int[] getViewIds() {
        return COLUMN_SPECS;
    }

    public VerticalImageButton actionButton;
    public TextView firstText;
    public TextView secondText;
    public TextView fourthText;
    public TextView fifthText;

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Ignores the inflater and builds the row from the parent's context.
        return createView(parent.getContext());
    }

}
