package com.quanevan.tyty.qpinst.ui.homework.custom;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;

/**
 * The phone's work (AGC) editor: the same screen, extras and results as the tablet's CreateAgcActivity, held in
 * portrait.
 */
public class CreateAgcActivityPort extends CreateAgcActivity {

    /**
     * Opens the editor for a new work, as the tablet lists do: the parameters go into a
     * CreateNewAgcParmeter without fast start, and no result callback is kept.
     */
    public static void start(BaseActivity activity, SAgcContent sourceAgcContent, String coursewareGroupId, String title, boolean onlyOnePage, eAgcType agcType) {
        CreateNewAgcParmeter parameter = new CreateNewAgcParmeter(false, coursewareGroupId, title, onlyOnePage, agcType);
        startForResult(activity, sourceAgcContent, parameter, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
