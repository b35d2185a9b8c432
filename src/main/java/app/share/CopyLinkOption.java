/*
 * Share entry that copies a stored link to the system clipboard as plain text labelled link, then
 * shows a success toast. Its icon and title come from skin resources.
 */
package app.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;

import app.version.VersionSwitch;
import resource.SkinUtils;

public class CopyLinkOption implements ShareItem {
    /**
     * Stays null until setUrl is called; share copies whatever this holds at that moment.
     */
    private String url;

    @Override
    public void share(BaseActivity activity) {
        ClipboardManager mClipboardManager;
        mClipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboardManager.setPrimaryClip(ClipData.newPlainText("link", this.url));
        activity.showToast6(SkinUtils.getString(R.string.message_tst_copy_link_success));
    }

    @Override
    public int getIconRes() {
        // Picks one of the two copy-link drawables according to the current version mode.
        return VersionSwitch.pickIntByMode(R.drawable.icon_copy_link, R.drawable.icon_copy_link_portrai);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String title() {
        return SkinUtils.getString(R.string.button_copy_url);
    }
}
