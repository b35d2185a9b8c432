/*
 * Handles the reply to posting one opus to category "0" during the fragment's add chain, then
 * files that post under the current category. A failed reply shows a toast naming the opus and
 * stops the chain. On success there are three paths. The all-books category gets a second
 * shareToCategory of type all, answered by AddOpusTextbookCallback. A dubbing category gets a post
 * answered inline. Any other category has the reply's share moved to order "0". Each path then
 * calls addOpusAt with index minus one.
 */
package com.quanevan.tyty.qpinst.ui.books;

import android.widget.Toast;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.ShareResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.inst.R;

import java.util.List;

import resource.SkinUtils;

import app.util.ToastUtils;

/**
 * fragment supplies the activity, category3, allBooksTitle and addOpusAt; opusList and index
 * locate the opus this reply belongs to, so the chain can go on at index minus one.
 */
class AddOpusCallback implements ResponseCallback<ShareResponse> {
    final OpenCourseCategoryFragment fragment;
    final List opusList;
    final int index;

    AddOpusCallback(OpenCourseCategoryFragment fragment, List opusList, int index) {
        this.fragment = fragment;
        this.opusList = opusList;
        this.index = index;
    }

    @Override
    public void onResult(ShareResponse object, Exception e) {
        boolean handleResult = ErrorHandler.handleErrorWithMessage(this.fragment.getActivity(), object, e, SkinUtils.getString(R.string.message_tst_add_content));
        if (!handleResult) {
            // The fail text is formatted with the title of the opus at index. Returning here
            // leaves addOpusAt uncalled, so no earlier-indexed opus is posted.
            ToastUtils.makeToast(this.fragment.getActivity(), String.format(SkinUtils.getString(R.string.message_tst_add_contents_fail_enqs), ((SOpus) this.opusList.get(this.index)).title), Toast.LENGTH_SHORT).show();
            return;
        }
        // The follow-up post takes mediaId and contentType from the share in the reply, not from
        // the opus in the list.
        SShare shareResp = object.share;
        if (this.fragment.category3.title.equals(this.fragment.allBooksTitle)) {
            ServiceRegistry.shareService.shareToCategory(shareResp.mediaId, this.fragment.category3.id, ShareOption.eShareType.all,
                    null, shareResp.contentType, "0",
                    new AddOpusTextbookCallback(this));
            return;
        }
        // Dubbing categories take EduBook and EduBookURL as type all and others as
        // product_category. A failed reply is reported and the chain continues.
        if (this.fragment.category3.isDubbing) {
            // In this branch the content type also comes from the reply's share, not the list
            // item.
            eContentType contentType = object.share.contentType;
            ShareOption.eShareType shareType = ShareOption.eShareType.product_category;
            if (contentType == eContentType.EduBook || contentType == eContentType.EduBookURL) {
                shareType = ShareOption.eShareType.all;
            }
            ServiceRegistry.shareService.shareToCategory(shareResp.mediaId, this.fragment.category3.id, shareType,
                    "0", contentType, "0",
                    (response, exception) -> {
                        ErrorHandler.handleErrorWithMessage(this.fragment.getActivity(), response, exception, SkinUtils.getString(R.string.message_tst_add_content));
                        this.fragment.addOpusAt(this.opusList, index - 1);
                    });
            return;
        }
        // Other categories keep the share the first post returned and place it at order "0".
        // addOpusAt runs whether or not that update succeeded.
        ServiceRegistry.shareService.updateShareOrder(this.fragment.category3.id, object.share.shareId, "0", (response, error) -> {
            ErrorHandler.handleErrorWithMessage(this.fragment.getActivity(), response, error, SkinUtils.getString(R.string.message_tst_add_textbook));
            this.fragment.addOpusAt(this.opusList, index - 1);
        });
    }


}
