/*
 * Opens video in four ways behind the ActivityLauncher interface. Remote URLs and local files go
 * to any app that handles a VIEW intent for video, and the share and confirm variants start
 * TxVideoPLayerActivity. The confirm variant falls back to an external viewer if the player
 * reports an error. When no app can take the intent, a long localized toast is shown instead.
 */
package app.session;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.tools.IntentUtils;

import java.io.File;

import media.listener.MediaPlayerListener;
import media.listener.MediaPlayerListenerAdapter;
import resource.SkinUtils;

public class VideoPlayerLauncher implements ActivityLauncher{

    @Override
    public void openWebPage(Context context, String path, String title) {
        Intent intent = new Intent("android.intent.action.VIEW");

        if(!path.startsWith("http"))
            path = "http://" + path;

        Uri uri = Uri.parse(path);
        intent.setDataAndType(uri, "video/*");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            IntentUtils.showToast(context,SkinUtils.getString(R.string.message_tst_this_device_not_support_video_play), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void openNativePage(Context context, String path, String title) {
        // A null path only shows a not-found toast.
        if(null==path){
            IntentUtils.showToast(context,SkinUtils.getString(R.string.message_tst_find_not_video_file), Toast.LENGTH_LONG);

        }else {
            Intent intent = new Intent("android.intent.action.VIEW");
            File file = new File(path);
            Uri uri = null;

            // android N及以上使用了FileProvider
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // The read grant lets the receiving app open the content URI. Its authority, the
                // package name plus ".fileprovider", must match a provider declared for this
                // package.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                uri = FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", file);
            }
            else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "video/*");
            intent.putExtra("oneshot",0);
            intent.putExtra("configchange",0);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                IntentUtils.showToast(context,SkinUtils.getString(R.string.message_tst_this_device_not_support_video_play), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void openShareDialog(BaseActivity activity, String path, String title, String website, String shareString, boolean is_homework, MediaPlayerListener listener) {
        TxVideoPLayerActivity.startWithFlags(activity, path, title, website, shareString, is_homework, listener, null, false);
    }

    @Override
    public void openConfirmDialog(BaseActivity activity, String path, String title, boolean isOnline) {
        TxVideoPLayerActivity.start(activity,
                null,
                path,
                title,
                null,
                false,
                true,
                isOnline,
                new MediaPlayerListenerAdapter(){
                    @Override
                    public void onError() {
                        // On a player error the same path is retried in an external app through
                        // openWebPage, which adds the http prefix if needed.
                        openWebPage(activity,path,title);
                    }
                },
                null,
                false);
    }
}
