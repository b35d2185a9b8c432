/*
 * Shows a homework completion page for a group under a header that has one extra button. onCreate
 * reads the group id, builds a HomeworkCompletionPage into the content container, and wires the
 * header button so each tap is tracked and then passed to the page as a TextView.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import ui.header.HeaderBarTitle;

import tracking.ClickTracker;

public class ExamineHomeworkActivity_H extends ViewBaseActivity {

    private HomeworkCompletionPage completionPage;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ExamineHomeworkActivity_H.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeaderBarTitle header1 = new HeaderBarTitle(R.string.button_xywcd);
        setHeaderWithBinder(header1);
        // launch adds no extras, so groupId is null here unless the starting intent carries a
        // "groupId" string.
        String groupId = getIntent().getStringExtra("groupId");

        completionPage = new HomeworkCompletionPage(getHostActivity(), groupId);
        completionPage.attachTo(getContentContainer());

        View lockBtn = header1.addStringButton(R.string.button_s_suo);
        // The tag starts as false before any click, and the page receives this same view on each
        // tap.
        lockBtn.setTag(false);
        lockBtn.setOnClickListener(v -> onLockButtonClick(v));
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onLockButtonClick(View view) {
        ClickTracker.onClick(view);
        // The cast requires addStringButton to have returned a TextView; otherwise it throws
        // ClassCastException.
        completionPage.onSearchClicked((TextView) view);
    }
}
