/*
 * Callbacks for a per-option result and a final overall result.
 */
package app.share;

import com.quanevan.service.media.model.ShareOption;

public interface ShareOptionListener {
    void onItemResult(boolean result, ShareOption shareOption);

    void onFinish(boolean result);
}
