package pickerview;

import android.os.Build;
import android.widget.LinearLayout;


import java.util.ArrayList;
import java.util.List;

import app.picker.PickerItem;

/**
 * Up to three option wheels side by side, each with its own flat list of items. A wheel given no
 * items stays hidden and its current item is null.
 */
public class OptionsWheel<T, O extends PickerItem<T>> extends OptionWheels<O> {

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
    private boolean dividerVisible = true;

    /** loop makes every wheel wrap around from its last item to its first. */
    public OptionsWheel(LinearLayout container, boolean loop) {
        super(container);
        this.loop = loop;
        setCyclic(loop);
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

    /** Always three entries, null for a wheel without items. */
    public ArrayList<O> getCurrentItems() {
        return selectedItems();
    }
}
