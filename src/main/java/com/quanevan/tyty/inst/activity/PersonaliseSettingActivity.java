/*
 * Shows the style-change settings screen. The header tab gets its title, a PersonaliseSettingView
 * becomes the content, and a header button opens a warning dialog explaining the module settings.
 * Part of the dialog message is styled with the theme color, and both dialog buttons only record
 * the click. open is the launcher.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.WarningDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import app.helper.SpanHelper;

import tracking.ClickTracker;

import resource.SkinUtils;

public class PersonaliseSettingActivity extends HeaderTopMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabTitles(SkinUtils.getString(R.string.title_style_change));

        initView();
        setupHeaderButton();

    }

    private void  setupHeaderButton(){
        // The click is routed through showModuleAlert with the clicked view, so the tap is tracked
        // before the dialog opens.
        getHeader().addStyledButton(SkinUtils.getString(R.string.button_s_ming), R.dimen.spinner_2_length_w).setOnClickListener(v-> showModuleAlert(v));
    }

    private void showModuleAlert(View view) {
        ClickTracker.onClick(view);
        // SpanHelper.colorFirst receives the full message, the highlight text and the theme color.
        // The dialog uses left gravity and can be cancelled by touching outside it.
        SpannableString msg = SpanHelper.colorFirst(SkinUtils.getString(R.string.message_more_module_setting), SkinUtils.getString(R.string.message_more_model_alert_highlight), SkinUtils.getColor(R.color.ls_color_theme));
        new WarningDialog.WarningDialogBuilder(getHostActivity()).setTitle(SkinUtils.getString(R.string.title_t_shi))
                .setMessage(msg).setGravity(Gravity.LEFT).setCancelOnTouchOutside(true)
                .setDefaultCancelButton(v->onCancelClicked(v))
                .setDefaultConfirmButton(v->onConfirmClicked(v))
                .create().show();
    }

    /**
     * Static because it needs no activity state. It only records the click.
     */
    private static void onCancelClicked(View view) {
        ClickTracker.onClick(view);
    }

    private static void onConfirmClicked(View view) {
        ClickTracker.onClick(view);
    }

    private void initView() {
        // activity is the host reference inherited from the base class.
        PersonaliseSettingView settingView = new PersonaliseSettingView(activity);
        setContentSubview(settingView);
    }
    public static void open(BaseActivity activity) {
        activity.startActivity(new Intent(activity, PersonaliseSettingActivity.class));
    }

}
