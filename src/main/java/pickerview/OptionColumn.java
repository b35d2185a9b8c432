package pickerview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.picker.PickerItem;

/**
 * One column of an options wheel: a NumberPicker that shows the items' texts, and a label after it.
 * A column without items is hidden and has no selection.
 */
class OptionColumn<O extends PickerItem<?>> {

    final NumberPicker wheel;
    final TextView label;
    private final LinearLayout layout;
    private List<O> items = new ArrayList<>();

    OptionColumn(LinearLayout container) {
        Context context = container.getContext();
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        label = new TextView(context);
        label.setVisibility(View.GONE);
        layout.addView(wheel);
        layout.addView(label);
        container.addView(layout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        layout.setVisibility(View.GONE);
    }

    void setItems(List<O> newItems) {
        items = new ArrayList<>();
        if (newItems != null) {
            items.addAll(newItems);
        }
        // Displayed values must be cleared before the range shrinks, and set after it grows.
        wheel.setDisplayedValues(null);
        if (items.isEmpty()) {
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
            layout.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            texts[i] = items.get(i).getText();
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        layout.setVisibility(View.VISIBLE);
    }

    /** An index outside the items is ignored. */
    void setCurrentItem(int index) {
        if (index >= 0 && index < items.size()) {
            wheel.setValue(index);
        }
    }

    /** The selected item, or null when the column has no items. */
    O getSelected() {
        if (items.isEmpty()) {
            return null;
        }
        return items.get(wheel.getValue());
    }

    void setLabel(String text, boolean shown) {
        label.setText(text);
        label.setVisibility(shown && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
    }

    void setCyclic(boolean cyclic) {
        wheel.setWrapSelectorWheel(cyclic);
    }

    void setTypeface(Typeface typeface) {
        if (typeface != null) {
            label.setTypeface(typeface);
        }
    }

    void setTextSize(int textSize) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextSize(textSize);
        }
    }

    void setTextColor(int color) {
        label.setTextColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextColor(color);
        }
    }

    void setPadding(int left, int top) {
        layout.setPadding(left, top, 0, 0);
    }
}
