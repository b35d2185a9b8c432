/*
 * Hosts a lecture remark list in a titled screen, passing the header's filter button and the
 * signed-in user's id to an embedded LectureRemarkFragment.
 */
package com.quanevan.tyty.inst.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.course.remark.LectureRemarkFragment;
import com.quanevan.tyty.inst.ui.course.remark.eRemarkFromType;

import resource.SkinUtils;
import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;

public class RemarkListActivity_H extends ViewBaseActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RemarkListActivity_H.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeaderBaseView headerBar = new HeaderBarTitle(SkinUtils.getString(R.string.button_khdp));
        setHeaderWithBinder(headerBar);
        ColorFiltButton filterButton = headerBar.addStringButton(R.string.button_shai_xuan);

        // The fragment receives the header's filter button, so the header must be built first; the
        // fragment is attached to a container created by the base activity.
        LectureRemarkFragment fragment = new LectureRemarkFragment(getHostActivity(), AppBootstrap.userSession.profile.userId, "", SkinUtils.getString(R.string.button_khdp),eRemarkFromType.fromClass, filterButton, true);
        fragment.attachTo(createFrameContainer());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The shared lecture filter is cleared only when the screen is finishing, so it survives
        // the activity merely going to the background.
        if (isFinishing()){
            AppBootstrap.userSession.lectureFilter.clear();
        }
    }

    @Override
    public boolean isLoadingAllowed() {
        return  true;
    }
}
