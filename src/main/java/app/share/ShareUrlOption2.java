/*
 * Share data built on BaseShare for a link that is either an image URL or a page whose share URL
 * must be requested. The image-link constructors can add a save-picture item up front, and reset()
 * adds a copy-link item unless the option was disabled. prepareShare completes at once when an
 * image URL is set. Otherwise it asks the server for a share URL using the id, content type and
 * url type.
 */
package app.share;

import android.app.Activity;
import android.text.TextUtils;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.tyty.common.R;

import resource.SkinUtils;

public class ShareUrlOption2 extends BaseShare {

    private boolean enabled = true;
    private String shareId;
    private eShareUrlType urlType;

    protected  boolean requiresLogin;

    public ShareUrlOption2(String link) {
        this(link, true);
    }

    public ShareUrlOption2(String link, boolean addSave) {
        this(link, addSave, true);
    }

    /**
     * Treats link as the image URL. With addSave it also adds a save-picture item pointing at the
     * same link, and enabled set to false stops reset() from adding copy-link.
     */
    public ShareUrlOption2(String link, boolean addSave, boolean enabled) {
        imageUrl = link;
        if (addSave) {
            SaveImageShare saveShare = new SaveImageShare(SkinUtils.getString(R.string.description_save_picture_number), null);
            saveShare.setCustomPath(link);
            addShareItem(saveShare);
        }
        this.enabled = enabled;
    }

    public ShareUrlOption2(String shareId, eContentType contentType, eShareUrlType urlType, String description, String message, String link, boolean isImageUrl) {
        this.shareId = shareId;
        this.contentType = contentType;
        this.urlType = urlType;

        this.description = description;
        // isImageUrl decides where link goes: as imageUrl with a null title, or as title with a
        // null imageUrl, which makes prepareShare request a URL.
        if (isImageUrl) {
            imageUrl = link;
            title = null;
        } else {
            imageUrl = null;
            title = link;
        }

        this.message = message;
    }

    /**
     * Same as the previous constructor, plus the login requirement reported by isLoginRequired2.
     * The other constructors leave it false.
     */
    public ShareUrlOption2(String shareId, eContentType contentType, eShareUrlType urlType, String description, String message, String link, boolean isImageUrl, boolean requiresLogin) {
        this.shareId = shareId;
        this.contentType = contentType;
        this.urlType = urlType;

        this.description = description;
        if (isImageUrl) {
            imageUrl = link;
            title = null;
        } else {
            imageUrl = null;
            title = link;
        }

        this.message = message;
        this.requiresLogin = requiresLogin;
    }

    @Override
    public boolean isLoginRequired2() {
        return  requiresLogin;
    }

    @Override
    public void reset() {
        if (!enabled) return;

        CopyLinkOption iCopyLinkOption = new CopyLinkOption();
        addShareItem(iCopyLinkOption);
    }

    @Override
    public void prepareShare(Activity activity, String extra, final ShareCallback onComplete) {
        // An image URL needs no server call, so the callback fires synchronously with true.
        if(!TextUtils.isEmpty(imageUrl)){
            onComplete.onFinish(true);
        }else {
            // extra is forwarded in the request arguments, and the request's boolean result is
            // passed on to onComplete.
            requestShareUrl(activity, new ShareUrlArgu(shareId, contentType, extra, urlType), onComplete::onFinish);
        }
    }
}
