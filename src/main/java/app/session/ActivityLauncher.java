/*
 * Declares how the app opens things: a titled web page by URL, a named native page given a JSON
 * response string, a share dialog that takes a MediaPlayerListener, and a confirm dialog.
 */
package app.session;

import android.content.Context;

import com.quanevan.common.UI.activity.BaseActivity;

import media.listener.MediaPlayerListener;

public interface ActivityLauncher {
    void openWebPage(Context context, String title, String url);
    void openNativePage(Context context, String pageName, String responseJson);
    void openShareDialog(BaseActivity activity, String title, String content,
                         String shareUrl, String photoUrl, final boolean showRank, final MediaPlayerListener listener);
    void openConfirmDialog(BaseActivity activity, String title, String okText, boolean showCloseBtn);
}
