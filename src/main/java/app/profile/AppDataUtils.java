/*
 * Clears the app's caches behind a confirmation dialog, zips and uploads a log path, and refreshes
 * the user's stored location. Confirming the dialog shows the shared loading dialog.
 * startClearCache then hands four clearing jobs to the shared executor, each holding its own
 * handle from one TaskWaiter. The waiter's finish callback goes through postClearResult to the
 * main handler, where showClearSuccess closes the loading dialog and shows a toast. uploadLogFile
 * and updateLocation run separately and report back through the callbacks they are given.
 */
package app.profile;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.LocationResponse;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.ZipUtil;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;
import com.mob.tools.utils.ResHelper;

import app.upload.OssUploader;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.TaskWaiter;
import app.util.ToastUtils;

import callback.BooleanFinishListener;
import callback.PairCallback;

import download2.ResultCallback;

import java.io.File;
import java.io.IOException;

import resource.SkinUtils;

public class AppDataUtils {


    /**
     * The cancel button only closes the dialog. The default button passes the caller's
     * finishListener on to startClearCache, so nothing is cleared until the user confirms.
     */
    public static void showClearCacheDialog(BaseActivity context, BooleanFinishListener finishListener) {

        MessageDialog dig = new MessageDialog(context);
        dig.setTitleText(SkinUtils.getString(R.string.title_qchc));
        dig.setMessageText(SkinUtils.getString(R.string.message_dig_cache_clear_all_book_need_download_later_confirm));
        dig.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dig.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view -> AppDataUtils.startClearCache(context, finishListener, view));
        dig.show();
    }

    //1、下载文件
    private static void clearDownloadedFiles(BaseActivity activity, BooleanFinishListener finishHandle) {//子线程
        FileUtils.deleteFile(new File(com.quanevan.service.common.global.AppGlobals.getToken()), true);
        // Glide's clearDiskCache has to run off the main thread, which is why this method is
        // queued on the executor instead of running in the button's click handler.
        Glide.get(activity).clearDiskCache();
        AppBootstrap.cacheManager.clearAll();

        // Reports to the handle that startClearCache got from waiter.newWaitHandle. Each of the
        // four clear methods ends by reporting true on its own handle.
        finishHandle.onFinish(true);
    }

    //2、图书和用户信息
    private static void clearBookCache(BooleanFinishListener finishHandle) {//子线程
        AppBootstrap.userManager.clearCache();
        AppBootstrap.dataManager.clearCache();
        finishHandle.onFinish(true);
    }

    //3、音视频相关管理类
    private static void clearAvCache(BooleanFinishListener finishHandle) {//子线程
        // Clears the download, session-local, course, message, progress, sync and network managers
        // one after another on a single worker thread; all of them share the one handle
        // waitAVClear.
        AppBootstrap.downloadManager.clearCache();
        AppBootstrap.userSession.localCache.clearCache();
        AppBootstrap.courseManager.clear();
        AppBootstrap.messageManager.clear();
        AppBootstrap.progressManager.clear();
        AppBootstrap.syncManager.clearCache();
        AppBootstrap.networkManager.clear();

        finishHandle.onFinish(true);
    }


    //4、Sharesdk 缓存的图片
    private static void clearImageCache(BaseActivity activity, BooleanFinishListener finishHandle) {//子线程
        // Deletes the folder that ResHelper returns for the "images" cache under this activity.
        FileUtils.deleteFile(ResHelper.getCachePath(activity, "images"));
        finishHandle.onFinish(true);
    }

    //所有缓存清除完成
    private static void showClearSuccess(BooleanFinishListener finishHandle, BaseActivity activity) {
        // Runs on the main thread through postClearResult. It tells the original caller true,
        // closes the loading dialog opened in startClearCache, then shows the success toast.
        finishHandle.onFinish(true);
        AppBootstrap.appSettings.loadingDialog.dismiss();


        ToastUtils.makeText(activity, SkinUtils.getString(R.string.message_tst_cache_clear_success), Toast.LENGTH_SHORT).show();
    }

    private static void startClearCache(BaseActivity activity, BooleanFinishListener finishHandle, View view) {

        // Shown before any job is queued and closed only in showClearSuccess, so it covers the
        // whole clear.
        AppBootstrap.appSettings.loadingDialog.show();

        // One waiter with four named handles, one per job. The handles are created before any job
        // is queued, so each lambda captures its own.
        TaskWaiter waiter = new TaskWaiter("clearCache");
        BooleanFinishListener waitDownloadedFilesFinishHandle = waiter.newWaitHandle("waitDownloadedFilesClear");
        BooleanFinishListener waitBookFinishHandle = waiter.newWaitHandle("waitBookClear");
        BooleanFinishListener waitAVFinishHandle = waiter.newWaitHandle("waitAVClear");
        BooleanFinishListener waitSDKImagesFinishHandle = waiter.newWaitHandle("waitSDKImagesClear");


        //异步清除
        AppBootstrap.appRuntime.executor.execute(() -> clearDownloadedFiles(activity, waitDownloadedFilesFinishHandle));
        AppBootstrap.appRuntime.executor.execute(() -> clearBookCache(waitBookFinishHandle));
        AppBootstrap.appRuntime.executor.execute(() -> clearAvCache(waitAVFinishHandle));
        // The four jobs do not depend on each other. Whether they overlap depends on the executor,
        // so none of them relies on another having finished.
        AppBootstrap.appRuntime.executor.execute(() -> clearImageCache(activity, waitSDKImagesFinishHandle));


        // allSuccess is handed to postClearResult, which moves to the main thread before the
        // dialog or toast is touched.
        waiter.setFinishCallback((allSuccess) -> {
            postClearResult(finishHandle, activity, allSuccess);
        });

    }



    /**
     * Does nothing when sourcePath does not exist, and finishHandler is then not called.
     * Otherwise, on the executor, sourcePath is compressed into zipFilePath and the zip is
     * uploaded under the "log" type. finishHandler may be null.
     */
    public static void uploadLogFile(OssUploader uploader, ZipUtil zip, String sourcePath, String zipFilePath, BooleanFinishListener finishHandler) {
        if (new File(sourcePath).exists()) {

            AppBootstrap.appRuntime.executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If compressPath throws IOException, the upload is skipped, the partial
                        // zip is removed and finishHandler gets false.
                        zip.compressPath(sourcePath, zipFilePath);
                        // The upload outcome goes to finishHandler first; the temporary zip is
                        // then deleted whether the upload succeeded or not.
                        uploader.uploadAndroidFile("log", zipFilePath, new ResultCallback<String>() {
                            @Override
                            public void onResult(boolean success, String data) {
                                if (finishHandler != null) {
                                    finishHandler.onFinish(success);
                                }
                                ValidationUtils.deletePath(zipFilePath);
                            }
                        });


                    } catch (IOException e) {
                        e.printStackTrace();
                        ValidationUtils.deletePath(zipFilePath);
                        if (finishHandler != null) {
                            finishHandler.onFinish(false);
                        }
                    }
                }
            });
        }

    }


    /**
     * Asks for coarse and fine location; if permission is refused, nothing else happens and
     * callback is not called. Otherwise the loading dialog stays up while a fix is fetched and
     * sent to userService. callback then gets true with the new location, or false with the last
     * saved one.
     */
    public static void updateLocation(Activity activity, PairCallback<Boolean, SLocation> callback) {
        PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            AppBootstrap.appSettings.loadingDialog.show();
                            LocationHelper.getInstance().requestLocation(new LocationHelper.LocationCallback() {

                                @Override
                                public void onLocationResult(SLocation sLocation, LocationResponse locationResponse) {

                                    // A null location means no fix, so the branch below reports
                                    // false without contacting the service.
                                    if (sLocation != null) {

                                        ServiceRegistry.userService.updateLocation(sLocation, new ResponseCallback<ServiceResponse>() {
                                            @Override
                                            public void onResult(ServiceResponse data, Exception e) {
                                                // Dismissed before either outcome, so the dialog
                                                // never outlives the request.
                                                AppBootstrap.appSettings.loadingDialog.dismiss();

                                                // Only a call with no exception and a response that
                                                // reports success counts; anything else leaves
                                                // profile.location unchanged.
                                                if (e == null && data.isSucess()) {//上传成功
                                                    //更新数据
                                                    AppBootstrap.userSession.profile.location = sLocation;
                                                    // Saved only after the server accepted it, so the
                                                    // local profile matches what was uploaded.
                                                    AppBootstrap.userSession.profile.save();

                                                    callback.onResult(true, sLocation);
                                                } else {//上传失败
                                                    callback.onResult(false, AppBootstrap.userSession.profile.location);
                                                    ToastUtils.makeText(activity, SkinUtils.getString(R.string.message_tst_update_area_fail_try_later), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });

                                    } else {//定位失败
                                        AppBootstrap.appSettings.loadingDialog.dismiss();
                                        callback.onResult(false, AppBootstrap.userSession.profile.location);
                                        ToastUtils.makeText(activity, SkinUtils.getString(R.string.message_tst_location_fail_try_later), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }
                });
    }


    /**
     * Posts to the main handler so the dialog and toast calls in showClearSuccess run on the UI
     * thread, whichever thread fires the waiter callback.
     */
    private static void postClearResult(BooleanFinishListener finishHandle, BaseActivity activity, boolean allSuccess) {
        AppBootstrap.appRuntime.mainHandler.post(() -> {
            showClearSuccess(finishHandle, activity);
        });
    }
}
