/*
 * Supplies users to a group member picker. loadUsers pages through the group's members by query
 * type, while searchUsers looks up users by nickname without using groupId. Both report through
 * the ListCallback: users on success, or null with a ServiceResult holding the response and error
 * on failure. In each case handleErrorWithMessage is given a message text to use on failure.
 */
package ui.contacts;

import android.app.Activity;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eFindUserOption;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.session.ListCallback;
import app.session.ServiceResult;
import resource.SkinUtils;

/**
 * The data source for searching and selecting users
 */
public class GroupMemberSource implements UserSource {
    private Activity activity;
    private String groupId;
    private eGroupQueryType queryType;

    /**
     * Constructor
     *
     * @param activity  the activity
     * @param groupId   the group id
     * @param queryType the group query type
     */
    public GroupMemberSource(Activity activity, String groupId, eGroupQueryType queryType) {
        this.activity = activity;
        this.groupId = groupId;
        this.queryType = queryType;
    }

    /**
     * Search users by nickname
     *
     * @param text     the input keyword
     * @param callback the callback
     */
    @Override
    public void searchUsers(String text, final ListCallback<SUser> callback) {
        // Null or empty text returns at once and the callback is never called, so a caller must
        // not wait on it.
        if (text == null || text.isEmpty()) return;

        // groupId and queryType play no part here; the search uses the fixed arguments 0 and 100
        // instead of a page from the caller.
        ServiceRegistry.dataService.searchUsers(eFindUserOption.nickname, text,
                0, 100,
                new ResponseCallback<UserListResponse>() {
                    @Override
                    public void onResult(UserListResponse data, Exception error) {
                        if (ErrorHandler.handleErrorWithMessage(activity, data, error, SkinUtils.getString(R.string.message_tst_search_user))) {
                            if (data.users != null) {
                                // Found users are cached in the image loader before delivery; a
                                // null list is passed on as null without caching.
                                AppBootstrap.appRuntime.imageLoader.cacheUsers(data.users);
                            }
                            callback.onDataLoaded(data.users, null);
                        } else {
                            callback.onDataLoaded(null, new ServiceResult(data, error));
                        }
                    }
                });
    }

    @Override
    public void loadUsers(int page, int size, final ListCallback<SUser> callback) {
        // Passes the caller's page and size straight through, with null for the extra argument.
        // Unlike search, these results are not cached.
        ServiceRegistry.bannerService.getUsersByType(groupId, queryType, page, size, null, new ResponseCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse data, Exception error) {
                if (ErrorHandler.handleErrorWithMessage(activity, data, error, SkinUtils.getString(R.string.message_tst_get_data))) {
                    callback.onDataLoaded(data.users, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(data, error));
                }
            }
        });
    }
}
