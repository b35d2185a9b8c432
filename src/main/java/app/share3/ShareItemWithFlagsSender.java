/*
 * Like ShareItemSender, but it also takes a book type and three boolean flags: canSend, showWaring
 * and limitSelect.
 */
package app.share3;

import android.content.Context;

import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.tools.share.ShareParamter;

import java.util.List;

public interface ShareItemWithFlagsSender {
    void sendItemsWithFlags(Context activity, List<ShareParamter> paramters, eBookType bookType, boolean canSend, boolean showWaring, boolean limitSelect);
}
