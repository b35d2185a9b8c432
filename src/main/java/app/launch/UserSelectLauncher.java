/*
 * Opens a user-selection screen for sharing media, with the screen class chosen through
 * VersionSwitch. The friend and teacher flags become the kShowFriend and kShowTeacher extras.
 * SelectUserToShareMedia packs the share list, book type and multi-part flag into the
 * listener-creator extra, and the screen is started without waiting for a result.
 */
package app.launch;

import android.content.Context;
import android.content.Intent;

import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.ui.select.user.SelectUserActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserToShareMedia;
import com.quanevan.tyty.qpinst.ui.select.user.SelectUserPortActivity;

import app.share3.ShareItemWithFlagsSender;
import app.version.VersionSwitch;

import java.util.List;

public class UserSelectLauncher implements ShareItemWithFlagsSender {
    @Override
    public void sendItemsWithFlags(Context context, List<ShareParamter> paramterList, eBookType bookType, boolean canShareFriend, boolean canShareTeacher, boolean canShareMultiPart) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(SelectUserActivity.class, SelectUserPortActivity.class));
        intent.putExtra("kShowFriend", canShareFriend);
        intent.putExtra("kShowTeacher", canShareTeacher);
        intent.putExtra("kActivityLisstenerCreator", SelectUserToShareMedia.createParameter(null, null, bookType, paramterList, canShareMultiPart));
        context.startActivity(intent);
    }
}
