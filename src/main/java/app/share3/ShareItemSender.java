/*
 * Contract for sending a list of share parameters from a context.
 */
package app.share3;

import android.content.Context;

import com.quanevan.tyty.common.tools.share.ShareParamter;

import java.util.List;

public interface ShareItemSender {
    void sendItems(Context activity, List<ShareParamter> paramters);
}
