package datasource;

import android.app.Activity;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import resource.SkinUtils;

/**
 * The current user's friends, page by page, for the user pickers.
 */
public class FriendDataSource implements PagedLoader<SUser> {

    private final Activity activity;

    public FriendDataSource(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadPage(int start, int pageSize, final ListCallback<SUser> callback) {
        ServiceRegistry.signService.getFriends(start, pageSize, (data, error) -> {
            if (ErrorHandler.handleErrorWithMessage(activity, data, error, SkinUtils.getString(R.string.message_tst_get_data))) {
                callback.onDataLoaded(data.users, null);
            } else {
                callback.onDataLoaded(null, new ServiceResult(data, error));
            }
        });
    }
}
