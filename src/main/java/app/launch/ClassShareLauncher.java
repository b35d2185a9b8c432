/*
 * Opens a class-selection screen for sharing content to groups, either from one item or from a
 * prepared list of share parameters. Both methods pick the screen class through VersionSwitch and
 * build the same SelectClassConfig, with multi-select on and the enjoy button and class creation
 * off. They attach a SelectGroupShareContent listener creator that carries the share data, then
 * place the config in the intent. The callback is used only when the context is a BaseActivity.
 */
package app.launch;

import android.content.Context;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupShareContent;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;

import app.share3.ShareLauncher;
import app.version.VersionSwitch;

import java.util.ArrayList;
import java.util.List;

public class ClassShareLauncher implements ShareLauncher {
    @Override
    public void shareContent(Context context, eContentType contentType, String itemID, String title, eAgcType agcType, eShareGroupType shareType, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(SelectMyClassActivity.class, GroupListActivityNewPort.class));
        // The constructor flags are the same in both methods, and the setters below then override
        // multi-select, the enjoy button and class creation.
        SelectClassConfig config = new SelectClassConfig(false, false, true, null, true, false);
        List<ShareParamter> paramters = new ArrayList<>();
        // Wraps the single item in a one-element list so it goes through the same listener creator
        // as the list-based shareBook.
        ShareParamter shareParamter = new ShareParamter();
        shareParamter.mContentType = contentType;
        shareParamter.mBookType = null;
        shareParamter.mContentId = itemID;
        shareParamter.mContentTitle = title;
        shareParamter.mAgcType = agcType;
        shareParamter.shareGroupType = shareType;
        paramters.add(shareParamter);
        // Book type and the other optional arguments are null for a single content item, and
        // shareType is passed both here and inside the parameter.
        config.setSelectGroupListenerCreator(SelectGroupShareContent.createListenerCreator(contentType, null, null, null, paramters, null, shareType));
        config.setMultipleSelect(true);
        config.setmShowEnjoyBtn(false);
        config.setmCanCreateClass(false);
        // The selection screen gets its whole configuration from this one extra.
        intent.putExtra("kSelectClassConfig", config);

        // With a context that is not a BaseActivity, or a null callback, the screen is started
        // plainly and the callback never receives a result.
        if (context instanceof BaseActivity && callback != null) {
            ((BaseActivity) context).startActivityWithCallback(intent, callback);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void shareBook(Context context, eContentType mConentType, eBookType mBookType, List<ShareParamter> shareParamter, eShareGroupType shareType, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(SelectMyClassActivity.class, GroupListActivityNewPort.class));
        SelectClassConfig config = new SelectClassConfig(false, false, true, null, true, false);
        // Unlike shareContent, the caller's list and book type go straight to the listener
        // creator.
        config.setSelectGroupListenerCreator(SelectGroupShareContent.createListenerCreator(mConentType, mBookType, null, null, shareParamter, null, shareType));
        config.setMultipleSelect(true);
        config.setmShowEnjoyBtn(false);
        config.setmCanCreateClass(false);
        intent.putExtra("kSelectClassConfig", config);

        if (context instanceof BaseActivity && callback != null) {
            ((BaseActivity) context).startActivityWithCallback(intent, callback);
        } else {
            context.startActivity(intent);
        }
    }
}
