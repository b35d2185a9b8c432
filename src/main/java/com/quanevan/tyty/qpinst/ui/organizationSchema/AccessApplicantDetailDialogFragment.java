package com.quanevan.tyty.qpinst.ui.organizationSchema;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SApproval;
import com.quanevan.service.user.model.eApprovalStatus;
import com.quanevan.tyty.inst.R;

import app.grouprole.GroupRoles;
import callback.BoolValueCallback;
import resource.SkinUtils;

/**
 * One applicant to the institution: who they are, and, while the application is unchecked, the role to admit them
 * with, to agree or refuse. The audit itself is the listener's (ApplicantListView); the dialog closes once it
 * succeeds.
 */
public class AccessApplicantDetailDialogFragment extends DialogFragment {

    public interface OnAuditListener {
        void onAudit(eApprovalStatus auditStatus, eGroupRole role, BoolValueCallback<SApproval> callBack);
    }

    /** The roles an applicant can be admitted with. */
    private static final eGroupRole[] ROLES = {eGroupRole.groupMember, eGroupRole.groupTeacher, eGroupRole.saler,
            eGroupRole.groupEducator, eGroupRole.groupAdmin};

    private SApproval approval;
    private OnAuditListener onAuditListener;
    private int roleIndex;

    public AccessApplicantDetailDialogFragment() {
    }

    public AccessApplicantDetailDialogFragment(SApproval approval) {
        this.approval = approval;
    }

    public void setOnAuditListener(OnAuditListener onAuditListener) {
        this.onAuditListener = onAuditListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (approval == null) {
            // Recreated by the system without its applicant: nothing to show.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return builder.create();
        }
        builder.setTitle(TextUtils.isEmpty(approval.nickName) ? approval.userName : approval.nickName);

        boolean unchecked = approval.auditStatus == null || approval.auditStatus == eApprovalStatus.unChecked;
        if (unchecked) {
            String[] roleNames = new String[ROLES.length];
            roleIndex = 0;
            for (int i = 0; i < ROLES.length; i++) {
                roleNames[i] = GroupRoles.getRoleDescription(ROLES[i], approval.userName, 0);
                if (ROLES[i] == approval.role) {
                    roleIndex = i;
                }
            }
            builder.setSingleChoiceItems(roleNames, roleIndex, (dialog, which) -> roleIndex = which);
            builder.setPositiveButton(SkinUtils.getString(R.string.button_agree), null);
            builder.setNegativeButton(SkinUtils.getString(R.string.button_j_jue), null);
        } else {
            builder.setMessage(describe());
            builder.setPositiveButton(android.R.string.ok, null);
        }

        AlertDialog dialog = builder.create();
        if (unchecked) {
            // The buttons audit and keep the dialog open until the audit succeeds.
            dialog.setOnShowListener(d -> {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> audit(eApprovalStatus.passed, ROLES[roleIndex]));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> audit(eApprovalStatus.unPassed, approval.role));
            });
        }
        return dialog;
    }

    private String describe() {
        StringBuilder text = new StringBuilder();
        if (approval.role != null) {
            text.append(GroupRoles.getRoleDescription(approval.role, approval.userName, 0)).append('\n');
        }
        if (!TextUtils.isEmpty(approval.userName)) {
            text.append(approval.userName).append('\n');
        }
        if (approval.inviteUser != null && !TextUtils.isEmpty(approval.inviteUser.nickname)) {
            text.append(SkinUtils.getString(R.string.description_inviter_sub)).append(approval.inviteUser.nickname).append('\n');
        }
        if (!TextUtils.isEmpty(approval.applicationTime)) {
            text.append(SkinUtils.getString(R.string.description_register_time_sub)).append(approval.applicationTime);
        }
        return text.toString().trim();
    }

    private void audit(eApprovalStatus status, eGroupRole role) {
        if (onAuditListener == null) {
            dismissAllowingStateLoss();
            return;
        }
        onAuditListener.onAudit(status, role, (ok, item) -> {
            if (ok && isAdded()) {
                dismissAllowingStateLoss();
            }
        });
    }
}
