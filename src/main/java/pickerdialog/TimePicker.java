package pickerdialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;

import java.util.List;

import app.helper.ViewStyleHelper;
import app.picker.PickerItem;
import pickerview.OptionsWheel;
import pickerview.PickerDialogBase;
import tracking.ClickTracker;

/**
 * Bottom picker of up to three columns (for a lesson: weekday, start time and duration) with a
 * title bar of cancel and confirm. Confirm hands the three selected options to the listener.
 */
public class TimePicker<O extends PickerItem<Integer>> extends PickerDialogBase {

    private final OnPickListener<O> listener;
    private final OptionsWheel<Integer, O> wheel;
    private int selected1, selected2, selected3;

    /** Gets the option selected in each column; a column without items gives null. */
    public interface OnPickListener<O> {
        void onPick(O first, O second, O third, View view);
    }

    private TimePicker(Builder<O> builder) {
        super(builder.context);
        this.listener = builder.listener;
        this.selected1 = builder.selected1;
        this.selected2 = builder.selected2;
        this.selected3 = builder.selected3;
        Context context = builder.context;
        initViews();
        initAnim();

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(resolveColor(context, backgroundColorRes));
        RelativeLayout topBar = new RelativeLayout(context);
        topBar.setBackgroundColor(resolveColor(context, topBarBackgroundColorRes));
        Button cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        Button submitButton = new Button(context);
        submitButton.setText(android.R.string.ok);
        TextView titleView = new TextView(context);
        titleView.setText(builder.title);
        titleView.setTextColor(resolveColor(context, titleTextColorRes));
        int buttonColor = builder.buttonTextColor != 0 ? builder.buttonTextColor : resolveColor(context, buttonTextColorRes);
        for (Button button : new Button[]{cancelButton, submitButton}) {
            button.setTextColor(buttonColor);
            button.setBackgroundColor(Color.TRANSPARENT);
            if (builder.buttonTextSizeRes != 0) {
                ViewStyleHelper.setTextSizeFromDimen(context, button, builder.buttonTextSizeRes);
            }
        }
        RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        left.addRule(RelativeLayout.ALIGN_PARENT_START);
        RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        right.addRule(RelativeLayout.ALIGN_PARENT_END);
        RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);
        topBar.addView(cancelButton, left);
        topBar.addView(titleView, center);
        topBar.addView(submitButton, right);
        panel.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        panel.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer.addView(panel);

        wheel = new OptionsWheel<>(wheels, builder.circular);
        wheel.setTextSize(builder.textSize);
        cancelButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            dismiss();
        });
        submitButton.setOnClickListener(this::onSubmit);
    }

    private void onSubmit(View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            List<O> current = wheel.getCurrentItems();
            listener.onPick(current.get(0), current.get(1), current.get(2), view);
        }
        dismiss();
    }

    /** Replaces the three columns' items and selects the stored rows again. */
    public void setPickerData(List<O> items1, List<O> items2, List<O> items3) {
        wheel.setItems(items1, items2, items3);
        wheel.setCurrentItems(selected1, selected2, selected3);
    }

    public void setSelected(int index1, int index2, int index3) {
        selected1 = index1;
        selected2 = index2;
        selected3 = index3;
        wheel.setCurrentItems(index1, index2, index3);
    }

    /** Shows the picker with its slide-in, or closes it. */
    public void setShown(boolean shown) {
        if (shown) {
            show(true);
        } else {
            dismiss();
        }
    }

    public static class Builder<O extends PickerItem<Integer>> {
        private final Context context;
        private final OnPickListener<O> listener;
        private boolean circular = true;
        private int textSize;
        private boolean showLabel1, showLabel2, showLabel3;
        private int buttonTextSizeRes;
        private int buttonTextColor;
        private String title;
        private int selected1, selected2, selected3;

        public Builder(Context context, OnPickListener<O> listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Whether the wheels wrap around from their last item to their first. */
        public Builder<O> setCircular(boolean circular) {
            this.circular = circular;
            return this;
        }

        /** Text size of the wheels, in pixels. */
        public Builder<O> setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /** Whether each column shows a label; the columns of this picker are given none. */
        public Builder<O> setColumnsVisible(boolean label1, boolean label2, boolean label3) {
            this.showLabel1 = label1;
            this.showLabel2 = label2;
            this.showLabel3 = label3;
            return this;
        }

        public Builder<O> setButtonTextSize(@DimenRes int buttonTextSizeRes) {
            this.buttonTextSizeRes = buttonTextSizeRes;
            return this;
        }

        public Builder<O> setButtonTextColor(int buttonTextColor) {
            this.buttonTextColor = buttonTextColor;
            return this;
        }

        public Builder<O> setTitle(String title) {
            this.title = title;
            return this;
        }

        /** The rows selected when the picker first shows its items. */
        public Builder<O> setDefaultSelection(int index1, int index2, int index3) {
            this.selected1 = index1;
            this.selected2 = index2;
            this.selected3 = index3;
            return this;
        }

        public TimePicker<O> build() {
            return new TimePicker<>(this);
        }
    }
}
