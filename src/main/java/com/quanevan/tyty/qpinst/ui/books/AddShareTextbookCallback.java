/*
 * Ends the all-books step of the share chain. It reports a failed second post and, either way,
 * continues with addShareAt at the previous index, reading the list and index from the
 * AddShareCallback that created it.
 */
package com.quanevan.tyty.qpinst.ui.books;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.ShareResponse;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

class AddShareTextbookCallback implements ResponseCallback<ShareResponse> {
    final AddShareCallback callback;

    AddShareTextbookCallback(AddShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(ShareResponse object, Exception e) {
        ErrorHandler.handleErrorWithMessage(this.callback.fragment.getActivity(), object, e, SkinUtils.getString(R.string.message_tst_add_textbook));
// 加了教材之后，继续添加列表
        this.callback.fragment.addShareAt(this.callback.shareList, callback.index - 1);
    }
}
