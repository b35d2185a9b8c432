package listener;

import android.content.Context;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.qpinst.ui.group.GroupMainActivityQP;

import java.util.List;

/**
 * What the portrait class list does with a pick when it was not opened to hand a class back: the
 * tapped class's main screen opens and the list stays open; batch picks go through
 * GroupSelectHelper as in the other pickers.
 */
public class DefaultGroupSelectListener implements GroupSelectListener {
    private final Context context;

    public DefaultGroupSelectListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSelectGroup(SGroupInfo groupInfo) {
        GroupMainActivityQP.launch(context, groupInfo);
    }

    @Override
    public void onSelectGroupWithSelectedMembers(SGroupInfo groupInfo, UserGroupList userGroupList) {
        GroupSelectHelper.dispatchWithMembers(this, groupInfo, userGroupList);
    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> groupList) {
    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> groupList, List<String> excludeUserIds, List<String> excludeGroupIds) {
        GroupSelectHelper.dispatchGroupList(this, groupList, excludeUserIds, excludeGroupIds);
    }
}
