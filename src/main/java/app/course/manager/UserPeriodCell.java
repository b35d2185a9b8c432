/*
 * A table row showing one user's period balance. createView asks ListCellBuilder for four
 * single-line text columns and a button, sized by the widths in columnWidths, and tags the
 * container with this cell. bind fills the name and three amounts, each rounded to two decimals.
 */
package app.course.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ui.cell.Cell;
import com.quanevan.service.social.model.course.SUserPeriod;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import app.helper.NickNameDisplay;
import app.ui.cell.ListCellBuilder;
import resource.SkinUtils;

import java.math.BigDecimal;

public class UserPeriodCell implements Cell {

    /**
     * Relative widths in column order: name, total, consuming, available and the button.
     * getColumnWidths returns this same array, not a copy.
     */
    private static final int[] columnWidths = new int[]{7, 8, 8, 7, 6};
    public static int[] getColumnWidths() {
        return columnWidths;
    }

    public TextView nameView, totalView, consumingView, availableView;
    public VerticalImageButton actionButton;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext());
        nameView = builder.addSingleLineText(getColumnWidths()[0]);
        totalView = builder.addSingleLineText(getColumnWidths()[1]);
        consumingView = builder.addSingleLineText(getColumnWidths()[2]);
        availableView = builder.addSingleLineText(getColumnWidths()[3]);
        actionButton = builder.addSizedButton(getColumnWidths()[4], 5);
        builder.getContainer().setTag(this);

        SkinUtils.setViewBackground(builder.getContainer(), R.drawable.bg_btn_press);

        return builder.getContainer();
    }

    @Override
    public void bind(int position, Object data, boolean selected) {
        // Other data types leave the views untouched, so they keep whatever text they showed
        // before.
        if (data instanceof SUserPeriod) {
            SUserPeriod userPeriod = (SUserPeriod) data;
            nameView.setText(NickNameDisplay.userDisplayName(userPeriod.user));

            // New decimal input filters are set on every bind.
            totalView.setFilters(NumberInputUtils.createDecimalFilters());
            availableView.setFilters(NumberInputUtils.createDecimalFilters());
            consumingView.setFilters(NumberInputUtils.createDecimalFilters());
            // Rounds half up to two places, so 3.125 shows as 3.13 and 2 shows as 2.00. A null
            // amount throws NullPointerException.
            consumingView.setText(String.valueOf(userPeriod.consuming.setScale(2, BigDecimal.ROUND_HALF_UP)));
            totalView.setText(String.valueOf(userPeriod.total.setScale(2, BigDecimal.ROUND_HALF_UP)));
            availableView.setText(String.valueOf(userPeriod.available.setScale(2, BigDecimal.ROUND_HALF_UP)));
            // The available amount always gets the stress color; nothing resets it.
            availableView.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
        }
    }

    /**
     * Does nothing, and bind also ignores its selected flag.
     */
    @Override
    public void setSelectable(boolean selectable) {

    }
}
