/*
 * Builds one table row with four two-line text fields and a sized icon button on the right, all
 * laid out by ListCellBuilder from one shared column-width table. The finished view carries this
 * holder as its tag so a renderer can get the fields back. bind and setSelectable are empty, so
 * callers must fill the fields themselves.
 */
package app.obvarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.VerticalImageButton;

import app.ui.cell.ListCellBuilder;

import ui.cell.Cell;

/**
 * 有四个指标+右侧图标的表格条目
 */
public class CellHolder implements Cell {
    public TextView titleView; // 第一个字段
    public TextView subtitleView; // 第二个字段
    public TextView dateView; // 第三个字段
    public TextView statusView; // 第四个字段
    public VerticalImageButton shareButton; // 右侧的图标按钮

    /**
     * Relative widths in the order title, subtitle, date, status, button. createView reads indexes
     * 0 to 4, so the array needs at least five entries. The getter returns this same array to
     * every caller.
     */
    private static final int[] cellWidths = { 7, 5, 8, 5, 5 };
    public static int[] getCellWidths () {
        return cellWidths;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder cellBuilder = new ListCellBuilder(parent.getContext());

        titleView = cellBuilder.addTextWithLines(getCellWidths()[0], 2);
        subtitleView = cellBuilder.addTextWithLines(getCellWidths()[1], 2);
        dateView = cellBuilder.addTextWithLines(getCellWidths()[2], 2);
        statusView = cellBuilder.addTextWithLines(getCellWidths()[3], 2);

        shareButton = cellBuilder.addSizedButton(getCellWidths()[4], 22);

        View cellView = cellBuilder.getContainer();
        cellView.setTag(this);
        return cellView;
    }

    @Override
    public void bind (int index, Object cell, boolean selected) {
    }

    @Override
    public void setSelectable(boolean selected) {
    }

}
