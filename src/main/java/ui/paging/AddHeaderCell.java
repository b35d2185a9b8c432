/*
 * A header cell with an add icon and an optional label. It inflates its layout, sets the label
 * through SkinUtils only when a string resource was given, and tags the view with itself. Like
 * AddCourseTimeCell, it is its own factory, with no-op binding and its cell class taken from a
 * static ClassCellFactory.
 */
package ui.paging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.quanevan.tyty.common.R;

import resource.SkinUtils;
import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class AddHeaderCell implements Cell, CellFactory {

    private static CellFactory<AddHeaderCell> cellType = new ClassCellFactory<>(AddHeaderCell.class);
    @StringRes
    private int textRes = 0;

    public AddHeaderCell(){}

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_fixheader_add, parent, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.fixheader_add);

        TextView textView = (TextView) view.findViewById(R.id.fixheader_add_tv);
        if (textRes != 0) {
            SkinUtils.setText(textView, textRes);
        }

        view.setTag(this);
        return view;
    }

    public AddHeaderCell(@StringRes int textRes) {
        this.textRes = textRes;
    }

    /**
     * Returns the cell itself as its factory, already set up with the label.
     */
    public static CellFactory<AddHeaderCell> of(@StringRes int textRes) {
        return new AddHeaderCell(textRes);
    }

    @Override
    public View createCell(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }

    @Override
    public void bind(int position, Object dataToBind, boolean selected) {
    }

    @Override
    public Class getCellClass() {
        return cellType.getCellClass();
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void bindCell(int position, Object dataToBind, Object cell, boolean selected) {
        bind(position, dataToBind, selected);
    }
}
