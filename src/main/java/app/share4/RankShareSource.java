/*
 * Loads pages of one owner's shares of a media type, using the latest rank type, for a paged list.
 * Each loadPage call sends the owner id, rank type, media type and index/count window to the share
 * service. It then passes either the list or an error built from the exception to the callback.
 */
package app.share4;

import android.app.Activity;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eUserShareRankType;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

public final class RankShareSource implements PagedLoader<SShare> {

    private Activity activity;
    private eQueryMeidaType mediaType;
    private String ownerId;
    private String keyword;

    public RankShareSource(Activity context, eQueryMeidaType mediaType, String ownerId, String keyword) {
        this.activity = context;
        this.mediaType = mediaType;
        this.ownerId = ownerId;
        this.keyword = keyword;
    }

    @Override
    public void loadPage(int index, int count, final ListCallback<SShare> callback) {

        // keyword plays no part in the query; it only fills in the error message text.
        ServiceRegistry.shareService.queryUserShares(ownerId, eUserShareRankType.latest, mediaType, index, count, new ResponseCallback<SharesResponse>() {
            @Override
            public void onResult(SharesResponse result, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(activity, result, e, String.format(SkinUtils.getString(R.string.message_tst_get_enq_s), keyword))) {
                    callback.onDataLoaded(result.shares, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(e));
                }
            }
        });
    }
}
