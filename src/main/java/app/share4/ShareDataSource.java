/*
 * Loads one page of starred shares of a single media type, fixed at construction, for a paged
 * list. loadPage passes offset and limit to the share service and turns the asynchronous reply
 * into one ListCallback call.
 */
package app.share4;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.inst.R;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import resource.SkinUtils;

public final class ShareDataSource implements PagedLoader<SShare> {
    private eQueryMeidaType shareType;
    BaseActivity activity;

    public ShareDataSource(BaseActivity activity, eQueryMeidaType shareType) {
        this.activity = activity;
        this.shareType = shareType;
    }

    @Override
    public void loadPage(int offset, int limit, final ListCallback<SShare> callback) {
        ServiceRegistry.shareService.getStarShares(shareType, offset, limit, new ResponseCallback<SharesResponse>() {
            @Override
            public void onResult(SharesResponse data, Exception error) {
                // When the error handler returns true, the shares are delivered with a null error.
                // Otherwise the list is null and the exception is wrapped in a ServiceResult. The
                // handler is given the activity and a message string.
                if (ErrorHandler.handleErrorWithMessage(activity, data, error, SkinUtils.getString(R.string.message_tst_get_data))) {
                    callback.onDataLoaded(data.shares, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(error));
                }
            }
        });
    }


}
