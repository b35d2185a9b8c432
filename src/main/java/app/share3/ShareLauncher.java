/*
 * Contract for two kinds of share: one piece of content given by type, id, name and agcType, or a
 * book given by a list of share parameters. Both take a share group type and report back through a
 * ResultCallback.
 */
package app.share3;

import android.content.Context;

import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.tyty.common.tools.share.ShareParamter;

import java.util.List;

public interface ShareLauncher {

    void shareContent(Context activity, eContentType contentType, String contentId, String name, eAgcType agcType, eShareGroupType shareGroupType, ResultCallback callback);

    void shareBook(Context activity, eContentType contentType, eBookType bookType, List<ShareParamter> paramters, eShareGroupType shareGroupType, ResultCallback callback);
}
