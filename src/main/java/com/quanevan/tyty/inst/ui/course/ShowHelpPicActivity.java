/*
 * Shows a full-screen help picture chosen by the integer that startFromCourse puts under
 * "fromCourse", with a close button that records the click and then finishes the activity.
 * startFromCourse launches this class or its portrait counterpart through VersionSwitch, and
 * onCreate picks its layout through a separate VersionSwitch flag.
 */
package com.quanevan.tyty.inst.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.course.ShowHelpPicPortActivity;

import app.version.VersionSwitch;

import resource.SkinUtils;

import tracking.ClickTracker;

public class ShowHelpPicActivity extends BaseActivity {

    /**
     * Remote image loaded for the second help option.
     */
    private final String helpPicUrl = "http://assets.example/help/teacher_help.png";

    public static void startFromCourse(BaseActivity act, int from) {
        Intent intent = new Intent(act, VersionSwitch.pickClassByVersion(ShowHelpPicActivity.class, ShowHelpPicPortActivity.class));
        intent.putExtra("fromCourse", from);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findView2 lookups below can find the close button
        // and image view.
        setContentView(VersionSwitch.pickIntByFlag(R.layout.activity_show_help_pic,R.layout.activity_show_help_pic_port));

        ColorFiltImageView helpPicCloseBtn = (ColorFiltImageView) findView2(R.id.help_pic_close_btn);
        helpPicCloseBtn.setOnClickListener(v -> onCloseClicked(v));

        ImageView picImg = (ImageView) findView2(R.id.pic_img);

        // 1: teaching instruction, 2: remote help picture, 3: classroom layout help
        int fromCourse = getIntent().getIntExtra("fromCourse", 0);
        if (fromCourse == 1) {
            SkinUtils.setImageResource(picImg, R.drawable.ls_course_teaching_instruction);
        } else if (fromCourse == 2) {
            AppBootstrap.contentObserver.loadImage(helpPicUrl, picImg, 0);
        } else if (fromCourse == 3) {
            // For the layout help, the picture depends on whether live classes open the whiteboard
            // by default, and in that case also on the stage VersionSwitch reports.
            if (AppBootstrap.subjectModelConfig.isLiveOpenWhiteboardByDefault()) {
                SkinUtils.setImageResource(picImg, VersionSwitch.pickIntByStage(R.drawable.ls_live_layout_help_img, R.drawable.ls_live_layout_help_img_qp));
            } else {
                SkinUtils.setImageResource(picImg, R.drawable.ls_live_layout_help_img_art);
            }
        }
    }

    private void onCloseClicked(View v) {
        // The click is recorded before the activity closes.
        ClickTracker.onClick(v);

        finish();
    }
}
