/*
 * Screen for managing scoring templates. onCreate fills the content with a RemarkModelSetupView.
 * Unless the session is read-only, it also adds a header button that opens
 * RemarkTemplateEditDialog. When the dialog reports back, its modified flag is forwarded to the
 * same setup view's onFinish. start chooses between this class and the portrait variant by
 * version.
 */
package com.quanevan.tyty.inst.ui.course.remark.template;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.qpinst.ui.course.remark.template.SetupRemarkTemplatePortActivity;

import tracking.ClickTracker;
import app.dialog5.RemarkTemplateEditDialog;
import app.helper.ClickThrottle;
import app.remark.RemarkModelSetupView;
import resource.SkinUtils;
import app.version.VersionSwitch;

public class SetupRemarkTemplateActivity extends HeaderTopMenuActivity {

    /**
     * Accepts any Context and starts without a result callback, which is how
     * SelectRemarkTemplateActivity opens it.
     */
    public static void start(Context baseActivity) {
        baseActivity.startActivity(new Intent(baseActivity,
                VersionSwitch.pickClassByVersion(SetupRemarkTemplateActivity.class, SetupRemarkTemplatePortActivity.class)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeaderTitle(SkinUtils.getString(R.string.description_szpfmb));
        RemarkModelSetupView presenter = new RemarkModelSetupView(this);
        setContentSubview(presenter);


        if (!AppBootstrap.userSession.isReadOnly()) {
            getHeaderView().addStringButton(R.string.button_title_add_score_template).setOnClickListener(v -> onAddScoreTemplateClicked(presenter, v));
        }

    }

    private void onAddScoreTemplateClicked(RemarkModelSetupView presenter, View v) {
        ClickTracker.onClick(v);
        // When tryClick returns false, the tap is dropped before any dialog is created.
        if (!ClickThrottle.tryClick())
            return;
        // The lambda captures presenter, so the dialog's result reaches the view shown on this
        // screen through notifyFinish.
        new RemarkTemplateEditDialog(this, true, (modified) -> notifyFinish(presenter, modified)).show();
    }

    private static void notifyFinish(RemarkModelSetupView presenter, boolean modified) {
        presenter.onFinish(modified);
    }

}
