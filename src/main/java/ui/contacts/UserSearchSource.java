/*
 * Supplies users to a general picker through the user service: searchUsers finds users by
 * nickname, and loadUsers lists users page by page. On failure, results reach the ListCallback as
 * null data with a ServiceResult built from the response and error.
 */
package ui.contacts;

import android.app.Activity;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eFindUserOption;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.user.model.FindUsersResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.session.ListCallback;
import app.session.ServiceResult;
import resource.SkinUtils;

/**
 * The data source for searching and selecting users
 */
public class UserSearchSource implements UserSource {
    private Activity activity;

    public UserSearchSource(Activity activity) {
        this.activity = activity;
    }

    /**
     * Search users by nickname
     *
     * @param text     the input keyword
     * @param callback the callback
     */
    @Override
    public void searchUsers(String text, final ListCallback<SUser> callback) {
        // Null or empty text returns without sending a request or calling the callback.
        if (text == null || text.isEmpty()) return;
        // The search receives only the option and the text; no page or size is sent.
        ServiceRegistry.userService.searchUsers(eFindUserOption.nickname, text, new ResponseCallback<FindUsersResponse>() {
            @Override
            public void onResult(FindUsersResponse findUsersResponse, Exception error) {
                if (ErrorHandler.handleErrorWithMessage(activity, findUsersResponse, error, SkinUtils.getString(R.string.message_tst_search_user))) {
                    if (findUsersResponse.users != null) {
                        // Users are cached in the image loader before the callback; a null list
                        // skips caching and is passed on as null.
                        AppBootstrap.appRuntime.imageLoader.cacheUsers(findUsersResponse.users);
                    }
                    callback.onDataLoaded(findUsersResponse.users, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(findUsersResponse, error));
                }
            }
        });
    }

    @Override
    public void loadUsers(int page, int size, final ListCallback<SUser> callback) {
        // As in search, a failure delivers null data with a ServiceResult, and success passes a
        // ServiceResult of the response along with the users.
        ServiceRegistry.userService.listUsers(page, size, new ResponseCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse responseData, Exception error) {
                if (ErrorHandler.handleErrorWithMessage(activity, responseData, error, SkinUtils.getString(R.string.message_tst_get_data))) {
                    callback.onDataLoaded(responseData.users, new ServiceResult(responseData));
                } else {
                    callback.onDataLoaded(null, new ServiceResult(responseData, error));
                }
            }
        });
    }
}
