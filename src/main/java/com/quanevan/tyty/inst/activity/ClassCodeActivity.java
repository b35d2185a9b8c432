/*
 * Shows a join-class dialog in which the user types an invitation code. The join button sends that
 * code with the current user's id to bannerService.addUserToClass, with a loading indicator shown
 * during the call. On an accepted response that includes a group, the group's main screen opens,
 * event 69 is posted and this dialog closes. The layout comes from VersionSwitch.pickIntByFlag,
 * and startClassCode likewise picks this class or the portrait variant.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.JoinClassResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.GroupMainActivity;
import com.quanevan.tyty.qpinst.activity.ClassCodePortActivity;

import app.version.VersionSwitch;
import resource.SkinUtils;
import tracking.ClickTracker;

public class ClassCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditText codeEdit;
    private Button joinButton;
    private ColorFiltImageView closeButton;

    private void submitCode() {
        // An empty field shows a long toast and sends no request, so no loading indicator is
        // shown.
        if (TextUtils.isEmpty(codeEdit.getText())) {
            showLongToast(SkinUtils.getString(R.string.message_bjyqmbnwk));
        } else {
            showLoadingOnUi();
            // The user id is read from the session profile at tap time and the code is sent as
            // typed, without trimming.
            ServiceRegistry.bannerService.addUserToClass(AppBootstrap.userSession.profile.userId, codeEdit.getText().toString(), new ResponseCallback<JoinClassResponse>() {
                @Override
                public void onResult(JoinClassResponse response, Exception e) {
                    // Only a response that ErrorHandler.handleResponse accepts goes on; the
                    // message string and the two flags are passed through to it.
                    if (ErrorHandler.handleResponse(getHostActivity(), response, e, SkinUtils.getString(R.string.message_jrbj), false, true)) {
                        // An accepted response without a group leaves the dialog open so the user
                        // can try again.
                        if (response.group != null) {
                            GroupMainActivity.launchGroup(ClassCodeActivity.this.getHostActivity(), response.group);
                            AppBootstrap.appRuntime.eventBus.sendEvent(69, null);
                            finish();
                        }
                    }
                    // Runs on every path, including errors, so the loading indicator opened in
                    // submitCode is always dismissed.
                    ClassCodeActivity.this.dismissLoading();
                }
            });
        }
    }

    public static void startClassCode(BaseActivity activity) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(ClassCodeActivity.class, ClassCodePortActivity.class));
        activity.startActivity(intent);
    }

    private void initView() {
        ((TextView) findView2(R.id.redcode_title)).setText(SkinUtils.getString(R.string.title_jrbj));
        ((TextView) findView2(R.id.ask_code_for_teacher_tv)).setText(SkinUtils.getString(R.string.description_tip_of_class_invitation_code));

        ((TextView) findView2(R.id.redcode_no_code_tv)).setVisibility(View.GONE);

        // Both buttons share the onClick listener below, which tells them apart by view id.
        closeButton = (ColorFiltImageView) findView2(R.id.user_regist_redcode_close);
        closeButton.setOnClickListener(this);
        joinButton = (Button) findView2(R.id.redcode_button);
        joinButton.setText(SkinUtils.getString(R.string.button_jrbj));
        joinButton.setOnClickListener(this);

        codeEdit = (EditText) findView2(R.id.redcode_edit);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        // Any other id that reaches this listener is ignored.
        int i = v.getId();
        if (i == R.id.redcode_button) {
            submitCode();
        } else if (i == R.id.user_regist_redcode_close) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout is chosen by the same version flag that selects the portrait activity class.
        setContentView(VersionSwitch.pickIntByFlag(R.layout.activity_class_code, R.layout.activity_class_code_port));
        initView();
    }
}
