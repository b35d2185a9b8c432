package pickerview;

import android.graphics.Typeface;
import android.widget.LinearLayout;

import com.quanevan.tyty.inst.customView.pickerView.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

import app.picker.PickerItem;

/**
 * Three option wheels side by side in the given container, each with its own flat list of items,
 * and the settings that the option pickers share.
 */
abstract class OptionWheels<O extends PickerItem<?>> {

    final List<OptionColumn<O>> columns = new ArrayList<>();
    private int dividerColor;
    private WheelView.DividerType dividerType;

    OptionWheels(LinearLayout container) {
        container.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            columns.add(new OptionColumn<O>(container));
        }
    }

    /** Text size of the wheels and labels in pixels; 0 or less keeps their own size. */
    public void setTextSize(int textSize) {
        if (textSize <= 0) {
            return;
        }
        for (OptionColumn<O> column : columns) {
            column.setTextSize(textSize);
        }
    }

    /** Text color of the wheels and labels; 0 keeps the theme's color. */
    public void setTextColor(int color) {
        if (color == 0) {
            return;
        }
        for (OptionColumn<O> column : columns) {
            column.setTextColor(color);
        }
    }

    /** Kept with the wheel's style; the platform wheel draws its divider in the theme's color. */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setDividerType(WheelView.DividerType dividerType) {
        this.dividerType = dividerType;
    }

    public void setTypeface(Typeface typeface) {
        for (OptionColumn<O> column : columns) {
            column.setTypeface(typeface);
        }
    }

    public void setCyclic(boolean cyclic) {
        for (OptionColumn<O> column : columns) {
            column.setCyclic(cyclic);
        }
    }

    public void setCurrentItems(int index1, int index2, int index3) {
        columns.get(0).setCurrentItem(index1);
        columns.get(1).setCurrentItem(index2);
        columns.get(2).setCurrentItem(index3);
    }

    /** Always three entries, null for a wheel without items. */
    ArrayList<O> selectedItems() {
        ArrayList<O> selected = new ArrayList<>();
        for (OptionColumn<O> column : columns) {
            selected.add(column.getSelected());
        }
        return selected;
    }
}
