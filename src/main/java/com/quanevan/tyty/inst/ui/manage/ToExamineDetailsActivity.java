package com.quanevan.tyty.inst.ui.manage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.eApprovalStatus;
import com.quanevan.tyty.inst.R;

import app.grouprole.GroupRoles;
import callback.BooleanFinishListener;
import resource.SkinUtils;

/**
 * One application to join the institution, opened by its audit id from the application list or
 * from a join message. The reviewer admits the applicant with a role, or refuses; an audit the
 * server accepts ends the screen with RESULT_OK, so the list that opened it reloads.
 */
public class ToExamineDetailsActivity extends BaseActivity {

    private static final String KEY_AUDIT_ID = "audit_id";

    /** The roles an applicant can be admitted with; the first is preselected. */
    private static final eGroupRole[] ROLES = {eGroupRole.groupMember, eGroupRole.groupTeacher, eGroupRole.saler,
            eGroupRole.groupEducator, eGroupRole.groupAdmin};

    private String auditId;
    private int roleIndex;
    private AlertDialog dialog;

    /**
     * listener, when given, hears whether an audit was done once the screen closes.
     */
    public static void start(BaseActivity activity, String auditId, BooleanFinishListener listener) {
        Intent intent = new Intent(activity, ToExamineDetailsActivity.class);
        intent.putExtra(KEY_AUDIT_ID, auditId);
        if (listener == null) {
            activity.startActivity(intent);
        } else {
            activity.startActivityWithCallback(intent, (resultCode, data) -> listener.onFinish(resultCode == RESULT_OK));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        auditId = getIntent().getStringExtra(KEY_AUDIT_ID);

        String[] roleNames = new String[ROLES.length];
        for (int i = 0; i < ROLES.length; i++) {
            roleNames[i] = GroupRoles.getRoleDescription(ROLES[i], null, 0);
        }
        dialog = new AlertDialog.Builder(this)
                .setTitle(SkinUtils.getString(R.string.title_apply_list))
                .setSingleChoiceItems(roleNames, roleIndex, (d, which) -> roleIndex = which)
                .setPositiveButton(SkinUtils.getString(R.string.button_agree), null)
                .setNegativeButton(SkinUtils.getString(R.string.button_j_jue), null)
                .setOnCancelListener(d -> finish())
                .create();
        // The buttons keep the dialog open until the server accepts the audit.
        dialog.setOnShowListener(d -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> audit(eApprovalStatus.passed));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> audit(eApprovalStatus.unPassed));
        });
        dialog.show();
    }

    private void audit(eApprovalStatus status) {
        ServiceRegistry.userService.audit(auditId, status, ROLES[roleIndex], (response, e) -> {
            if (ErrorHandler.handleErrorWithMessage(this, response, e, SkinUtils.getString(R.string.title_apply_list))) {
                setResult(RESULT_OK);
                dialog.dismiss();
                finish();
            }
        });
    }
}
