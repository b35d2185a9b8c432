/*
 * Screen for picking a scoring template. start passes the current template id and registers a
 * result callback. onCreate builds a styled header title, adds a template-settings button only for
 * privileged roles, then adds a confirm button. It hands the id to RemarkModelSelectView, which
 * fills the content frame. The settings button opens SetupRemarkTemplateActivity, and the confirm
 * button calls RemarkModelSelectView.showUnsavedDialog.
 */
package com.quanevan.tyty.inst.ui.course.remark.template;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.qpinst.ui.course.remark.template.SelectRemarkTemplatePortActivity;

import tracking.ClickTracker;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.remark.RemarkModelSelectView;
import resource.SkinUtils;
import app.version.VersionSwitch;

public class SelectRemarkTemplateActivity extends ViewBaseActivity {

    private RemarkModelSelectView templatePresenter;
    private ColorFiltButton setTemplateButton;

    /**
     * modelId travels under "template_id", which onCreate reads back. startActivityWithCallback is
     * given resultCallback, so this screen's result is delivered through it.
     */
    public static void start(BaseActivity baseActivity, String modelId, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(baseActivity,
                VersionSwitch.pickClassByVersion(SelectRemarkTemplateActivity.class, SelectRemarkTemplatePortActivity.class));
        intent.putExtra("template_id", modelId);
        baseActivity.startActivityWithCallback(intent, resultCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String modelName = SkinUtils.getString(R.string.description_xzpfmb);
        // The tips text is appended only when the language setting is not English and the app is
        // not the portrait build. Otherwise it is an empty string and the title is only the model
        // name.
        String noModelTips = !AppBootstrap.kidsSetting.isEn() && !AppBootstrap.isPortraitApp() ? SkinUtils.getString(R.string.description_qdchmb) : "";
        int fontSize = ViewStyleHelper.getScaledDimen(getHostActivity(), R.dimen.text_button_normal_font_small);
        // The tips part is passed on its own, together with a mode-dependent color and the scaled
        // small font size, so SpanHelper can style it apart from the model name.
        SpannableString title = SpanHelper.sizeAndColorFirst(modelName + noModelTips, noModelTips, VersionSwitch.pickIntByMode(SkinUtils.getColor(R.color.ls_new_color_sub_main), SkinUtils.getColor(R.color.ls_new_color_main)), fontSize);
        HeaderBaseView headerView = new HeaderBarTitle(title);
        setHeaderWithBinder(headerView);

        // Only admin, owner, manager or director sessions get the settings button. For every other
        // role, setTemplateButton stays null.
        if (AppBootstrap.userSession.isAdmin()
                || AppBootstrap.userSession.isOwner()
                || AppBootstrap.userSession.isManager()
                || AppBootstrap.userSession.isDirector()) {
            setTemplateButton = headerView.addStringButton(R.string.description_szpfmb);
            setTemplateButton.setOnClickListener(v -> onSetTemplateClicked(v));
        }

        // The confirm button is added after the optional settings button, so it is created for
        // every role.
        View confirmButton = headerView.addStringButton(R.string.button_q_ding);
        // The presenter receives the id that start put under "template_id" and is attached to the
        // frame created here.
        templatePresenter = new RemarkModelSelectView(SelectRemarkTemplateActivity.this, getIntent().getStringExtra("template_id"));
        templatePresenter.attachTo(createFrameContainer());
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));
    }

    private void onSetTemplateClicked(View v) {
        ClickTracker.onClick(v);
        SetupRemarkTemplateActivity.start(this);
    }

    private void onConfirmClicked(View v) {
        ClickTracker.onClick(v);
        RemarkModelSelectView.showUnsavedDialog(getHostActivity());
    }
}
