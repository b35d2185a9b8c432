/*
 * Fragment that holds a UserProvider and reads the current user through it on each call;
 * currentUser returns null when no provider was given.
 */
package user.select;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SUser;

import app.ui.fragment.RightBaseFragment2;

public class UserBoundDialog extends RightBaseFragment2 {

    private UserProvider userProvider;

    public UserBoundDialog(BaseActivity activity, UserProvider userProvider) {
        super(activity);
        this.userProvider = userProvider;
    }

    public SUser currentUser(){
        return userProvider == null ? null : userProvider.getProvidedUser();
    }
}
