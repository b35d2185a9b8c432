/*
 * Handles the server's answer on whether an entered account may be used: an account tied to
 * another institution gets a message dialog and stops, while any other result goes on to look the
 * user up through AddToGroup.
 */
package com.quanevan.tyty.inst.ui.group;

import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.user.model.ApplicantResponse;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;

class AccountCheckCallback implements ServiceCallback<ApplicantResponse> {
    final NicknameInputCallback parent;
    final String account;

    @Override
    public void onResult(ApplicantResponse r, Exception e) {
        // A null response counts as usable, so the lookup still runs.
        if (r != null && r.inOtherInst()) {
            MessageDialog.showTitleDialog(parent.activity,  SkinUtils.getString(R.string.message_alt_account_invailable_for_using_in_other_inst_comfirm_please),  SkinUtils.getString(R.string.button_q_ding), null);
        } else {
            AddToGroup.lookupUser(parent.group, account, parent.listener);
        }
    }

    AccountCheckCallback(NicknameInputCallback parent, String account) {
        this.parent = parent;
        this.account = account;
    }
}
