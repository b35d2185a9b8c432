/*
 * Hosts the point-read mode setting screen. launch starts it through the caller's result
 * dispatcher; onCreate builds the header and a ReadPointModeSettingSubview in a frame container.
 * The back key and the header close both finish through the subview's returnResult, so the caller
 * gets the selected mode back.
 */
package com.quanevan.tyty.inst.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import app.version.VersionSwitch;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import resource.SkinUtils;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

public class ReadPointModeSettingActivity extends ViewBaseActivity {

    public static void launch(BaseActivity context, ActivityResultDispatcher.ResultCallback callback) {
        Intent i = new Intent(context, ReadPointModeSettingActivity.class);
        // The callback is registered with the calling activity's dispatcher, which receives the
        // result set in returnResult.
        context.getResultDispatcher().startForResult(i, callback);
    }

    ReadPointModeSettingSubview subview;

    private void initView() {
        HeaderBaseView headerBar = new HeaderBarTitle(SkinUtils.getString(R.string.title_pointread_set));
        setHeaderWithBinder(headerBar);
        // The close icon depends on the VersionSwitch mode.
        headerBar.setCloseButtonIcon(VersionSwitch.pickIntByMode(R.drawable.ls_new_style_back_btn, R.drawable.ls_new_back_icon));
        headerBar.setClickListener(this::closeSubview);
        subview = new ReadPointModeSettingSubview(activity);
        subview.createViewIn(createFrameContainer());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The subview is dropped here; onKeyDown and closeSubview would fail if called after this.
        subview = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the activity never finishes without setting its result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            subview.returnResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeSubview() {
        subview.returnResult();
    }
}
