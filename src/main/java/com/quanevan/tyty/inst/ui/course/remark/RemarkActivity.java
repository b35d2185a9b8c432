/*
 * Opens the remark screen for a lecture, choosing the landscape or port class through
 * VersionSwitch. Both launchers store the lecture under "kLecture", and launchWithType also adds
 * an int under "kShowRemarkType". onCreate reads the lecture back, lets a RemarkPresenter2 build
 * its view inside a frame container, applies the typeface to the activity and then calls
 * windowHelper.report.
 */
package com.quanevan.tyty.inst.ui.course.remark;

import android.content.Intent;
import android.os.Bundle;

import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.qpinst.ui.course.remark.RemarkPortActivity;

public class RemarkActivity extends ViewBaseActivity {

    public static void launch(BaseActivity context, SLecture lecture) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(RemarkActivity.class, RemarkPortActivity.class));
        intent.putExtra("kLecture", lecture);
        context.startActivity(intent);
    }

    public static void launchWithType(BaseActivity context, SLecture lecture, int switchType) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(RemarkActivity.class, RemarkPortActivity.class));
        intent.putExtra("kLecture", lecture);
        intent.putExtra("kShowRemarkType", switchType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SLecture lecture = (SLecture) getIntent().getSerializableExtra("kLecture");
        // The presenter owns the screen's content; the activity only provides the host activity,
        // the lecture and the container.
        new RemarkPresenter2(this.getHostActivity(), lecture).createViewIn(createFrameContainer());

        ViewStyleHelper.applyTypefaceToActivity(this);

        windowHelper.report();
    }
}
