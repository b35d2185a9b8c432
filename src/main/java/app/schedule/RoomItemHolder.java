/*
 * Builds a list row of five two-line text cells and one button through ListCellBuilder, then
 * stores the holder as the container's tag. The entries of COLUMN_SPECS go in as the first
 * argument of each builder call: indexes 0 to 4 for the texts and index 5 for the button.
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

public class RoomItemHolder implements Cell {
    private static final int[] COLUMN_SPECS = {10, 7, 4, 6, 5, 5};

    public static View createView(Context context) {
        ListCellBuilder builder = new ListCellBuilder(context);
        RoomItemHolder holder = new RoomItemHolder();
        holder.firstText = builder.addTextWithLines(getViewIds()[0], 2);
        holder.secondText = builder.addTextWithLines(getViewIds()[1], 2);
        holder.thirdText = builder.addTextWithLines(getViewIds()[2], 2);
        holder.fourthText = builder.addTextWithLines(getViewIds()[3], 2);
        holder.fifthText = builder.addTextWithLines(getViewIds()[4], 2);
        holder.actionButton = builder.addSizedButton(getViewIds()[5], 0);

        // The tag lets code that holds only the row view get back to these fields.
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
    public TextView thirdText;
    public TextView fourthText;
    public TextView fifthText;

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Delegates to the static builder with the parent's context; the inflater is not used.
        return createView(parent.getContext());
    }

}
