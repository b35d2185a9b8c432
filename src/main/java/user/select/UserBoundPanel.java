/*
 * Abstract tab page holding a replaceable public UserProvider; currentUser reads it on each call
 * and requires it to be non-null.
 */
package user.select;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SUser;

import app.ui.fragment.TabMenuPageFragment;

public abstract class UserBoundPanel extends TabMenuPageFragment {

    public UserProvider userProvider;

    public UserBoundPanel(BaseActivity activity,UserProvider userProvider){
        super(activity);
        this.userProvider = userProvider;
    }

    protected SUser currentUser(){
        return userProvider.getProvidedUser();
    }
}
