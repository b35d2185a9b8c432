/*
 * Describes one AI dialogue item for sharing. reset offers only a copy-link option, and
 * prepareShare asks the server for an ai_production_share address for the chosen channel, then
 * passes the success flag on to the caller's callback.
 */
package app.share;

import android.app.Activity;

import callback.BooleanFinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.tyty.common.tools.UpdateShareCount;

public class AiDialogueShare extends BaseShare {

    private String contentId;

    public AiDialogueShare(String contentId, String title, String coverImg, eContentType contentType, String message) {
        // contentId must be set before initShare, because initShare hands it to the
        // UpdateShareCount it creates; in the other order the counter would get null.
        this.contentId = contentId;
        initShare(title, coverImg, contentType, message);
    }

    private void initShare(String text, String coverUrl, eContentType contentType, String message) {
        this.description = text;
        this.title = coverUrl;
        this.message = message;
        this.contentType = contentType;
        this.shareCounter = new UpdateShareCount(contentId, contentType, UpdateShareCount.ShareType.aiDialogue);
    }

    @Override
    public void reset() {
        addShareItem(new CopyLinkOption());
    }

    @Override
    public void prepareShare(Activity activity, String channel, ShareCallback callback) {
        // On success, requestShareUrl has already written the returned address into url before
        // this listener runs.
        requestShareUrl(activity, new ShareUrlArgu(contentId, contentType, channel, eShareUrlType.ai_production_share), new BooleanFinishListener() {
            @Override
            public void onFinish(boolean ok) {
                callback.onFinish(ok);
            }
        });
    }
}
