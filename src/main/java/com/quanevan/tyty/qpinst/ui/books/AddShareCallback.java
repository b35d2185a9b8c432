/*
 * Handles the reply to posting one share to category "0" during addShareAt's chain, then files
 * that post under the current category. A failure shows a toast with the share's title and ends
 * the chain. On success the all-books category gets a second post of type all, answered by
 * AddShareTextbookCallback. A dubbing category gets a post answered inline, and any other category
 * has the reply's share moved to order "0". Each path then calls addShareAt with index minus one.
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
import com.quanevan.tyty.inst.R;

import java.util.List;

import resource.SkinUtils;

import app.util.ToastUtils;

/**
 * share is the item addShareAt posted, which is also shareList.get(index). The all-books branch
 * reads the field, while the dubbing branch reads the list entry; both hold the same item.
 */
class AddShareCallback implements ResponseCallback<ShareResponse> {
    final OpenCourseCategoryFragment fragment;
    final SShare share;
    final List shareList;
    final int index;

    AddShareCallback(OpenCourseCategoryFragment fragment, SShare share, List shareList, int index) {
        this.fragment = fragment;
        this.share = share;
        this.shareList = shareList;
        this.index = index;
    }

    @Override
    public void onResult(ShareResponse object, Exception e) {
        boolean handleResult = ErrorHandler.handleErrorWithMessage(this.fragment.getActivity(), object, e, SkinUtils.getString(R.string.message_tst_add_content));
        if (!handleResult) {
            // The toast is formatted with the title of the list entry at index. Returning skips
            // addShareAt, so the remaining lower indexes are not posted.
            ToastUtils.makeToast(this.fragment.getActivity(), String.format(SkinUtils.getString(R.string.message_tst_add_contents_fail_enqs), ((SShare) shareList.get(index)).title), Toast.LENGTH_SHORT).show();
            return;
        }

        // The second post reuses the original share's mediaId and contentType rather than the
        // reply's share.
        if (this.fragment.category3.title.equals(this.fragment.allBooksTitle)) {
            ServiceRegistry.shareService.shareToCategory(share.mediaId, this.fragment.category3.id, ShareOption.eShareType.all,
                    null, share.contentType, "0",
                    new AddShareTextbookCallback(this));
            return;
        }



        // Dubbing categories take EduBook and EduBookURL as type all and others as
        // product_category. A failed reply is reported before the chain continues.
        if (this.fragment.category3.isDubbing) {
            ShareOption.eShareType shareType = ShareOption.eShareType.product_category;
            if (((SShare) shareList.get(index)).contentType == eContentType.EduBook || ((SShare) shareList.get(index)).contentType == eContentType.EduBookURL) {
                shareType = ShareOption.eShareType.all;
            }
            ServiceRegistry.shareService.shareToCategory(((SShare) shareList.get(index)).mediaId, this.fragment.category3.id, shareType,
                    "0", ((SShare) shareList.get(index)).contentType, "0",
                    (response, exception) -> {
                        ErrorHandler.handleErrorWithMessage(fragment.getActivity(), response, exception, SkinUtils.getString(R.string.message_tst_add_content));
                        fragment.addShareAt(shareList, index - 1);
                    });
            return;
        }

        // The shareId is the one in the reply, not the original item's. addShareAt continues even
        // if this order update fails.
        ServiceRegistry.shareService.updateShareOrder(this.fragment.category3.id, object.share.shareId, "0", (response, error) -> {
            ErrorHandler.handleErrorWithMessage(this.fragment.getActivity(), response, error, SkinUtils.getString(R.string.message_tst_add_textbook));
            this.fragment.addShareAt(shareList, index - 1);
        });

    }

}
