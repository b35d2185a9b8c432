/*
 * Announces a finished download inside this process through LocalBroadcastManager, with the file
 * path stored under "target_key", so only locally registered receivers get it.
 */
package update.download;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import download.DownloadConstants;

public class InstallBroadcaster {

    public static void sendInstallBroadcast(Context context, String target) {
        Intent intent = new Intent(DownloadConstants.DOWNLOAD_COMPLETE);
        intent.putExtra("target_key", target);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        Log.i("kfz", "【任务完成】");
    }
}
