package ui.contacts;

import com.quanevan.service.user.model.SUser;

import app.session.ListCallback;

/**
 * A source of users that can be loaded page by page and searched
 */
public interface UserSource {

    /**
     * Search users by keyword
     *
     * @param text     the input keyword
     * @param callback the callback
     */
    void searchUsers(String text, ListCallback<SUser> callback);

    /**
     * Loads one page of users, chosen by page index and page size, into callback.
     */
    void loadUsers(int pageIndex, int pageSize, ListCallback<SUser> callback);

}
