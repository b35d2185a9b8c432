/*
 * Handles a content response. If the error check passes, it builds a ContentItem and attaches a
 * SaveListener to a TaskWaiter, so the item is cached and delivered when that waiter finishes.
 * Otherwise the caller receives false and null at once.
 */
package content.cache2;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.eLocalAgcType;
import com.quanevan.tyty.common.R;

import app.content3.ContentItem;
import app.content3.ContentPage;
import app.content3.PageFile;
import app.util.TaskWaiter;
import download2.ResultCallback;
import resource.SkinUtils;

final class FetchCallback implements ResponseCallback<AgcResponse> {

    final ResultCallback<ContentItem> callback;
    final String contentId;
    final eLocalAgcType agcType;
    final ContentCache contentCache;

    @Override
    public void onResult(AgcResponse t, Exception e) {
        // The error check receives the cache's context and the fixed message used for this
        // failure.
        if (ErrorHandler.handleErrorWithMessage(contentCache.context, t, e, SkinUtils.getString(R.string.message_tst_get_content))) {
            ContentItem item = new ContentItem(t.content, agcType);
            TaskWaiter waitForFiles = new TaskWaiter("prepareOpenContent");
            if (item.pages != null) {
                for (ContentPage page : item.pages) {
                    for (PageFile file : page.items) {
                        String url = file.url;
                    }
                }
            }
            waitForFiles.setFinishCallback(new SaveListener(this, item));
        } else {
            callback.onResult(false, null);
        }
    }

    /**
     * Holds the cache, id and type that SaveListener needs to build the key and reach the caller.
     */
    FetchCallback(ContentCache contentCache, eLocalAgcType agcType, String contentId, ResultCallback<ContentItem> callback) {
        this.contentCache = contentCache;
        this.agcType = agcType;
        this.contentId = contentId;
        this.callback = callback;
    }
}
