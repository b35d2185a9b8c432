/*
 * Builds one dialogue-history row with ListCellBuilder: three two-line text columns for date,
 * title and score, plus a scaled arrow image, using the width table shared with the header row.
 * The holder stores itself as the row's tag so the list can fill its public text views later.
 */
package ui.aichat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.ui.cell.ListCellBuilder;

import resource.SkinUtils;

import ui.cell.Cell;

public class HistoryCellHolder implements Cell {
    /**
     * Column widths in the order date, title, score, arrow; getCellSizes returns this array
     * itself, so a change to it alters every row and header.
     */
    private static final int[] cellSizes = {34, 43, 19, 15};

    public TextView dateText;
    public TextView titleText;
    public TextView scoreText;
    public ImageView arrowIcon;

    public static int[] getCellSizes() {
        return cellSizes;
    }

    /**
     * The owning list fills rows through the public fields, so this method does nothing.
     */
    @Override
    public void bind(int position, Object item, boolean selected) {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext());
        dateText = builder.addTextWithLines(getCellSizes()[0], 2);
        titleText = builder.addTextWithLines(getCellSizes()[1], 2);
        scoreText = builder.addTextWithLines(getCellSizes()[2], 2);
        arrowIcon = builder.addScaledImage(getCellSizes()[3], AppBootstrap.appRuntime.dimenScaler.scaleX(24), AppBootstrap.appRuntime.dimenScaler.scaleY(24));
        builder.getContainer().setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
        dateText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        titleText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        scoreText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_green));
        arrowIcon.setBackgroundResource(R.drawable.icon_form_arrow_right_portrait);
        builder.getContainer().setTag(this);
        return builder.getContainer();
    }

    @Override
    public void setSelectable(boolean selectable) {
    }
}
