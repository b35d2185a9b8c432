/*
 * Share-sheet entry that sends one or more share parameters to friends through the app-wide
 * loader. It passes along copy, save and comment permission flags and an optional book type. Its
 * icon is chosen by release stage through VersionSwitch.
 */
package app.share;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.share.ShareParamter;

import java.util.ArrayList;
import java.util.List;

import app.version.VersionSwitch;

public class FriendShareOption implements ShareItem {
    private String shareTitle;
    private List<ShareParamter> shareParams;
    private boolean canCopy;
    private boolean canSave;
    private boolean canComment;

    private eBookType bookType;

    public FriendShareOption(String shareTitle, eBookType bookType, List<ShareParamter> shareParams, boolean canCopy, boolean canSave,boolean canComment) {
        this.shareTitle = shareTitle;
        this.shareParams = shareParams;
        this.canCopy = canCopy;
        this.canSave = canSave;
        this.bookType = bookType;
        this.canComment = canComment;
    }

    /**
     * Wraps the single parameter in a new list. bookType stays null on this path and is forwarded
     * as null when sharing.
     */
    public FriendShareOption(String shareTitle, ShareParamter shareParams, boolean canCopy, boolean canSave,boolean canComment) {
        this.shareTitle = shareTitle;
        this.shareParams = new ArrayList<>();
        this.shareParams.add(shareParams);
        this.canCopy = canCopy;
        this.canSave = canSave;
        this.canComment = canComment;
    }

    @Override
    public String title() {
        return shareTitle;
    }

    @Override
    public int getIconRes() {
        // Picks one of the two friend icons according to the current version stage.
        return VersionSwitch.pickIntByStage(R.drawable.ls_friend_icon,R.drawable.sale_ls_friend_icon);
    }

    @Override
    public void share(BaseActivity activity) {
        // Nothing happens, and no message is shown, when no loader is registered or when the
        // parameter list is null or empty.
        if (AppBootstrap.appHelper.loader != null) {
            if (shareParams != null && shareParams.size() > 0) {
                AppBootstrap.appHelper.loader.sendItemsWithFlags(activity, shareParams, bookType, canCopy, canSave, canComment);
            }
        }
    }
}
