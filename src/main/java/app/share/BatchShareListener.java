/*
 * Callbacks for a batch share: one per item's outcome, then one when the batch ends.
 */
package app.share;

import com.quanevan.tyty.common.tools.share.ShareParamter;

public interface BatchShareListener {
    void onItemResult(boolean result, ShareParamter shareParamter);

    void onFinish(boolean result);
}
