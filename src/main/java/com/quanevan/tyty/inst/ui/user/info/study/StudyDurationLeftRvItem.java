/*
 * Binds the row labels for the left column of the study-duration table. Each String title fills a
 * LeftViewHolder inflated from item_study_duration_left. An empty or null title turns the row into
 * blank spacing, and the first labelled row keeps a spacer above it. StudyDurationRightRvItem
 * hides and pads its rows the same way, so the two columns stay aligned.
 */
package com.quanevan.tyty.inst.ui.user.info.study;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import ui.paging.ViewHolderBinder;

public class StudyDurationLeftRvItem implements ViewHolderBinder<String, StudyDurationLeftRvItem.LeftViewHolder> {

    @Override
    public void bindHolder(LeftViewHolder viewHolder, int position, String title) {

        if (TextUtils.isEmpty(title)) {
            /**留出和上面tab高度一样的空白*/
            viewHolder.marginView.setVisibility(View.VISIBLE);
            viewHolder.container.setVisibility(View.GONE);
        } else {
            // Only the first labelled row keeps the spacer; later rows hide it so they sit
            // directly under one another.
            if (position == 0) {
                viewHolder.marginView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.marginView.setVisibility(View.GONE);
            }
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.timeText.setText(title);
        }
    }

    @Override
    public LeftViewHolder createHolder(ViewGroup parent, int pos) {
        return new LeftViewHolder(parent, pos);
    }

    public class LeftViewHolder extends ViewHolderBase {
        public AutoLinearLayout container;
        public TextView timeText;
        public View marginView;

        public LeftViewHolder(ViewGroup parent, int pos) {
            super(R.layout.item_study_duration_left, parent, pos);
            container = findView4(R.id.study_left_content);

            timeText = findView4(R.id.study_time_tv);
            marginView = findView4(R.id.study_margin);
        }
    }
}
