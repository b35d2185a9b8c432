/*
 * Hosts a SelectRoomLayoutDialog page that picks either a classroom layout or a colour mode,
 * depending on which extras the intent carries. When a layout type is given, the title carries a
 * help icon that opens a help picture screen; without one, a plain colour-mode title is set.
 * Closing the activity and pressing the back key both call the page's returnResult rather than
 * finishing directly.
 */
package com.quanevan.tyty.qpinst.ui.course;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.commonqp.ui.base.SplitActivityBasePort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.ShowHelpPicActivity;
import com.quanevan.tyty.inst.ui.course.SelectRoomLayoutDialog;

import resource.SkinUtils;

import tracking.ClickTracker;

public class SelectRoomLayoutActivityPort extends SplitActivityBasePort {
    SelectRoomLayoutDialog roomLayoutPage;
    private eClassLayoutType layoutType;
    private eClassColorType colorType;
    /**
     * Intent extra keys read in onCreate. Either value may be absent, and a null layout type
     * selects the colour-mode title.
     */
    public static String classLayoutTypeKey = "classLayoutType";
    public static String colorTypeKey = "colorType";

    @Override
    protected void inflateTitleStub() {
        if (layoutType != null) {
            addTitleWithIcon(SkinUtils.getString(R.string.description_select_classlayout_mode),
                R.drawable.ls_icon_userhelp_portrait, view -> onHelpClicked(view));
        } else {
            super.inflateTitleStub();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so layoutType is already set if the base
        // setup calls inflateTitleStub.
        layoutType = (eClassLayoutType) getIntent().getSerializableExtra(classLayoutTypeKey);
        colorType = (eClassColorType) getIntent().getSerializableExtra(colorTypeKey);
        super.onCreate(savedInstanceState);

        if (layoutType == null) {
            setPlainTitle(SkinUtils.getString(R.string.description_select_classcolor_mode));
        }
        initView();
    }

    private void initView() {
        roomLayoutPage = new SelectRoomLayoutDialog(activity, layoutType, colorType);
        roomLayoutPage.attachTo(clientLayout);
    }

    @Override
    public void closeActivity() {
        if (roomLayoutPage != null) {
            roomLayoutPage.returnResult();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            roomLayoutPage.returnResult();
            // Returning true consumes the back key, so the default back handling does not run
            // after returnResult.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onHelpClicked(View view) {
        ClickTracker.onClick(view);
        AppBootstrap.soundManager.playClick();

        ShowHelpPicActivity.startFromCourse(getHostActivity(), 3);
    }

    @Override
    protected void onDestroy() {
        roomLayoutPage = null;
        super.onDestroy();
    }
}
