/*
 * Binds a lecture-detail row whose value appears either in an editable EditText or in a plain
 * TextView, with an optional select icon and footer text. bindItem resets input filters, applying
 * EditTextLimiter's maximum of 30 only for selectedIndex 100. It then replaces the
 * ValueTextWatcher, fills both value views from the hint and picks which one is visible from
 * isRequired and whether the hint is empty. In required rows typed text flows back into data's
 * hint through the watcher for indices 100 and 101; in other rows taps on the value views or the
 * icon call onItemClick when isVisible().
 */
package com.quanevan.tyty.inst.ui.course.timetable.viewholder;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;

import resource.SkinUtils;

import tracking.ClickTracker;

import course.picker.ItemEventListener;
import course.picker.ItemViewOptions;

public class LectureDetailOneHolder extends LectureDetailBaseHolder {

    private LinearLayout valueContainer;
    private TextView descView;
    private EditText editText;
    private TextView valueText;
    private ImageView selectIcon;
    private TextView selectDescView;
    private ValueTextWatcher valueWatcher;

    public LectureDetailOneHolder(@NonNull View itemView, BaseActivity activity, ItemEventListener listener) {
        super(itemView, activity, listener);

        valueContainer = (LinearLayout) itemView.findViewById(R.id.ll_value);
        descView = (TextView) itemView.findViewById(R.id.tv_value_des);
        editText = (EditText) itemView.findViewById(R.id.et_value);
        valueText = (TextView) itemView.findViewById(R.id.tv_value);
        selectIcon = (ImageView) itemView.findViewById(R.id.iv_edit_select);
        selectDescView = (TextView) itemView.findViewById(R.id.tv_select_des);
    }

    @Override
    protected void bindItem(ItemViewOptions options) {
        int selectedIndex = options.getSelectedIndex();
        NumberInputUtils.removeTextViewListeners(editText);
        // An empty filter array removes any length limit a recycled holder picked up from an
        // earlier bind at index 100.
        if (selectedIndex != 100) {
            editText.setFilters(new InputFilter[]{});
        } else {
            // The count callback is empty; only the limit and its hint text matter here.
            EditTextLimiter.forEditText(editText)
                    .setLimitHint(SkinUtils.getString(R.string.descrip_zscgxz))
                    .setMaxLength(30, new EditTextLimiter.CountChangeListener() {
                        @Override
                        public void onCountChanged(int currentCount, int maxCount) {
                        }
                    });
        }

        valueContainer.setBackground(SkinUtils.getDrawable(R.drawable.edit_box_bg2));

        descView.setText(options.getTitle());
        editText.setHint(options.getTip());
        // Only required rows can take focus and keyboard input; other rows behave like buttons
        // that go to the click listener.
        editText.setFocusable(options.isRequired());
        editText.setFocusableInTouchMode(options.isRequired());

        // The previous watcher is kept in the EditText's tag so it can be detached here; otherwise
        // repeated binds would stack watchers on the same field.
        if (editText.getTag() != null && editText.getTag() instanceof TextWatcher) {
            valueWatcher = (ValueTextWatcher) editText.getTag();
            editText.removeTextChangedListener(valueWatcher);
        }

        // The watcher is attached before setText, so the initial setText also runs
        // afterTextChanged and, for indices 100 and 101, writes the same hint back into data.
        valueWatcher = new ValueTextWatcher();
        editText.addTextChangedListener(valueWatcher);
        editText.setTag(valueWatcher);

        editText.setText(options.getHint());
        editText.setOnClickListener((view) -> {
            onEditClick(options, view);
        });

        valueText.setText(options.getHint());
        valueText.setOnClickListener((view) -> {
            onValueTextClick(options, view);
        });

        // Example: a required row shows the EditText; a non-required row with an empty hint also
        // shows the EditText so its tip placeholder is visible; a non-required row with hint "abc"
        // shows the TextView with "abc".
        if (options.isRequired() || TextUtils.isEmpty(options.getHint())) {
            editText.setVisibility(View.VISIBLE);
            valueText.setVisibility(View.GONE);
        } else {
            valueText.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
        }

        selectIcon.setVisibility(options.isVisible() ? View.VISIBLE : View.GONE);
        selectIcon.setOnClickListener((view) -> {
            onSelectIconClick(options, view);
        });

        selectDescView.setText(options.getFooter());
        // The footer is hidden when it is null or empty.
        selectDescView.setVisibility(TextUtils.isEmpty(options.getFooter()) ? View.GONE : View.VISIBLE);
        selectDescView.setOnClickListener((view) -> {
            onSelectDescClick(view);
        });
    }

    private void onEditClick(ItemViewOptions option, View view) {
        ClickTracker.onClick(view);

        // Required rows are edited in place, so a tap only reaches the listener for non-required,
        // visible rows.
        if (!option.isRequired() && option.isVisible()) {
            listener.onItemClick(view, option.getSelectedIndex());
        }
    }

    private void onValueTextClick(ItemViewOptions option, View view) {
        ClickTracker.onClick(view);

        if (!option.isRequired() && option.isVisible()) {
            listener.onItemClick(view, option.getSelectedIndex());
        }
    }

    private void onSelectIconClick(ItemViewOptions option, View view) {
        ClickTracker.onClick(view);

        if (!option.isRequired() && option.isVisible()) {
            listener.onItemClick(view, option.getSelectedIndex());
        }
    }

    private void onSelectDescClick(View view) {
        ClickTracker.onClick(view);
        // A footer tap goes through the select icon's handler, so it obeys the same required and
        // visible checks, and ClickTracker records both views.
        selectIcon.callOnClick();
    }


    public static View createView(Context context, ViewGroup view, boolean attachToRoot) {
        View root = LayoutInflater.from(context).inflate(R.layout.lecture_detail_item_style1,
                view, attachToRoot);

        return root;
    }

    /**
     * Inner class so it can read the holder's editText and the data field of whichever options are
     * bound when the text changes.
     */
    public class ValueTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String strInput = editText.getText().toString();
            int selectedIndex = data.getSelectedIndex();
            // Only indices 100 and 101 copy typed text into the options; other rows leave their
            // hint untouched while the user types.
            if (selectedIndex == 100 || selectedIndex == 101) {
                data.setHint(strInput);
            }
        }
    }
}
