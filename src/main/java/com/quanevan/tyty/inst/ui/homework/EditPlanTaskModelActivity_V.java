/*
 * Hosts EditPlanTaskView for the HomeworkAssignHelper and workcell passed by start, gives the view
 * a footer save button, and decides how leaving is confirmed. start launches the activity through
 * startActivityWithCallback, so the caller's onResult receives the outcome.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;

import dialog.MessageDialog;

import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;

import app.footer.FooterBar;

import resource.SkinUtils;

import tracking.ClickTracker;

public class EditPlanTaskModelActivity_V extends ViewBaseActivityPort {
    private HomeworkAssignHelper taskModel;
    private EditPlanTaskView editPlanTaskView;

    public static void start(BaseActivity activity, HomeworkAssignHelper taskModel, SWorkcellArgu mSWorkcellArgu, ActivityResultDispatcher.ResultCallback onResult) {

        final Intent intent = new Intent(activity, EditPlanTaskModelActivity_V.class);

        intent.putExtra("workcell", mSWorkcellArgu);
        // The helper is sent as a JSON extra and read back by class in onCreate. The workcell is
        // sent as a Serializable under "workcell" and read back cast to SWorkcell.
        AppUtils.putJsonExtra(intent, taskModel);

        activity.startActivityWithCallback(intent, onResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.taskModel = AppUtils.getJsonExtraByClass(getIntent(), HomeworkAssignHelper.class);
        SWorkcell workcell = (SWorkcell) getIntent().getSerializableExtra("workcell");

        HeaderBaseView headerBinder = new HeaderBarTitle("\u7f16\u8f91\u6a21\u677f", true);
        setHeaderWithBinder(headerBinder);

        FooterBar footerBar = new FooterBar();
        setBottomWithProvider(footerBar);

        editPlanTaskView = new EditPlanTaskView(taskModel, getHostActivity(), workcell);
        // The footer button is created and assigned to the view before attachTo runs.
        editPlanTaskView.saveButton = footerBar.addTextButton(SkinUtils.getString(R.string.button_b_cun));

        editPlanTaskView.attachTo(createFrameContainerWeighted());

        headerBinder.closeButton.setOnClickListener(this::onCancelClick);
    }

    private void onCancelClick(View sender) {
        ClickTracker.onClick(sender);

        // In simple-homework mode, a two-button dialog asks first: its cancel does nothing and its
        // confirm finishes the activity. Otherwise, the view's confirmExit decides.
        if (AppBootstrap.subjectModelConfig.isSimpleHomework()) {
            MessageDialog.showWithTwoButtons(getHostActivity(),
                    SkinUtils.getString(R.string.title_qxdj),
                    SkinUtils.getString(R.string.message_alt_edit_work_back),
                    SkinUtils.getString(R.string.cancel), EditPlanTaskModelActivity_V::ignoreClick,
                    SkinUtils.getString(R.string.button_q_ding), this::onConfirmExit
            );
        } else {
            editPlanTaskView.confirmExit();
        }
    }

    private static void ignoreClick(View sender) {
    }

    private void onConfirmExit(View sender) {
        getHostActivity().finish();
    }

}
