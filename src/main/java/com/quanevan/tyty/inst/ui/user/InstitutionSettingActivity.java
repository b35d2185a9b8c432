/*
 * Shows InstitutionSettingFragment under a titled header bar. onCreate builds the header, whose
 * close action finishes the activity and whose back icon comes from VersionSwitch.pickIntByMode.
 * It then creates the fragment's view inside a new frame container. When the theme color changes,
 * the fragment is told to reload its items.
 */
package com.quanevan.tyty.inst.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.institution.InstitutionSettingFragment;

import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;

import app.version.VersionSwitch;

import resource.SkinUtils;

public class InstitutionSettingActivity extends ViewBaseActivity {
    private InstitutionSettingFragment settingFragment;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, InstitutionSettingActivity.class);
        activity.startActivity(intent);
    }

    private void initView() {
        HeaderBaseView toolbar = new HeaderBarTitle(SkinUtils.getString(R.string.description_setting_jgsz));
        setHeaderWithBinder(toolbar);
        toolbar.setCloseButtonIcon(VersionSwitch.pickIntByMode(R.drawable.ls_new_style_back_btn, R.drawable.ls_new_back_icon));
        // The close click runs through onCloseClicked, which finishes the activity.
        toolbar.setClickListener(() -> InstitutionSettingActivity.this.onCloseClicked());

        settingFragment = new InstitutionSettingFragment(getHostActivity());
        // The fragment's view goes into a fresh frame container rather than a layout resource.
        settingFragment.createViewIn(createFrameContainer());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    protected void onThemeColorChanged() {
        Log.d("themeColor", "InstitutionSettingActivity NotifyThemeColorChange refresh Data");
        // Guards against a theme change that arrives before initView has created the fragment.
        if (settingFragment != null){
            settingFragment.reloadItems();
        }
    }

    private void onCloseClicked(){
        finish();
    }
}
