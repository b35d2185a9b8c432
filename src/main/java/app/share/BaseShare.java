/*
 * Base ShareData implementation holding the text, addresses, image and option list that a share
 * panel reads. Subclasses fill the protected fields, add options through addShareItem from their
 * constructors or reset, and override prepareShare. requestShareUrl is their common path: it
 * fetches a share address from the question service and writes it into url before it reports
 * success. setContent then appends query parameters to whichever addresses are already set, and
 * the enable flags all start true and are exposed through the boolean accessors.
 */
package app.share;

import android.app.Activity;
import android.text.TextUtils;

import callback.BooleanFinishListener;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.ShareUrlResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.UpdateShareCount;

import java.util.ArrayList;

public class BaseShare implements ShareData {
    protected String url;
    protected String urlWithParams;
    protected String message;
    protected String title;
    protected String imageUrl;
    protected String description;
    protected String filePath;
    /**
     * Options in the order they were added; addShareItem keeps out entries already present by
     * equals.
     */
    protected ArrayList<ShareItem> shareItems = new ArrayList<>();
    protected eContentType contentType;
    /**
     * Stays null unless a subclass creates a counter; getUpdateCount returns it as is.
     */
    protected UpdateShareCount shareCounter = null;
    protected boolean linkEnabled = true;
    protected boolean messageEnabled = true;
    protected boolean timelineEnabled = true;
    protected boolean wechatEnabled = true;
    protected boolean platformEnabled = true;
    protected boolean savable = true;
    protected boolean copyEnabled = true;

    /**
     * Appends key=value to url and to urlWithParams, each only when it is non-empty, using & if a
     * ? is already present and ? otherwise. For example "/p" becomes "/p?a=1" and then
     * "/p?a=1&b=2". An address still null or empty is left alone, so this only has an effect after
     * setUrl or a successful requestShareUrl.
     */
    @Override
    public void setContent(String key, String value) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                this.url = String.format("%s&%s=%s", this.url, key, value);
            } else {
                this.url = String.format("%s?%s=%s", this.url, key, value);
            }
        }

        if (!TextUtils.isEmpty(urlWithParams)) {
            if (urlWithParams.contains("?")) {
                this.urlWithParams = String.format("%s&%s=%s", this.urlWithParams, key, value);
            } else {
                this.urlWithParams = String.format("%s?%s=%s", this.urlWithParams, key, value);
            }
        }
    }

    @Override
    public boolean isPrivate() {
        return true;
    }

    @Override
    public boolean isPublic() {
        return true;
    }

    @Override
    public boolean isSharable() {
        return wechatEnabled;
    }

    @Override
    public boolean isDownloadable() {
        return timelineEnabled;
    }

    @Override
    public boolean isLocal() {
        return linkEnabled;
    }

    @Override
    public boolean isFile() {
        return copyEnabled;
    }

    @Override
    public boolean isVideo() {
        return messageEnabled;
    }

    @Override
    public boolean isBookShare() {
        return platformEnabled;
    }

    @Override
    public boolean isLoginRequired() {
        return savable;
    }

    @Override
    public UpdateShareCount getUpdateCount() {
        return shareCounter;
    }

    @Override
    public ArrayList<ShareItem> getShareItems() {
        return shareItems;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getThumbnailUrl() {
        return urlWithParams;
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    @Override
    public String getLocalImagePath() {
        return imageUrl;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getImageUrl() {
        return title;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getShareId() {
        return description;
    }

    /**
     * Needs no network step by default, so it reports success at once; subclasses that need a
     * fresh address override this.
     */
    @Override
    public void prepareShare(Activity activity, String channel, ShareCallback callback) {
        callback.onFinish(true);
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns false here, so unless a subclass overrides it, addShareItem's filter depends only on
     * the outside-sharing setting and the item's type.
     */
    public boolean isLoginRequired2() {
        return false;
    }

    /**
     * Copy-link and save-image options are dropped unless this returns true or outside sharing is
     * allowed; every other kind of option is accepted. An item that equals one already in the list
     * is not added a second time.
     */
    public void addShareItem(ShareItem item) {
        if (isLoginRequired2() || AppBootstrap.hasAllowSharingOutside() ||
                (!(item instanceof CopyLinkOption) && !(item instanceof SaveImageShare))) {
            if (!shareItems.contains(item))
                shareItems.add(item);
        }
    }

    /**
     * Writes the returned shareUrl into url before signalling true. When handleErrorWithPromptE
     * returns false, which is taken here as an error it has already prompted about, url is left
     * unchanged and the listener gets false.
     */
    protected void requestShareUrl(Activity activity, ShareUrlArgu argu, BooleanFinishListener callback) {
        ServiceRegistry.questionService.shareUrl(argu, new ResponseCallback<ShareUrlResponse>() {
            @Override
            public void onResult(ShareUrlResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithPromptE(activity, response, e)) {
                    url = response.shareUrl;
                    callback.onFinish(true);
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }

    public void setMessageEnabled(boolean messageEnabled) {
        this.messageEnabled = messageEnabled;
    }

    public void setWechatEnabled(boolean wechatEnabled) {
        this.wechatEnabled = wechatEnabled;
    }

    public void setLinkEnabled(boolean inAppShareOnly) {
        this.linkEnabled = inAppShareOnly;
    }

    public void setCopyEnabled(boolean copyEnabled) {
        this.copyEnabled = copyEnabled;
    }

    @Override
    public void reset() {

    }
}
