/*
 * Selector parameter carrying an optional group query type and a combined user list on top of the
 * base selector type. When an activity hands over its result dispatcher, the activity is pulled
 * from it and cast to BaseActivity. setUserList rebuilds the list from groups followed by members.
 */
package com.quanevan.tyty.qpinst.ui.select.user;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;

import java.util.ArrayList;
import java.util.List;

public class SelectUserParameterQP extends SelectUserParameterBase implements iActivityListenerCreator
{

    /**
     * Set only by the two-argument constructor; it stays null otherwise.
     */
    private eGroupQueryType queryType;

    private List<SUser> userList;

    public SelectUserParameterQP(eSelectorType eSelectorType) {
        super(eSelectorType);
    }

    public SelectUserParameterQP(eSelectorType eSelectorType, eGroupQueryType queryType) {
        super(eSelectorType);
        this.queryType = queryType;
    }

    @Override
    public Object create(ActivityResultDispatcher activityResultHelper) {
        createHelper(activityResultHelper);
        return null;
    }

    /**
     * The dispatcher's activity is cast to BaseActivity, so it must be one. The method returns
     * null.
     */
    public com.quanevan.tyty.inst.customView.MusicPlayer.AudioFocusHelper createHelper(ActivityResultDispatcher activityResultHelper) {
        BaseActivity activity = (BaseActivity) activityResultHelper.getActivity();
        mType.ordinal();

        return null;
    }

    public eGroupQueryType getQueryType() {
        return queryType;
    }

    public List<SUser> getUserList() {
        return userList;
    }

    /**
     * Reuses the same list instance after the first call, clearing it instead of replacing it.
     * Groups come first and members follow, so two groups and three members give five entries with
     * the groups at indexes 0 and 1. A null argument makes ArrayList.addAll throw.
     */
    public void setUserList(List<SUser> groups, List<SUser> members) {
        if (this.userList == null) {
            this.userList = new ArrayList<>();
        } else {
            this.userList.clear();
        }
        this.userList.addAll(groups);
        this.userList.addAll(members);
    }

}
