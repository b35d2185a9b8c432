package com.quanevan.tyty.qpinst.ui.prize.admin;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.prize.admin.EditPrizeActivity;

/**
 * The phone's prize editor: the same screen, extras and results as the tablet's EditPrizeActivity, held in
 * portrait.
 */
public class EditPrizePortActivity extends EditPrizeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
