package pickerview;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.LinearLayout;

import com.quanevan.tyty.inst.customView.pickerView.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

import app.picker.PickerItem;

/**
 * Up to three option wheels side by side, each with its own flat list of items. A wheel given no
 * items stays hidden and its current item is null.
 */
public class OptionsWheel<T, O extends PickerItem<T>> {

    private final List<OptionColumn<O>> columns = new ArrayList<>();
    private final boolean loop;
    private boolean linkageFirst;
    private boolean linkageSecond;
    private int maxCount;
    private int minMonth;
    private int maxMonth;
    private int maxDay;
    private int itemSpacing;
    private float lineSpacingValue;
    private float lineSpacingMultiplier;
    private int dividerColor;
    private boolean dividerVisible = true;
    private WheelView.DividerType dividerType;

    /** loop makes every wheel wrap around from its last item to its first. */
    public OptionsWheel(LinearLayout container, boolean loop) {
        this.loop = loop;
        container.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            OptionColumn<O> column = new OptionColumn<>(container);
            column.setCyclic(loop);
            columns.add(column);
        }
        // A linked wheel brings the next wheel back to its first item when it turns.
        columns.get(0).wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (linkageFirst) {
                columns.get(1).setCurrentItem(0);
            }
        });
        columns.get(1).wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (linkageSecond) {
                columns.get(2).setCurrentItem(0);
            }
        });
    }

    /** Kept for the wheel's layout: the row count the wheels are sized for. Every item stays selectable. */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** A null or empty label is not shown. */
    public void setLabels(String label1, String label2, String label3) {
        columns.get(0).setLabel(label1, true);
        columns.get(1).setLabel(label2, true);
        columns.get(2).setLabel(label3, true);
    }

    /**
     * The second wheel starts at minMonth when its items are set; maxMonth and maxDay are kept with
     * the range.
     */
    public void setMonthDayRange(int maxMonth, int minMonth, int maxDay) {
        this.maxMonth = maxMonth;
        this.minMonth = minMonth;
        this.maxDay = maxDay;
    }

    /** The third flag has no wheel after it to reset. */
    public void setLinkage(boolean linkage1, boolean linkage2, boolean linkage3) {
        this.linkageFirst = linkage1;
        this.linkageSecond = linkage2;
    }

    public void setTypeface(Typeface typeface) {
        for (OptionColumn<O> column : columns) {
            column.setTypeface(typeface);
        }
    }

    /** Horizontal space between the wheels, in pixels. */
    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
        for (int i = 1; i < columns.size(); i++) {
            columns.get(i).setPadding(Math.max(0, itemSpacing), 0);
        }
    }

    /** Extra line spacing of the labels, in pixels. */
    public void setLineSpacingValue(float lineSpacingValue) {
        this.lineSpacingValue = lineSpacingValue;
        applyLineSpacing();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        this.lineSpacingMultiplier = multiplier;
        applyLineSpacing();
    }

    private void applyLineSpacing() {
        float multiplier = lineSpacingMultiplier > 0 ? lineSpacingMultiplier : 1f;
        for (OptionColumn<O> column : columns) {
            column.label.setLineSpacing(Math.max(0, lineSpacingValue), multiplier);
        }
    }

    public void setDividerType(WheelView.DividerType dividerType) {
        this.dividerType = dividerType;
    }

    /** Text size in pixels; 0 or less keeps the wheel's own size. */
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

    /** A hidden divider is drawn with no height. */
    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
        if (!dividerVisible && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (OptionColumn<O> column : columns) {
                column.wheel.setSelectionDividerHeight(0);
            }
        }
    }

    public void setItems(List<O> items1, List<O> items2, List<O> items3) {
        columns.get(0).setItems(items1);
        columns.get(1).setItems(items2);
        columns.get(2).setItems(items3);
        columns.get(1).setCurrentItem(minMonth);
    }

    public void setCurrentItems(int index1, int index2, int index3) {
        columns.get(0).setCurrentItem(index1);
        columns.get(1).setCurrentItem(index2);
        columns.get(2).setCurrentItem(index3);
    }

    /** Always three entries, null for a wheel without items. */
    public ArrayList<O> getCurrentItems() {
        ArrayList<O> current = new ArrayList<>();
        for (OptionColumn<O> column : columns) {
            current.add(column.getSelected());
        }
        return current;
    }
}
