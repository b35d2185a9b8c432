/*
 * Opens a screen that lists lecture remarks for the signed-in user. The header has a title and a
 * filter button, and a remark fragment placed in a frame container does the listing.
 */
package com.quanevan.tyty.qpinst.ui.course.remark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.course.remark.LectureRemarkFragment;
import com.quanevan.tyty.inst.ui.course.remark.eRemarkFromType;

import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;

import resource.SkinUtils;

public class RemarkListActivity extends ViewBaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, RemarkListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HeaderBaseView headerView = new HeaderBarTitle(SkinUtils.getString(R.string.button_khdp));
        setHeaderWithBinder(headerView);
        // The filter button is not wired here; it is passed to the fragment below.
        ColorFiltButton filtButton = headerView.addDefaultTitleButton(SkinUtils.getString(R.string.button_shai_xuan));

        // The fragment receives the session's user id, an empty string, the header title, the
        // fromClass source type and the filter button.
        LectureRemarkFragment fragment = new LectureRemarkFragment(getHostActivity(), AppBootstrap.userSession.profile.userId, "", SkinUtils.getString(R.string.button_khdp), eRemarkFromType.fromClass,filtButton);
        fragment.attachTo(createFrameContainer());
    }
}
