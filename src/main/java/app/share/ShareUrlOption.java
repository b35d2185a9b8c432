/*
 * Generic share whose link is fetched from the server. The constructor stores the share type,
 * target id and extra value. prepareShare builds a ShareUrlArgu from them plus the chosen platform
 * and reports requestShareUrl's outcome, and reset offers a copy-link entry.
 */
package app.share;

import android.app.Activity;

import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eShareUrlType;

import callback.BooleanFinishListener;

public class ShareUrlOption extends BaseShare {
    private eShareUrlType type;
    private String targetId;
    private String extra;

    public ShareUrlOption(String title, String message, String targetId, String extra, eShareUrlType type, String imageUrlOrString, boolean isImageUrl) {
        this.description = title;
        this.message = message;
        this.targetId = targetId;
        this.extra = extra;
        this.type = type;

        // Only one of imageUrl and title is set: imageUrlOrString goes to imageUrl for an image
        // link and to title otherwise, and the other field becomes null.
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
        // This constructor takes only type, target and extra, so the chosen platform is assigned
        // on the next line before the request is sent.
        ShareUrlArgu shareUrlArgu = new ShareUrlArgu(this.type, targetId, extra);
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
