/*
 * Captures the screen for a help request and uploads the picture. startCapture records the room
 * and user in static fields and asks the system for screen-capture consent. Once a bitmap exists,
 * saveAndUpload writes it as a PNG and schedules the upload. The upload's callback logs the result
 * together with the recorded room and user.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.thread.ThreadPools;
import app.util.FileUtils;
import app.util.ToastUtils;
import resource.SkinViewHelper;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ScreenCaptureHelper {
    public static int roomId = -1;
    public static String txImUserId;

    public static void startCapture(Activity mActivity, int roomId, String txImUserId) {
        ScreenCaptureHelper.roomId = roomId;
        ScreenCaptureHelper.txImUserId = txImUserId;
        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
        // The consent result comes back to this activity's onActivityResult with request code 200.
        mActivity.startActivityForResult(captureIntent, 200);
    }

    private static void reportResult(Context context, boolean success, String picUrl) {
        LSLogUtils.dLiveTag(success ? "LS_SEEK_HELP SUCCESS" : "LS_SEEK_HELP ERROR",
                String.format("RoomId: %s, txImUserId: %s, picUrl: %s", roomId, txImUserId, picUrl)
        );
        // The same toast is shown whatever success is; only the log tag differs.
        ToastUtils.showToast(context, SkinViewHelper.getString(R.string.message_tst_commit_success));
    }

    public static void saveAndUpload(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            String znsh_path = FileUtils.getStorageDir(context, "LS_LOG_PIC").getAbsolutePath();
            // Files are named by the current time in milliseconds under the LS_LOG_PIC storage
            // directory and saved at quality 100.
            String targetPath = znsh_path + File.separator + System.currentTimeMillis() + ".png";
            FileUtils.saveBitmap(bitmap, targetPath, 100);
            // The upload runs on a thread pool 500 ms after saving; a null bitmap saves and
            // uploads nothing.
            ThreadPools.scheduleDelayed(() -> uploadPicture(targetPath, context), 500L, TimeUnit.MILLISECONDS);
        }
    }

    private static void uploadPicture(String targetPath, Context context) {
        ServiceRegistry.uploadService.uploadImage(targetPath, null, (success, picUrl) -> reportResult(context, success, picUrl));
    }
}
