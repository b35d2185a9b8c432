/*
 * Shows a usage-record list under a titled header that has two string buttons. The first button is
 * created hidden and the second is the delete button. UsageRecordFragment builds its view into a
 * new frame container and then receives both buttons through setupEditButtons, so the fragment
 * drives the editing controls while the activity only assembles the header and container.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

import app.obvarex.UsageRecordFragment;

import resource.SkinUtils;

public class ReadBookMarkActivity extends ViewBaseActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ReadBookMarkActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HeaderBaseView header = new HeaderBarTitle(SkinUtils.getString(R.string.button_ydsq));
        setHeaderWithBinder(header);

        ColorFiltButton edit = header.addStringButton(R.string.button_q_kong);
        edit.setVisibility(View.GONE);
        ColorFiltButton deleteButton = header.addStringButton(R.string.button_s_chu);

        UsageRecordFragment usageRecordFragment = new UsageRecordFragment(this, true);
        usageRecordFragment.createViewIn(createFrameContainer());
        usageRecordFragment.setupEditButtons(deleteButton, edit);

    }
}
