/*
 * Share whose link is fetched from the server, keyed by a content id, an extra value and a share
 * URL type. The constructor maps the display texts onto BaseShare fields. prepareShare sends the
 * request for the chosen platform and passes its success flag on, and reset adds a copy-link
 * entry.
 */
package app.share;

import android.app.Activity;

import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eShareUrlType;

import callback.BooleanFinishListener;

public class ShareUrlTypeOption extends BaseShare {
    private final eShareUrlType shareUrlType;
    private final String contentId;
    private final String extra;

    public ShareUrlTypeOption(String description, String title, String imageUrlOrString, String contentId, String extra, eShareUrlType shareUrlType, boolean isImageUrl) {
        this.description = description;
        // The title argument is stored as message, and description is kept under its own name.
        this.message = title;
        this.imageUrl = imageUrlOrString;

        this.contentId = contentId;
        this.extra = extra;
        this.shareUrlType = shareUrlType;

        // This branch settles imageUrl: it keeps the value for an image link and becomes null
        // otherwise, with title taking the value instead.
        if (isImageUrl) {
            this.imageUrl = imageUrlOrString;
            this.title = null;
        } else {
            this.imageUrl = null;
            this.title = imageUrlOrString;
        }
    }

    @Override
    public void prepareShare(final Activity activity, final String sharePlatformType, final ShareCallback callback) {
        // The argument order is content id, extra, then type, unlike ShareUrlOption, which passes
        // the type first; the platform is set right after.
        ShareUrlArgu shareUrlArgu = new ShareUrlArgu(this.contentId, this.extra, shareUrlType);
        shareUrlArgu.sharePlatformType = sharePlatformType;

        requestShareUrl(activity, shareUrlArgu, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                callback.onFinish(isSuccess);
            }
        });
    }

    @Override
    public void reset() {
        addShareItem(new CopyLinkOption());
    }
}
