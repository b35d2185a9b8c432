/*
 * Share for the invite page. The constructor maps its arguments onto BaseShare fields, reset adds
 * only a copy-link entry, and prepareShare asks the server for an invite share URL before
 * reporting the outcome.
 */
package app.share;

import android.app.Activity;

import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eShareUrlType;

import callback.BooleanFinishListener;

/**
 * 邀请页面分享
 */
public class InviteShare extends BaseShare {

    private String contentId;

    public InviteShare(String title, String url, boolean isImageUrl, String contentId, String message) {
        this.contentId = contentId;
        this.description = title;

        // The url argument lands in exactly one field: imageUrl when it is an image link,
        // otherwise title, and the other field is set to null.
        if (isImageUrl) {
            this.imageUrl = url;
            this.title = null;
        } else {
            this.imageUrl = null;
            this.title = url;
        }
        this.message = message;
    }

    @Override
    public void reset() {
        addShareItem(new CopyLinkOption());
    }

    @Override
    public void prepareShare(final Activity activity, final String sharePlatformType, final ShareCallback shareCallback) {
        // Uses the inherited contentType with eShareUrlType.invite_share; the caller's callback
        // receives requestShareUrl's success flag unchanged.
        ShareUrlArgu shareUrlArgu = new ShareUrlArgu(contentId, contentType, sharePlatformType, eShareUrlType.invite_share);

        requestShareUrl(activity, shareUrlArgu, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                shareCallback.onFinish(isSuccess);
            }
        });
    }

    @Override
    public boolean isPrivate() {
        return false;
    }
}
