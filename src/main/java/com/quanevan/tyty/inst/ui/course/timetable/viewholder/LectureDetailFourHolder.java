/*
 * Binds a display-only row with a title, an optional type tag, a non-focusable value field, a
 * select icon and a delete icon. bindItem fills the views from ItemViewOptions, styles the tag by
 * subtitle when selectedIndex is 1, and installs the click handlers. The value field and select
 * icon report onItemClick with the row's selectedIndex only when isVisible(), and the delete icon
 * reports onSelect only when isMultiline(). The same flags decide whether each icon is shown.
 */
package com.quanevan.tyty.inst.ui.course.timetable.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import tracking.ClickTracker;

import course.picker.ItemEventListener;
import course.picker.ItemViewOptions;

public class LectureDetailFourHolder extends LectureDetailBaseHolder {
    private TextView titleView;
    private TextView tagView;
    private LinearLayout valueContainer;
    private EditText valueEdit;
    private ImageView editSelectIcon;
    private ImageView deleteIcon;

    public LectureDetailFourHolder(@NonNull View itemView, BaseActivity activity, ItemEventListener listener) {
        super(itemView, activity, listener);

        titleView = itemView.findViewById(R.id.tv_title_key);
        tagView = itemView.findViewById(R.id.tv_tag_key);
        valueContainer = itemView.findViewById(R.id.ll_value);
        valueEdit = itemView.findViewById(R.id.et_value);
        editSelectIcon = itemView.findViewById(R.id.iv_edit_select);
        deleteIcon = itemView.findViewById(R.id.tv_time_item_del);
    }

    @Override
    protected void bindItem(ItemViewOptions options) {
        // Background is reapplied on each bind, so recycled rows always start from the same box
        // drawable.
        valueContainer.setBackground(SkinUtils.getDrawable(R.drawable.edit_box_bg2));
        titleView.setText(options.getTitle());
        tagView.setText(options.getSubtitle());
        // TextUtils.isEmpty treats null and "" alike, so the tag is hidden for either.
        tagView.setVisibility(TextUtils.isEmpty(options.getSubtitle()) ? View.GONE : View.VISIBLE);
        int selectedIndex = options.getSelectedIndex();
        String typeName = options.getSubtitle();
        //设置标签背景
        if (selectedIndex == 1 && !TextUtils.isEmpty(typeName)) {
            // The four live lecture type names get yellow text and the live tag background; any
            // other non-empty subtitle gets the theme color and the offline background. With any
            // other selectedIndex the tag colors are left as they are.
            if (typeName.equals(eLectureType.live.getTypeName())
                    || typeName.equals(eLectureType.public_course.getTypeName())
                    || typeName.equals(eLectureType.one_to_one_live.getTypeName())
                    || typeName.equals(eLectureType.one_to_many_live.getTypeName())) {
                tagView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_yellow));
                tagView.setBackground(SkinUtils.getDrawable(R.drawable.bg_live_course_tag));
            } else {
                tagView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                tagView.setBackground(SkinUtils.getDrawable(R.drawable.bg_offline_course_tag));
            }
        }
        // The hint from options is shown as the field's actual text, while the tip appears only as
        // placeholder when that text is empty.
        valueEdit.setText(options.getHint());
        valueEdit.setHint(options.getTip());
        // Without focus the EditText never opens the keyboard, so a tap goes to the click listener
        // and the field acts as a display.
        valueEdit.setFocusable(false);
        valueEdit.setFocusableInTouchMode(false);
        valueEdit.setOnClickListener((view) -> {
            onValueClick(options, view);
        });

        editSelectIcon.setVisibility(options.isVisible() ? View.VISIBLE : View.GONE);
        editSelectIcon.setOnClickListener((view) -> {
            onEditSelectClick(options, view);
        });

        deleteIcon.setVisibility(options.isMultiline() ? View.VISIBLE : View.GONE);
        deleteIcon.setOnClickListener((view) -> {
            onDeleteClick(options, view);
        });
    }

    private void onValueClick(ItemViewOptions option, View view) {
        ClickTracker.onClick(view);

        if (option.isVisible()) {
            // Reports valueContainer rather than the tapped EditText as the clicked view.
            getListener().onItemClick(valueContainer, option.getSelectedIndex());
        }
    }

    private void onEditSelectClick(ItemViewOptions option, View view) {
        ClickTracker.onClick(view);

        if (option.isVisible()) {
            getListener().onItemClick(view, option.getSelectedIndex());
        }
    }

    private void onDeleteClick(ItemViewOptions option, View view) {
        ClickTracker.onClick(view);

        if (option.isMultiline()) {
            // Delete uses onSelect with the row's index rather than onItemClick.
            getListener().onSelect(option.getSelectedIndex());
        }
    }

    /**
     * attachToRoot is passed to LayoutInflater unchanged, so the caller decides whether the row is
     * attached to parent.
     */
    public static View createView(Context context, ViewGroup parent, boolean attachToRoot) {
        View root = LayoutInflater.from(context).inflate(R.layout.lecture_detail_item_style4,
                parent, attachToRoot);

        return root;
    }

}
