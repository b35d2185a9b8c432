/*
 * Binds a two-choice radio row for lecture details: a title, two radio buttons labeled from
 * options.getOptions(), and a help icon. bindItem checks the first button when getMaxCount() is 0
 * and the second otherwise. If isRequired(), it enables both buttons and reports a selection
 * through onCheckedChange for indices 8 and 9. If not required, both buttons are disabled and a
 * tap on the group is only recorded by ClickTracker. Tapping the help icon calls onItemRemove with
 * the row's selectedIndex.
 */
package com.quanevan.tyty.inst.ui.course.timetable.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.torlelix.DeviceInfo;

import tracking.ClickTracker;

import course.picker.ItemEventListener;
import course.picker.ItemViewOptions;

public class LectureDetailTwoHolder extends LectureDetailBaseHolder {
    private TextView titleView;
    private RadioButton optionOneButton;
    private RadioButton optionTwoButton;
    private RadioGroup optionGroup;
    /**
     * Tags identify the two buttons inside RadioButtonGroup and are compared against the selected
     * tag in the listener below.
     */
    private String optionOneTag = "TAG_0";
    private String optionTwoTag = "TAG_1";
    private ColorFiltImageView helpIcon;

    public LectureDetailTwoHolder(@NonNull View itemView, BaseActivity activity, ItemEventListener listener) {
        super(itemView, activity, listener);
        titleView = itemView.findViewById(R.id.tv_key);
        optionGroup = itemView.findViewById(R.id.rb_group);
        optionOneButton = itemView.findViewById(R.id.rb_item_one);
        optionTwoButton = itemView.findViewById(R.id.rb_item_two);
        helpIcon = itemView.findViewById(R.id.iv_help);
    }

    @Override
    protected void bindItem(ItemViewOptions options) {
        // Views are null-checked because findViewById returns null when the layout lacks the id.
        if (titleView != null) {
            titleView.setText(options.getTitle());
            if (!TextUtils.isEmpty(options.getTitle())) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        if (optionOneButton != null) {
            // Entries 0 and 1 of getOptions() label the two buttons, so the array needs at least
            // two items.
            if (options.getOptions() != null)
                optionOneButton.setText(options.getOptions()[0]);
            // The left drawable follows isRequired(): ls_check_rb for required rows,
            // ls_bg_rb_enable otherwise.
            optionOneButton.setCompoundDrawablesWithIntrinsicBounds(
                    options.isRequired() ? R.drawable.ls_check_rb : R.drawable.ls_bg_rb_enable, 0, 0, 0);
            // Large screens get a fixed 20 text size.
            if (DeviceInfo.isLargeScreen(optionOneButton.getContext())) {
                optionOneButton.setTextSize(20);
            }
        }

        if (optionTwoButton != null) {
            if (options.getOptions() != null)
                optionTwoButton.setText(options.getOptions()[1]);
            optionTwoButton.setCompoundDrawablesWithIntrinsicBounds(
                    options.isRequired() ? R.drawable.ls_check_rb : R.drawable.ls_bg_rb_enable, 0, 0, 0);
            if (DeviceInfo.isLargeScreen(optionTwoButton.getContext())) {
                optionTwoButton.setTextSize(20);
            }

            // Only the second button's text color is set here, chosen by isRequired().
            optionTwoButton.setTextColor(SkinUtils.getColor(options.isRequired() ? R.color.ls_color_gray :
                    R.color.ls_color_login_input_placeholder_light));
        }

        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift between
        // rows.
        helpIcon.setVisibility(options.isEditable() ? View.VISIBLE : View.INVISIBLE);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                listener.onItemRemove(options.getSelectedIndex());
            }
        });

        // A fresh group is built on every bind over the same two buttons, with labels taken from
        // getOptions().
        RadioButtonGroup<String> buttonGroup = new RadioButtonGroup<>();
        buttonGroup.addButtonWithText(optionOneButton, options.getOptions()[0], optionOneTag);
        buttonGroup.addButtonWithText(optionTwoButton, options.getOptions()[1], optionTwoTag);

        // Example: maxCount 0 checks TAG_0, the first button; maxCount 1 or any other value checks
        // TAG_1.
        String defaultValue = options.getMaxCount() == 0 ? optionOneTag : optionTwoTag;
        buttonGroup.checkTag(defaultValue);

        if (options.isRequired()) {
            buttonGroup.setOnSelectedListener(new RadioButtonGroup.OnSelectedListener<String>() {
                @Override
                public void onSelected(String selectTag) {
                    // Index 8 reports true when the second option is chosen, index 9 reports true
                    // when the first is chosen; any other index reports nothing.
                    switch (options.getSelectedIndex()) {
                        case 8:
                            listener.onCheckedChange(options.getSelectedIndex(), selectTag.equals(optionTwoTag));
                            break;
                        case 9:
                            listener.onCheckedChange(options.getSelectedIndex(), selectTag.equals(optionOneTag));
                            break;
                    }
                }
            });
            optionOneButton.setClickable(true);
            optionOneButton.setEnabled(true);
            optionTwoButton.setClickable(true);
            optionTwoButton.setEnabled(true);
            // Clearing the group listener means required rows don't record an extra group click on
            // top of the button selection.
            optionGroup.setOnClickListener(null);
        } else {
            // Non-required rows show the choice but can't change it; only the group's tap is
            // recorded.
            optionOneButton.setClickable(false);
            optionOneButton.setEnabled(false);
            optionTwoButton.setClickable(false);
            optionTwoButton.setEnabled(false);
            optionGroup.setOnClickListener((view) -> {
                onGroupClick(view);
            });
        }
    }

    public static View createView(Context context, ViewGroup view, boolean attachToRoot) {
        View root = LayoutInflater.from(context).inflate(R.layout.schedule_course_item_v2_style2,
                view, attachToRoot);

        return root;
    }

    private static void onGroupClick(View view) {
        ClickTracker.onClick(view);
    }

}
