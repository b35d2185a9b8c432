/*
 * Builds a quick-comment screen for student work in which a single HomeworkCheckListView fills the
 * content area and three header buttons drive it. Each click is first reported to ClickTracker and
 * then forwarded. The lock button toggles the list's comment filter, the filter button reloads its
 * records, and the AI review button opens its review-days dialog. The list view is created in
 * onCreate and is released and cleared in onDestroy.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import ui.header.HeaderBaseView;

import resource.SkinUtils;

import tracking.ClickTracker;

public class FastCommentHomeworkActivity extends HeaderTopMenuActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, FastCommentHomeworkActivity.class);
        context.startActivity(intent);
    }

    private HomeworkCheckListView presenter;
    private String groupId;

    private ColorFiltButton lockButton;
    private ColorFiltButton aiReviewButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // launch adds no extras, so this is null unless the starting intent carries a "groupId"
        // string.
        groupId = getIntent().getStringExtra("groupId");

        setTabTitles(SkinUtils.getString(R.string.title_quick_commit_students_works));

        LSLogUtils.point(ePreSetType.classesManage.toString());


        // Created with null as its second argument. All three button handlers dereference this
        // field.
        presenter = new HomeworkCheckListView(getHostActivity(), null);
        setContentSubview(presenter);

        HeaderBaseView header = getHeader();
        aiReviewButton = header.addStyledButton(SkinUtils.getString(R.string.button_ai_review), R.dimen.spinner_2_length_w);
        // Kept in a field because toggleCommentFilter receives the button object itself rather
        // than the clicked view.
        lockButton = getHeader().addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);

        lockButton.setOnClickListener(view -> onLockButtonClick(view));
        // This button is not stored, because its listener only needs the presenter.
        getHeader().addStringButton(R.string.button_shai_xuan).setOnClickListener(view -> onFilterButtonClick(view));
        aiReviewButton.setOnClickListener(view -> onAiReviewButtonClick(view));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The list view is released and cleared after the base class has run its own destroy
        // steps, and release() runs only after that.
        if (presenter != null) {
            presenter.release2();
            presenter = null;
        }

        release();
    }

    private void onLockButtonClick(View view) {
        ClickTracker.onClick(view);
        presenter.toggleCommentFilter(lockButton);
    }

    private void onFilterButtonClick(View view) {
        ClickTracker.onClick(view);
        presenter.reloadRecords();
    }

    private void onAiReviewButtonClick(View view) {
        ClickTracker.onClick(view);
        presenter.showReviewDaysDialog();
    }
}
