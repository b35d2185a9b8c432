/*
 * Full-screen "my timetable" view that hosts a StuTimetableView in a weighted frame, under a
 * header with a title and a back button. It can be launched directly or through an
 * ActivityResultDispatcher, whose callback runs when this screen returns. Non-teacher users also
 * get a button that opens their own student info page. The presenter is created in onCreate, and
 * every later lifecycle method checks it for null because onDestroy releases and clears it.
 */
package com.quanevan.tyty.qpinst.ui.course.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.user.info.StudentInfoActivity;

import tracking.ClickTracker;
import resource.SkinUtils;
import app.version.VersionSwitch;

public class AllMyTimetableActivityQP extends ViewBaseActivity {

    private TextView titleText;
    /**
     * Package-visible. It is assigned in onCreate and set back to null in onDestroy.
     */
    StuTimetableView timetablePresenter;

    public static void start(Activity context) {
        Intent intent = new Intent(context, AllMyTimetableActivityQP.class);
        context.startActivity(intent);
    }

    public static void startForResult(ActivityResultDispatcher dispatcher, ResultCallback callback) {
        Intent intent = new Intent(dispatcher.getActivity(), AllMyTimetableActivityQP.class);
        dispatcher.startForResult(intent, callback);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // pickIntByFlag chooses between two header layouts. The title view and back button are
        // then looked up in whichever layout was chosen, so both layouts must provide those ids.
        setHeaderLayout(VersionSwitch.pickIntByFlag(R.layout.header_homeworklist, R.layout.header_homeworklist_port_new));
        LSLogUtils.point(ePreSetType.schedule.toString());

        titleText = (TextView) findViewById(R.id.header_base_title_bar);
        titleText.setText(SkinUtils.getString(R.string.title_wdkb));


        // The my-course button is made visible and wired only when the current user is not a
        // teacher.
        if (!AppBootstrap.userSession.isTeacherRole()) {
            View wdkcButton = findViewById(R.id.btn_wdkc);
            wdkcButton.setVisibility(View.VISIBLE);
            wdkcButton.setOnClickListener(v -> onMyCourseClick(v));
        }

        // 课程表主体
        timetablePresenter = new StuTimetableView(getHostActivity(), true);
        // 容器
        FrameLayout cv = createFrameContainerWeighted();
        cv.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
        timetablePresenter.createViewIn(cv);

        findView2(R.id.back_btn).setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        onBackPressed();
    }

    private void onMyCourseClick(View v) {
        ClickTracker.onClick(v);
        StudentInfoActivity.start(getHostActivity(), AppBootstrap.userSession.profile.userId);
    }

    @Override
    public void onBackPressed() {
        // The refresh timer and countdown are cancelled before the superclass handles back, so
        // they are stopped before the activity finishes.
        if (timetablePresenter != null) {
            timetablePresenter.cancelRefreshTimer();
            timetablePresenter.cancelCountDown();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (timetablePresenter != null) {
            timetablePresenter.release2();
            timetablePresenter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (timetablePresenter != null) {
            timetablePresenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timetablePresenter != null) {
            timetablePresenter.onStart3();
        }
    }
}
