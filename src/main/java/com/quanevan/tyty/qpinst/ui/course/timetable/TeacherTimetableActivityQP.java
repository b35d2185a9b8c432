/*
 * Institution timetable screen. A LessonCalendarView sits in a weighted frame under a title header
 * whose extra button opens AllTimetablesActivityQP. The header is set up before the calendar is
 * built, and onDestroy releases the calendar before the superclass teardown.
 */
package com.quanevan.tyty.qpinst.ui.course.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.timetable.LessonCalendarView;
import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;
import tracking.ClickTracker;
import resource.SkinUtils;

public class TeacherTimetableActivityQP extends ViewBaseActivity {

    private LessonCalendarView timetableView;


    public static void start(Activity context) {
        Intent intent = new Intent(context, TeacherTimetableActivityQP.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupHeaderFooter();
        initTimetable();
    }

    private void setupHeaderFooter() {
        HeaderBaseView headerBarTitle = new HeaderBarTitle(SkinUtils.getString(R.string.title_jgkb), true);
        setHeaderWithBinder(headerBarTitle);
        // 列表按钮：竖屏显示“查看全部”文字按钮，否则显示课表按钮
        View listButton = AppBootstrap.isPortraitApp()
                ? headerBarTitle.addTextWithArrow(SkinUtils.getString(R.string.description_ckqb))
                : headerBarTitle.addStringButton(R.string.button_k_biao);
        // Both button variants lead to the full timetable list through the same tracked handler.
        listButton.setOnClickListener(v -> onTimetableListClick(v));
    }

    private void onTimetableListClick(View v) {
        ClickTracker.onClick(v);
        AllTimetablesActivityQP.start(getHostActivity());
    }

    @Override
    protected void onDestroy() {
        // There is no null check here. timetableView is assigned in onCreate through
        // initTimetable, so this relies on onCreate having completed.
        timetableView.release2();
        super.onDestroy();
    }

    private void initTimetable() {
        timetableView = new LessonCalendarView(this);
        timetableView.createViewIn(createFrameContainerWeighted());
    }
}
