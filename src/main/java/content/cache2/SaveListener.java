/*
 * Finishes a fetch. On success it stores the item in the owning cache under the id and type key.
 * In either case it passes the flag and item to the caller, so a failed wait delivers the item
 * with false.
 */
package content.cache2;

import app.content3.ContentItem;
import callback.BooleanFinishListener;

final class SaveListener implements BooleanFinishListener {
    final FetchCallback outer;
    final ContentItem item;

    @Override
    public void onFinish(boolean success) {
        if (success) {
            String lastKey = outer.contentCache.buildKey(outer.contentId, outer.agcType);
            outer.contentCache.cache.put(lastKey, item);
        }
        outer.callback.onResult(success, item);
    }

    SaveListener(FetchCallback fetchCallback, ContentItem contentItem) {
        this.outer = fetchCallback;
        this.item = contentItem;
    }
}
