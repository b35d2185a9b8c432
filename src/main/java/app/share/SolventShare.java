/*
 * Share for a content item whose links are built locally from configured base URLs plus a relative
 * path, while prepareShare still asks the server for a solvent_share URL. The constructor also
 * sets a share counter for the content and adds a record-show entry, and reset adds a copy-link
 * entry.
 */
package app.share;

import android.app.Activity;
import android.text.TextUtils;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.UpdateShareCount;

import callback.BooleanFinishListener;
import resource.SkinUtils;

public class SolventShare extends BaseShare {
    private String contentId;

    public SolventShare(String contentId, String title, eContentType contentType, String url, String message, String imageUrl) {
        this.contentId = contentId;
        this.description = title;
        this.contentType = contentType;
        this.message = message;
        // The imageUrl argument is stored in title. imageUrl itself is set only when that argument
        // is null or empty, and then to the app logo path.
        this.title = imageUrl;

        if (TextUtils.isEmpty(imageUrl)) {
            this.imageUrl = AppBootstrap.appRuntime.logoPath;
        }

        // Both links append the same relative url to two different base URLs; e.g. a path p gives
        // MediaWebServerUrlShare+p and MediaShareServerUrl+p.
        this.url = AppGlobals.serviceUrls.MediaWebServerUrlShare + url;
        this.urlWithParams = AppGlobals.serviceUrls.MediaShareServerUrl + url;

        this.shareCounter = new UpdateShareCount(contentId, contentType);

        // Runs last, after contentType and contentId are set, because the record entry is built
        // from them.
        this.addDescription();
    }

    @Override
    public void prepareShare(final Activity activity, final String sharePlatformType, final ShareCallback callback) {
        ShareUrlArgu shareUrlArgu = new ShareUrlArgu(contentId, contentType, sharePlatformType, eShareUrlType.solvent_share);
        requestShareUrl(activity, shareUrlArgu, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                callback.onFinish(isSuccess);
            }
        });
    }

    public void addDescription() {
        // The entry's label is the online record-show text when isProduct7Independent is true, and
        // the other string otherwise.
        addShareItem(new RecordShareOption(contentType, contentId, SkinUtils.getString(AppBootstrap.isProduct7Independent() ? R.string.description_record_show_online : R.string.description_zpx)));
    }

    @Override
    public void reset() {
        addShareItem(new CopyLinkOption());
    }
}
