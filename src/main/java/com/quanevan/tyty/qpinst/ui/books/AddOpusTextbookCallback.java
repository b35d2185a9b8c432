/*
 * Ends the all-books step of the opus chain. It reports a failed second post and, success or not,
 * calls addOpusAt at the previous index through the fields of the AddOpusCallback that created it.
 */
package com.quanevan.tyty.qpinst.ui.books;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.ShareResponse;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

class AddOpusTextbookCallback implements ResponseCallback<ShareResponse> {
    final AddOpusCallback callback;

    AddOpusTextbookCallback(AddOpusCallback addOpusCallback) {
        this.callback = addOpusCallback;
    }

    @Override
    public void onResult(ShareResponse object, Exception e) {
        ErrorHandler.handleErrorWithMessage(this.callback.fragment.getActivity(), object, e, SkinUtils.getString(R.string.message_tst_add_textbook));
// 继续添加列表
        this.callback.fragment.addOpusAt(this.callback.opusList, callback.index - 1);
    }
}
