package pickerview;

import android.util.TypedValue;
import android.widget.LinearLayout;


import java.util.ArrayList;
import java.util.List;

import app.picker.PickerItem;

/**
 * Three option wheels side by side in the given container. Each column takes its own flat list; a
 * column given no items stays hidden, and its selected option is reported as null.
 */
public class OptionsPicker<T, O extends PickerItem<T>> extends OptionWheels<O> {

    private final boolean linkage;
    private String[] labels = new String[3];
    private boolean[] showLabels = new boolean[3];
    private int[] textOffsets = new int[3];
    private int offsetX;
    private int itemSpacing;
    private int dividerCount;
    private int offsetY;
    private int visibleItems;
    private float textSizeScale;
    private float lineSpacing;
    private boolean centerLabel;

    /**
     * With linkage, changing the first wheel brings the second and third back to their first item.
     */
    public OptionsPicker(LinearLayout container, boolean linkage) {
        super(container);
        this.linkage = linkage;
        columns.get(0).wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (this.linkage) {
                columns.get(1).setCurrentItem(0);
                columns.get(2).setCurrentItem(0);
            }
        });
    }

    /** Kept for the wheel's layout: the row count the wheels are sized for. Every item stays selectable. */
    public void setDividerCount(int count) {
        this.dividerCount = count;
    }

    /** Horizontal space between the columns, in pixels. */
    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
        applyOffsets();
    }

    public void setLabels(String label1, String label2, String label3) {
        labels = new String[]{label1, label2, label3};
        applyLabels();
    }

    public void setShowLabels(boolean show1, boolean show2, boolean show3) {
        showLabels = new boolean[]{show1, show2, show3};
        applyLabels();
    }

    private void applyLabels() {
        for (int i = 0; i < 3; i++) {
            columns.get(i).setLabel(labels[i], showLabels[i] || centerLabel && labels[i] != null);
        }
    }

    /** Horizontal shift of each column, in pixels. */
    public void setTextOffsets(int offset1, int offset2, int offset3) {
        textOffsets = new int[]{offset1, offset2, offset3};
        applyOffsets();
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        applyOffsets();
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        applyOffsets();
    }

    private void applyOffsets() {
        for (int i = 0; i < 3; i++) {
            int spacing = i > 0 ? Math.max(0, itemSpacing) : 0;
            columns.get(i).setPadding(Math.max(0, offsetX + textOffsets[i]) + spacing, Math.max(0, offsetY));
        }
    }

    /** Kept for the wheel's layout; the platform wheel always shows three rows. */
    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
    }

    /** Scales the labels' text; 0 leaves them as they are. */
    public void setTextSizeScale(float scale) {
        this.textSizeScale = scale;
        if (scale > 0) {
            for (OptionColumn<O> column : columns) {
                column.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, column.label.getTextSize() * scale);
            }
        }
    }

    /** Line spacing multiplier of the labels. */
    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        if (lineSpacing > 0) {
            for (OptionColumn<O> column : columns) {
                column.label.setLineSpacing(0, lineSpacing);
            }
        }
    }

    /** With a centred label, a column shows its label even when its show flag is off. */
    public void setCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        applyLabels();
    }

    public void setOptionItems(List<O> items1, List<O> items2, List<O> items3) {
        columns.get(0).setItems(items1);
        columns.get(1).setItems(items2);
        columns.get(2).setItems(items3);
    }

    /** Always three entries, null for a column without items. */
    public ArrayList<O> getSelectedOptions() {
        return selectedItems();
    }
}
