/*
 * Base screen that layers skin background, status bar setup, result and permission dispatch, a
 * loading dialog, message callbacks and page analytics over the skin-aware fragment activity.
 * onCreate wires these in order: an Android 8.0 orientation workaround before super, then a local
 * receiver that installs a downloaded APK when this screen is in front, window flags, a layout
 * listener that installs click proxies, the subview manager, both dispatchers and a theme-change
 * callback. Message callbacks live in the callbacks map and are cancelled on finish and again on
 * destroy. The single loadingHelper backs every show and dismiss helper and becomes null once
 * released. Most public methods near the end only forward to a few core ones.
 */
package com.quanevan.common.UI.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.quanevan.common.R;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.app.SkinColor;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import analytics.EventTracker;
import app.dialog4.LoadingDialogManager;
import app.handler.Callback;
import app.handler.CallbackHandle;
import app.ui.events.ClickProxyInstaller;
import app.ui.events.PermissionDispatcher;
import app.util.EventLogger;
import app.util.FileUtils;
import app.util.ToastUtils;
import download.DownloadConstants;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import logging.Logger2;

import solid.ren.skinlibrary.base.SkinBaseFragmentActivity;

import subview.SubviewManager;

import statusbar.StatusBarHelper;

public class BaseActivity extends SkinBaseFragmentActivity {

    /**
     * Created in onCreate and set to null in onDestroy, so result starts and result delivery only
     * work between those two calls.
     */
    protected ActivityResultDispatcher activityResultHelper;
    protected PermissionDispatcher permissionHelper;
    private BroadcastReceiver broadcastReceiver;
    /**
     * When true, loadSkinBackground does nothing; it must be set before the first onStart to keep
     * the first background from loading.
     */
    private boolean backgroundDisabled;
    /**
     * When true, a failed start throws a new ActivityNotFoundException instead of showing a toast
     * and reporting the error.
     */
    private boolean rethrowActivityNotFound;
    protected List<String> permissionList;
    /**
     * True from onResume until onPause or onStop; the download receiver installs only while it is
     * true.
     */
    private boolean foreground;
    public View decorView;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    Dialog dialog;
    /**
     * Ensures the start page is reported once per instance, not on every return to the screen.
     */
    private boolean firstResume = true;
    public EventLogger windowHelper = EventLogger.forContext(this);

    protected BaseActivity activity = this;
    /**
     * Keyed by message id for registerCallback, or by counter plus request code for
     * registerRequestCallback; every handle is cancelled before the map is cleared.
     */
    public Map<Integer, CallbackHandle> callbacks = new HashMap<>();

    /**
     * Holds strong references so the objects stay reachable for as long as this screen keeps them;
     * cleared on finish and destroy.
     */
    private ArrayList<Object> attachedObjects = new ArrayList<>();//关联对象

    /**
     * Reuses the skin background view if it exists; otherwise creates a center-crop ImageView that
     * fills its parent (-1 is MATCH_PARENT) and inserts it at index 0 of the content frame, so it
     * draws behind the page layout.
     */
    private ImageView ensureBackgroundImageView() {
        ImageView findViewById = (ImageView) findView2(R.id.base_skin_background_image);
        if (findViewById == null) {
            ViewGroup backLayout = (ViewGroup) findViewById(android.R.id.content);
            findViewById = new ImageView(this);
            findViewById.setId(R.id.base_skin_background_image);
            findViewById.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backLayout.addView(findViewById, 0, new ViewGroup.LayoutParams(-1, -1));
        }
        return findViewById;
    }

    private void registerLocalReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the download-complete action is acted on, since that is the only action in
                // the filter.
                if (intent.getAction().equals(DownloadConstants.DOWNLOAD_COMPLETE)) {
                    // 收到广播并且当前界面是前台的话，就处理相应逻辑（启动apk）
                    if (isForeground()) {
                        // Screens behind this one get the same local broadcast but skip it, so
                        // only the screen in front starts the installer.
                        String targetFilePath = intent.getStringExtra("target_key");
                        installApk(targetFilePath);
                    }
                }
            }
        };
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // arrive; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(DownloadConstants.DOWNLOAD_COMPLETE));
    }

    /**
     * 释放当前页面的loading框
     */
    public void releaseLoadingHelper() {
        // Requires a non-null helper; afterwards every show and dismiss helper finds null and does
        // nothing for the rest of this screen's life.
        loadingHelper.dismissDelayed();
        loadingHelper = null;
    }

    /**
     * Runs on the first onStart and on each theme-change message. The skin's background URL is
     * loaded with Glide, with the default universe drawable as both placeholder and error image.
     * Any exception is printed and swallowed, so a skin problem cannot break screen start or a
     * theme change.
     */
    protected void loadSkinBackground() {
        try {
            if (!backgroundDisabled) {
                ImageView background = ensureBackgroundImageView();
                SkinColor skinColor = AppRuntime.instance.skinColor;
                // No skin loaded yet, or no background view, leaves the page without a skin
                // background.
                if (!(background == null || skinColor == null)) {
                    if (!TextUtils.isEmpty(skinColor.backgroundUrl)) {
                        String bgUrl = skinColor.backgroundUrl;
                        ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(bgUrl).placeholder(SkinUtils.getDrawable(R.drawable.ls_new_style_universe_bg))).error(SkinUtils.getDrawable(R.drawable.ls_new_style_universe_bg))).
                                into(background);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog(final Dialog dialog) {
        // Only the last dialog passed is remembered, and onDestroy dismisses only that one.
        this.dialog = dialog;
        // The show is posted to the UI thread, so this may be called from a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.show();
                }
            }
        });
    }

    public void showToast(String message) {
        // After onDestroy the activity field is null, so toasts are skipped from then on.
        if (isActivityAlive()) {
            ToastUtils.showLongToast(activity, message);
        }
    }

    public void showToast6(String message) {
        if (isActivityAlive()) {
            ToastUtils.showToast(activity, message);
        }
    }

    /**
     * 恢复mvpActivity的状态
     */
    protected void resetState() {
        // Called from finish(). Each handle is cancelled before the map is cleared, so the
        // callback manager stops delivering messages to this screen. The request counter is reset
        // to its base of 10000, and the loading helper is dismissed and dropped.
        attachedObjects.clear();
        for (CallbackHandle callbackHandle : callbacks.values()) {
            if (callbackHandle != null) {
                callbackHandle.cancel();
            }
        }
        callbacks.clear();
        requestCodeCounter = 10000;
        if (loadingHelper != null) {
            loadingHelper.dismissDelayed();
            loadingHelper = null;
        }
    }

    protected void reportStartPage(Intent intent) {
        try {
            // These extras are written by startActivityForResult of the BaseActivity that opened
            // this one; when opened another way they are null and are sent as null.
            String startAty = intent.getStringExtra("app_log_start_aty");
            String startAtyClsName = intent.getStringExtra("app_log_start_aty_cls_name");
            EventTracker.EventProperties properties = new EventTracker.EventProperties().add("ls_app_start_page", startAty)
                    .add("ls_app_target_page", getPageName())
                    .add("ls_app_start_page_class", startAtyClsName)
                    .add("ls_app_target_page_class", getClass().getSimpleName());
            AppRuntime.instance.eventTracker.trackPageSwitch(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The listener runs on every global layout pass of the whole window; onDestroy removes it
     * using the decorView and layoutListener fields stored here.
     */
    public void setupLayoutListener() {
        decorView = getWindow().getDecorView();
        layoutListener = createLayoutListener();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Runs from onDestroy and does the same work as resetState with null checks. After a finish()
     * it usually meets state that is already empty.
     */
    public void releaseResources() {

        if (attachedObjects != null) {
            attachedObjects.clear();
        }

        if (callbacks != null) {
            for (CallbackHandle callbackHandle : callbacks.values()) {
                if (callbackHandle != null) {
                    callbackHandle.cancel();
                }
            }
            callbacks.clear();
            requestCodeCounter = 10000;
        }
        if (loadingHelper != null) {
            loadingHelper.dismissDelayed();
            loadingHelper = null;
        }
    }

    /**
     * 显示loading 框
     */
    public void showLoading6() {
        // Unlike showLoadingOnUi, this runs on the calling thread.
        if (loadingHelper != null) {
            loadingHelper.show(true);
        }
    }


    /**
     * 消失loading 框
     */
    public boolean dismissLoading() {
        // Returns false only when a helper exists and is not showing; with no helper it returns
        // true even though nothing is dismissed.
        if (loadingHelper != null && !loadingHelper.isShowing()) {
            return false;
        }
        // The helper is read again inside the runnable because it may be released before the
        // runnable runs. For example, finish() first nulls it through resetState, then calls this,
        // which returns true while the posted runnable finds null and does nothing.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getLoadingHelper(BaseActivity.this) != null) {
                    getLoadingHelper(BaseActivity.this).dismiss2();
                }
            }
        });
        return true;
    }

    /**
     * Same as dismissLoading, but hands the listener to the helper so it hears the dismiss.
     */
    public boolean dismissLoadingWithListener(final DialogInterface.OnDismissListener listener) {
        if (loadingHelper != null && !loadingHelper.isShowing()) {
            return false;
        }
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getLoadingHelper(BaseActivity.this) != null) {
                    getLoadingHelper(BaseActivity.this).dismissWithListener(listener);
                }
            }
        });
        return true;
    }


    @Override
    public void finish() {
        // State is reset before super.finish so no message callback reaches a finishing screen.
        resetState();
        dismissLoading();
        super.finish();
        // Placed after super.finish so the close runs with no transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * 修改当前的Activity的屏幕方向，该方案仅作为透明窗口的解决方案
     */
    protected boolean fixOrientationOreo() {
        // Uses reflection to set the private mActivityInfo's requested orientation to -1, which is
        // SCREEN_ORIENTATION_UNSPECIFIED. It returns false if any reflective step fails.
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public String getPageName() {
        // Example: a class HomeActivity whose scene suffix is "tab" is looked up as
        // "HomeActivity_scene_tab". An empty lookup falls back to "HomeActivity", without the
        // suffix.
        String pageName = getClass().getSimpleName();
        if (!TextUtils.isEmpty(getSceneSuffix())) {
            pageName += "_scene_" + getSceneSuffix();
        }
        //获取自定义的埋点名字
        String activityValue = AppRuntime.instance.eventTracker.getPageName(pageName);
        if (TextUtils.isEmpty(activityValue)) {
            activityValue = getClass().getSimpleName();
        }
        return activityValue;
    }

    /**
     * Subclasses override this to split one class into several tracked pages; an empty value means
     * no suffix.
     */
    protected String getSceneSuffix() {
        return "";
    }

    public void installApk(final String targetFilePath) {
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        Uri uri = null;
        File file = new File(targetFilePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(getHostActivity(), getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Opened through the result dispatcher, so the installer's result comes back to the
        // callback below.
        startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {

                // A cancel shows its own toast, RESULT_OK shows nothing, and any other code reads
                // the install result extra.
                if (resultCode == Activity.RESULT_CANCELED) {
                    ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_installer_is_cancel_by_user), Toast.LENGTH_LONG).show();
                } else if (resultCode != Activity.RESULT_OK) {
                    String reason = null;
                    boolean needDelete = false;

                    // Each install result code selects a message, and unlisted codes get the
                    // generic failure text. Only the first three cases also delete the APK file.
                    switch (data.getExtras().getInt(Intent.EXTRA_INSTALL_RESULT)) {

                        case -4:
                            reason = SkinUtils.getString(R.string.message_tst_storage_lack_release_install_again);
                            needDelete = true;
                            break;
                        case -7:
                            reason = SkinUtils.getString(R.string.message_tst_install_fail_version_conflict_delete_install_again);
                            needDelete = true;
                            break;
                        case -2:
                            reason = SkinUtils.getString(R.string.message_tst_installer_fail_invalid_apk);
                            needDelete = true;
                            break;
                        case -12:
                            reason = SkinUtils.getString(R.string.message_tst_install_fail_system_version_low);
                            break;
                        case -111:
                            reason = SkinUtils.getString(R.string.message_tst_install_fail_user_cancel);
                            break;
                        default:
                            reason = SkinUtils.getString(R.string.message_tst_installer_fail);
                    }

                    ToastUtils.makeToast(getHostActivity(), reason, Toast.LENGTH_LONG).show();
                    if (needDelete) {
                        FileUtils.deleteFile(targetFilePath);
                    }
                }
            }
        });
    }

    public boolean isActivityAlive() {
        // Once onDestroy nulls the activity field this returns false, even though the object
        // itself is still reachable.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {

            return false;
        } else {
            return true;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; codes the dispatcher did not register are ignored there.
        activityResultHelper.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // check the orientation when oreo, for avoid a crash by setRequestedOrientation().
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentWindow()) { // 8.0
            // Must run before super.onCreate so the cleared orientation is already in place while
            // the platform creates the screen.
            boolean fixed = fixOrientationOreo();
            Logger2.log("onCreate fixOrientation when Oreo, result = " + fixed);
        }
        super.onCreate(savedInstanceState);
        // 本地广播
        registerLocalReceiver();

        // The global config picks the status bar style. Otherwise the app draws the bar background
        // itself, clears translucent status, makes the bar transparent and lays content out
        // beneath it.
        if (isPortraitLocked()) {
            StatusBarHelper.setTransparent(getWindow());
            StatusBarHelper.setTransparent(getWindow());
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        // Set up before the dispatchers are created; the subview manager is attached here and
        // detached in onDestroy.
        setupLayoutListener();
        AppRuntime.instance.subviewManager.attach(this);
        activityResultHelper = new ActivityResultDispatcher(this);
        permissionHelper = new PermissionDispatcher(this);
        // 主题色变化通知
        registerCallback(55555, new Callback() {
            @Override
            public void onMessage(int what, Object data) {
                Log.d("themeColor", "NotifyThemeColorChange current themeColor = "
                        + AppRuntime.instance.skinColor.themeColor);
                loadSkinBackground();
                onThemeColorChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, and cleanup follows.
        super.onDestroy();
        // 释放监听
        if (layoutListener != null && decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        // Nulling activity makes isActivityAlive false, and nulling the dispatchers stops results
        // and permission answers from being routed after destroy.
        activity = null;
        activityResultHelper = null;
        permissionHelper = null;
        if (AppRuntime.instance.subviewManager != null) {
            AppRuntime.instance.subviewManager.detach(this);
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // The helper is dismissed here only if it is showing; releaseResources then dismisses it
        // again with a delay and drops it.
        if (loadingHelper != null && loadingHelper.isShowing()) {
            loadingHelper.dismiss2();
        }
        releaseResources();

        // 注销本地广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Releasing the loading helper is posted to the UI thread; the key is still passed to
            // super, so back handling continues as usual.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getLoadingHelper(BaseActivity.this) != null) {
                        getLoadingHelper(BaseActivity.this).release();
                    }
                }
            });
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Cleared on pause as well as on stop, so a partly covered screen no longer installs
        // downloads.
        foreground = false;
        if (AppRuntime.instance.eventTracker != null) {
            EventTracker.EventProperties properties = new EventTracker.EventProperties()
                    .add("ls_app_page_name", getPageName());
            // Each pause sends a page-duration event named by the current page name.
            AppRuntime.instance.eventTracker.track("ls_app_event_page_duration", properties);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after super, so fragments get their callbacks before the permission
        // dispatcher.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (firstResume) {
            firstResume = false;
            reportStartPage(getIntent());
        }
        foreground = true;
        //上报数据的
        if (AppRuntime.instance.eventTracker != null) {
            EventTracker.EventProperties properties = new EventTracker.EventProperties()
                    .add("ls_app_page_name", getPageName());
            AppRuntime.instance.eventTracker.trackPageShow(properties);
            // Runs on every resume, while the start-page report above runs only on the first one.
            AppRuntime.instance.eventTracker.setUserId("ls_app_event_page_duration");
        }
    }

    /**
     * Lets only the first onStart load the background; later skin changes arrive through the
     * theme-change callback.
     */
    private boolean firstStart = true;

    @Override
    protected void onStart() {
        super.onStart();
        if (firstStart) {
            loadSkinBackground();
        }
        if (AppRuntime.instance.pushEnabled) {
            // Sent on every start when push is enabled in the runtime.
            PushAgent.getInstance(getBaseContext()).onAppStart();
        }
        firstStart = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        foreground = false;
    }

    /**
     * Reads the platform's internal Window styleable array and calls the hidden
     * ActivityInfo.isTranslucentOrFloating through reflection. Any failure leaves the result
     * false, so the Android 8.0 workarounds are skipped. The TypedArray is recycled after the
     * call.
     */
    protected boolean isTranslucentWindow() {
        boolean translucent = false;
        try {
            Class<?> styleable = Class.forName("com.android.internal.R$styleable");
            Field field = styleable.getField("Window");
            final int[] windowStyleable = (int[]) field.get(null);
            final TypedArray a = obtainStyledAttributes(windowStyleable);
            final Method getActTranslucentMethod = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            getActTranslucentMethod.setAccessible(true);
            translucent = (boolean) getActTranslucentMethod.invoke(null, a);
            a.recycle();
            getActTranslucentMethod.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return translucent;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On exactly Android 8.0 with a translucent window the request is dropped and logged; on
        // every other setup it is passed on. Translucency is recomputed on each call.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentWindow()) {
            Logger2.log("avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
            // Every successful start runs with no transition animation.
            overridePendingTransition(0, 0);
        } catch (ActivityNotFoundException e) {
            if (rethrowActivityNotFound) {
                // The original exception is not rethrown; a new one is thrown.
                throw new ActivityNotFoundException();
            } else {
                // The application context is used for this toast, so it does not depend on this
                // screen still being alive.
                ToastUtils.makeToast(getApplicationContext(),
                        SkinUtils.getString(R.string.message_tst_your_phone_not_support_this_fuction),
                        Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                AppRuntime.instance.logger.report(e);
            }
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        try {
            // Writes the launching page name and class into the intent; the opened BaseActivity
            // reads them back in reportStartPage for page-switch tracking.
            intent.putExtra("app_log_start_aty", getPageName());
            intent.putExtra("app_log_start_aty_cls_name", getClass().getSimpleName());
            super.startActivityForResult(intent, requestCode, options);
            overridePendingTransition(0, 0);
        } catch (ActivityNotFoundException e) {
            if (rethrowActivityNotFound) {
                throw new ActivityNotFoundException();
            } else {
                ToastUtils.makeToast(activity,
                        SkinUtils.getString(R.string.message_tst_your_phone_not_support_this_fuction),
                        Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                AppRuntime.instance.logger.report(e);
            }
        }
    }

    /**
     * 注册多个消息处理器。
     */
    public void addEventListener(int messageWhat, Callback callback) {
        // This and the methods below that take a message id are aliases of registerCallback, so
        // each id keeps only the latest callback.
        registerCallback(messageWhat, callback);
    }

    public void observeEvent(int messageWhat, Callback callback) {
        registerCallback(messageWhat, callback);
    }

    public void addEventListeners(Callback callback, int... whats) {
        registerCallbacks(callback, whats);
    }

    public void registerNotify(int messageWhat, Callback callback) {
        registerCallback(messageWhat, callback);
    }

    public void registerNotifies(Callback callback, int... whats) {
        registerCallbacks(callback, whats);
    }

    public void showTip(String message) {
        showToast(message);
    }

    public void showProgress() {
        showLoadingOnUi();
    }

    public void dismissProgress() {
        dismissLoading();
    }

    /** The result dispatcher of this screen, under the name the pages start others with. */
    public ActivityResultDispatcher getActivity2() {
        return getHostActivity2();
    }

    /** This screen, under the names the pages hand it on by. */
    public BaseActivity asBaseActivity() {
        return this;
    }

    public ActivityResultDispatcher getHostContext() {
        return getHostActivity2();
    }

    public ActivityResultDispatcher getActivityLauncher() {
        return getHostActivity2();
    }

    public void showLoading() {
        showLoadingOnUi();
    }

    /**
     * Marks a view tree being built into the window; once it is done, its views get the click
     * proxies too, as the layout listener gives every other view.
     */
    public void setInflating(boolean inflating) {
        // Only the switch to false does anything: it installs click proxies over the whole window
        // tree once.
        if (!inflating && decorView != null) {
            ClickProxyInstaller.create().hookViews(decorView);
        }
    }

    public void registerCallbacks(Callback callback, int... whats) {
        // The same callback is registered once per id; a repeated id replaces its own earlier
        // handle, and an empty list registers nothing.
        for (int w : whats) {
            registerCallback(w, callback);
        }
    }


    /**
     * Base for request-callback keys; resetState and releaseResources reset it to 10000.
     */
    private int requestCodeCounter = 10000;

    public void registerRequestCallback(int requestCode, Callback callback) {
        // The key is the counter incremented first plus the request code. Example: the first call
        // with request code 5 raises the counter to 10001 and stores under key 10006.
        int key = ++requestCodeCounter;
        callbacks.put(key + requestCode, AppRuntime.instance.callbackManager.register(requestCode, callback));
    }

    /**
     * Field initializers run in declaration order, so activity, assigned this further up, is
     * already set when the manager is built here.
     */
    private LoadingDialogManager loadingHelper = new LoadingDialogManager(activity, AppRuntime.instance.loadingDialogFactory);

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * The posted runnables call this when they run, so a helper released after posting is seen as
     * null.
     */
    static LoadingDialogManager getLoadingHelper(BaseActivity baseMvpActivity) {
        return baseMvpActivity.loadingHelper;
    }

    public void removeAttachedObject(Object obj) {
        if (obj != null) {
            attachedObjects.remove(obj);
        }
    }

    public void setRethrowActivityNotFound(boolean rethrowActivityNotFound) {
        this.rethrowActivityNotFound = rethrowActivityNotFound;
    }

    public void setBackgroundDisabled(boolean backgroundDisabled) {
        this.backgroundDisabled = backgroundDisabled;
    }

    public void setViewVisible(View view, boolean isvisiable) {
        if (view != null) {
            // Hiding uses GONE, so the view also gives up its layout space; a null view is
            // ignored.
            if (isvisiable) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void showLoadingOnUi() {
        // Posted to the UI thread, so this can be called from any thread; a released helper makes
        // it a no-op.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getLoadingHelper(BaseActivity.this) != null) {
                    getLoadingHelper(BaseActivity.this).show(true);
                }
            }
        });
    }

    public ActivityResultDispatcher getHostActivity2() {
        return activityResultHelper;
    }

    public void setLoadingOnUi(final boolean loading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getLoadingHelper(BaseActivity.this) != null) {
                    getLoadingHelper(BaseActivity.this).show(loading);
                }
            }
        });
    }

    /**
     * Shows the dialog with a cancelable flag, also on the UI thread.
     */
    public void setLoadingCancelableOnUi(final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getLoadingHelper(BaseActivity.this) != null) {
                    getLoadingHelper(BaseActivity.this).showDialog(false, cancelable);
                }
            }
        });
    }

    public void startActivityWithCallback(Intent intent, ActivityResultDispatcher.ResultCallback callback) {
        // A null callback makes this a plain start with no result delivery.
        activityResultHelper.startForResult(intent, callback);
    }

    public void showToastById(@StringRes int stringId) {
        showToast(SkinUtils.getString(stringId));
    }

    public void showLongToastById(@StringRes int stringId) {
        showToast6(SkinUtils.getString(stringId));
    }

    public <TYPE extends View> TYPE findView2(int id) {
        // Unchecked cast: a TYPE that does not match the view fails with ClassCastException where
        // the caller assigns the result.
        return (TYPE) findViewById(id);
    }

    public BaseActivity getHostActivity() {
        return this;
    }

    /*
     * The helpers above under the names some screens use.
     */

    public BaseActivity getActivity() {
        return this;
    }

    public BaseActivity getBaseActivity() {
        return this;
    }

    public void showLongToast(String message) {
        showToast(message);
    }

    public boolean isAlive() {
        return isActivityAlive();
    }

    public boolean isActive() {
        return isActivityAlive();
    }

    public BaseActivity asActivity() {
        return this;
    }

    /** The screen that opens others and hears their results: this one. */
    public BaseActivity getLauncher() {
        return this;
    }

    /** The app's screen on top (the one the user sees), or null before any has been created. */
    public static BaseActivity getCurrentActivity() {
        return AppRuntime.instance.activityManager.getTopActivity();
    }

    public <TYPE extends View> TYPE findTypedView(int id) {
        return findView2(id);
    }

    public ActivityResultDispatcher getResultDispatcher() {
        return activityResultHelper;
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void finishLoading() {
        dismissLoading();
    }

    public void addMessageListener(int messageWhat, Callback callback) {
        registerCallback(messageWhat, callback);
    }

    public void observeCallback(int messageWhat, Callback callback) {
        registerCallback(messageWhat, callback);
    }

    public void registerEventListener(int messageWhat, Callback callback) {
        registerCallback(messageWhat, callback);
    }

    public void addResultHandler(int messageWhat, Callback callback) {
        registerCallback(messageWhat, callback);
    }

    public boolean isLoadingAllowed() {
        return isSkinEnabled();
    }

    /**
     * 创建全局布局监听
     */
    public ViewTreeObserver.OnGlobalLayoutListener createLayoutListener() {
        // Proxies are reinstalled over the whole window tree on each layout pass, so views added
        // after the first layout get them too.
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ClickProxyInstaller.create().hookViews(decorView);
            }
        };
        return listener;
    }

    public void addAttachedObject(Object obj) {
        if (obj != null) {
            //关联的对象
            attachedObjects.add(obj);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean isForeground() {
        return foreground;
    }

    protected boolean isSkinEnabled() {
        return true;
    }

    protected boolean isPortraitLocked() {
        // Chooses the status bar setup in onCreate.
        return AppRuntime.instance.globalConfig.isPortraitApp;
    }

    /**
     * Empty hook that subclasses override; it runs after the background has been reloaded on a
     * theme change.
     */
    protected void onThemeColorChanged() {
    }

    /**
     * An object unique to this screen, used by its identity as the key for the runtime's token
     * manager in isAttached and releaseToken.
     */
    protected Object lockToken = new Object();

    public boolean isAttached() {
        return AppRuntime.instance.tokenManager.hasToken(lockToken);
    }

    public void releaseToken() {
        AppRuntime.instance.tokenManager.unlock(lockToken);
    }

    public void registerCallback(int messageWhat, Callback callback) {
        // put returns the handle registered earlier under the same id, which is then cancelled.
        // Example: registering id 7 twice leaves only the second callback live.
        CallbackHandle previous = callbacks.put(messageWhat, AppRuntime.instance.callbackManager.register(messageWhat, callback));
        if (previous != null) {
            previous.cancel();
        }
    }
}
