/*
 * Binds a brief-text row: a title label and an EditText whose text mirrors the options hint. Each
 * bind attaches a new BriefTextWatcher that copies every change into data's hint, whatever the
 * index. The field takes focus only when isRequired(); in other rows a tap calls onItemClick when
 * isVisible().
 */
package com.quanevan.tyty.inst.ui.course.timetable.viewholder;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;

import tracking.ClickTracker;

import course.picker.ItemEventListener;
import course.picker.ItemViewOptions;

public class LectureDetailThreeHolder extends LectureDetailBaseHolder {

    private TextView briefDescView;
    private EditText briefEdit;
    private BriefTextWatcher briefWatcher;

    public LectureDetailThreeHolder(@NonNull View itemView, BaseActivity activity, ItemEventListener listener) {
        super(itemView, activity, listener);
        briefDescView = itemView.findViewById(R.id.lecture_detail_brief_des);
        briefEdit = itemView.findViewById(R.id.lecture_detail_brief);
    }

    @Override
    protected void bindItem(ItemViewOptions options) {
        NumberInputUtils.removeTextViewListeners(briefEdit);

        briefDescView.setText(options.getTitle());

        // Attached before setText, so the initial setText also fires the watcher and writes the
        // same hint back into data.
        briefWatcher = new BriefTextWatcher();
        briefEdit.addTextChangedListener(briefWatcher);
        // Non-required rows cannot take focus, so taps reach onBriefClick instead of opening the
        // keyboard.
        briefEdit.setFocusable(options.isRequired());
        briefEdit.setFocusableInTouchMode(options.isRequired());

        briefEdit.setText(options.getHint());
        briefEdit.setOnClickListener((view) -> {
            onBriefClick(options, view);
        });
    }

    private void onBriefClick(ItemViewOptions option, View view) {
        ClickTracker.onClick(view);

        // Required rows are typed into directly, so only non-required, visible rows notify the
        // listener.
        if (!option.isRequired() && option.isVisible()) {
            listener.onItemClick(view, option.getSelectedIndex());
        }
    }

    public static View createView(Context context, ViewGroup view, boolean attachToRoot) {
        View root = LayoutInflater.from(context).inflate(R.layout.lecture_detail_item_style3,
                view, attachToRoot);

        return root;
    }

    public class BriefTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String strInput = briefEdit.getText().toString();
            // data is read when the change happens, so the text lands in the options bound at that
            // moment.
            data.setHint(strInput);
        }
    }
}
