/*
 * Group-selection callbacks that open the group main screen when one group is picked. Selections
 * of several groups, or of a group with chosen members, are handed to GroupSelectHelper along with
 * this listener itself.
 */
package app.group.select2;

import android.content.Context;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.qpinst.ui.group.GroupMainActivityQP;

import java.util.List;

/**
 * Opens GroupMainActivityQP for a single chosen group and forwards list and member selections to
 * GroupSelectHelper.
 */
public class OpenGroupListener implements GroupSelectListener {

    /**
     * Used only as the launch context in onSelectGroup.
     */
    private Context context;


    public OpenGroupListener(Context context){
        this.context=context;
    }


    @Override
    public void onSelectGroup(SGroupInfo groupInfo) {
        GroupMainActivityQP.launch(context,groupInfo);
    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> selectedGroupList) {

    }

    @Override
    public void onSelectGroupList(List newChoosenList, List deleteList, List selectedGroupList) {
        // Passes the three raw lists unchanged, plus this listener, to the helper; no filtering or
        // copying happens here.
        GroupSelectHelper.dispatchGroupList(this,newChoosenList,deleteList,selectedGroupList);
    }

    @Override
    public void onSelectGroupWithSelectedMembers(SGroupInfo selectedGroup, UserGroupList userGroupList) {
        // Same delegation as above, for a single group chosen together with specific members.
        GroupSelectHelper.dispatchWithMembers(this,selectedGroup,userGroupList);
    }

}
