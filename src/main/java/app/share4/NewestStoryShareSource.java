/*
 * Loads pages of the newest story shares of one media type for a paged list. Each loadPage call
 * queries the share service with the newest story type and the given index and count. It then
 * hands either the share list or an error result to the callback.
 */
package app.share4;

import android.app.Activity;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.ShareService;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

public final class NewestStoryShareSource implements PagedLoader<SShare> {

    private Activity activity;
    private eQueryMeidaType mediaType;
    private String keyword;

    public NewestStoryShareSource(Activity context, String keyword, eQueryMeidaType mediaType) {
        this.activity = context;
        this.mediaType = mediaType;
        this.keyword = keyword;
    }

    @Override
    public void loadPage(int index, int count, final ListCallback<SShare> callback) {

        // keyword does not filter the query; it only fills in the error message shown when loading
        // fails.
        ServiceRegistry.shareService.queryStoryShares(mediaType, ShareService.EStoryType.newest, index, count, new ResponseCallback<SharesResponse>() {
            @Override
            public void onResult(SharesResponse result, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(activity, result, e, String.format(SkinUtils.getString(R.string.message_tst_get_enq_s), keyword))) {
                    callback.onDataLoaded(result.shares, null);
                } else {
                    // When a response came back but was rejected, the error is built from that
                    // response; only when there is no response does it fall back to the exception.
                    if (result != null) {
                        callback.onDataLoaded(null, new ServiceResult(result));
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(e));
                    }
                }
            }
        });
    }
}
