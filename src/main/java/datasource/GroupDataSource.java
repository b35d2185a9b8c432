package datasource;

import android.app.Activity;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import resource.SkinUtils;

/**
 * Members of one group, page by page, for the user pickers: create gives its admins and teachers.
 */
public class GroupDataSource implements PagedLoader<SUser> {

    private final Activity activity;
    private final String groupId;
    private final eGroupQueryType queryType;

    public GroupDataSource(Activity activity, String groupId, eGroupQueryType queryType) {
        this.activity = activity;
        this.groupId = groupId;
        this.queryType = queryType;
    }

    /** The admins and teachers of the group. */
    public static GroupDataSource create(Activity activity, String groupId) {
        return new GroupDataSource(activity, groupId, eGroupQueryType.adminAndTeacher);
    }

    @Override
    public void loadPage(int start, int pageSize, final ListCallback<SUser> callback) {
        ServiceRegistry.bannerService.getUsersByType(groupId, queryType, start, pageSize, null, (data, error) -> {
            if (ErrorHandler.handleErrorWithMessage(activity, data, error, SkinUtils.getString(R.string.message_tst_get_data))) {
                callback.onDataLoaded(data.users, null);
            } else {
                callback.onDataLoaded(null, new ServiceResult(data, error));
            }
        });
    }
}
