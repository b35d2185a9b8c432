/*
 * A fixed list cell that inflates the add-course-time layout and sets its icon and label through
 * SkinUtils. It tags the view with itself, so adapters can recover the cell from the view. It is
 * its own CellFactory: createCell builds the view, getCellClass reports the class held by a static
 * ClassCellFactory, and binding does nothing, because the content never depends on row data.
 */
package ui.paging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.quanevan.tyty.common.R;

import resource.SkinUtils;
import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class AddCourseTimeCell implements Cell, CellFactory {

    private static CellFactory<AddCourseTimeCell> cellType = new ClassCellFactory<>(AddCourseTimeCell.class);
    /**
     * -2 means no color override. The constructor replaces it with the skin color, so the check in
     * createView skips the color only when SkinUtils.getColor itself returns -2.
     */
    private int textColor = -2;
    @DrawableRes
    private int iconRes = R.drawable.ls_add_course_icon;
    @StringRes
    private int textRes = R.string.button_djtjgdsksj;

    public AddCourseTimeCell(){
        textColor =  SkinUtils.getColor(R.color.ls_color_light);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_fixend_coursetime, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.addFixEndCourseTimeIv);
        SkinUtils.setImageResource(imageView, iconRes);

        TextView textView = (TextView) view.findViewById(R.id.addFixEndCourseTimeTv);
        if(textColor != -2)
            textView.setTextColor(textColor);

        SkinUtils.setText(textView, textRes);

        view.setTag(this);
        return view;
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
