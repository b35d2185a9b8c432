/*
 * Wraps an Aliyun player view in a subview that plays one URL, times how long it plays, reports
 * that time and completion events, and can cast the video to a device found over UPnP. The
 * constructor takes the args and picks the layout. onRootViewReady copies the args into fields and
 * wires the player's listeners, and prepareIfVisible then builds the source and starts playback
 * once. Player state changes drive the usage tracker: started accumulates time, while paused,
 * stopped and error pause it. Casting runs searchDevices and binds the UPnP service, whose
 * connection registers the device listener and starts a search; a ten-second timeout shows the
 * failure dialogs unless a device list arrives first.
 */
package videoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.vodplayerview.player.PlayerState;
import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.config.PreferenceHelper;
import com.quanevan.common.log.model.AliPlayerLog;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.TVHelpActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.user.UsageTracker;
import com.quanevan.tyty.common.tv.DeviceDisplay;
import com.quanevan.tyty.common.tv.DeviceRegistryListener;
import com.quanevan.tyty.commonqp.activity.TVHelpActivityPort;
import com.quanevan.tyty.commonqp.customview.TVControlViewQP;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import resource.SkinUtils;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;

import review.ActivityKey;
import review.EventCodes;

import ui.subview.LayoutSubview;

import app.dialog3.DeviceListDialog;
import app.dialog3.NoDeviceDialog;

import app.util.ToastUtils;

import app.version.VersionSwitch;

import tracking.ClickTracker;

/**
 * Also acts as the CastController; it is handed to the TV control view as its owner when a device
 * is picked.
 */
public class VideoPlayerSubview extends LayoutSubview implements CastController {

    /**
     * When set, back in any full screen mode drops to portrait instead of closing the activity.
     */
    private boolean returnToPortrait;

    /**
     * Stays null until the first preparePlayback, which is how prepareIfVisible knows playback was
     * already prepared.
     */
    private UrlSource urlSource;
    /**
     * Accumulates play time. reportPlayRecord sends getDuration()/1000 and then resets the
     * tracker, so each stretch is reported at most once.
     */
    private UsageTracker usageTracker = new UsageTracker("AliyunVideoPlayer");
    private boolean recordEnabled;
    private boolean starEnabled;
    private boolean skipReport;
    private boolean reportPlay = true;
    private boolean readMode = false;
    /**
     * Built from the photoshow parameter only when one is given; null means completion resets the
     * error code instead of touching a book.
     */
    private BVStoryBook storyBook;
    private eContentType contentType;
    /**
     * Starts at 0, becomes 177 in the error listener, and becomes -1 on a completion with no story
     * book.
     */
    private int errorCode;
    private AliyunVodPlayerView playerView;

    private String title;
    private String playUrl;
    private String resourceId;

    /**
     * Counts completions from both the local player and the cast control view.
     */
    private int completionCount;

    /**
     * Optional outside callback, run after the completion's own handling but before the play-time
     * report.
     */
    IPlayer.OnCompletionListener completionListener;

    //*******TV内容********/
    private static Handler handler = new Handler();

    private NoDeviceDialog noDeviceDialog;
    private Dialog searchDialog;
    /**
     * Latest list from the registry callback. It is set to null on unbind or disconnect, and a
     * null or empty list makes the timeout show the no-device dialog.
     */
    private List<DeviceDisplay> devices;
    /**
     * Set by startCast and by retry, it lets the device list show even while the TV control view
     * is visible; it is cleared once the list is shown.
     */
    private boolean searching = false;//点击投屏时，记录是否正在搜索设备
    private TVControlViewQP tvControlView;
    private AutoRelativeLayout contentLayout;
    private ProgressBar loadingView;
    /**
     * Created lazily on the first device result, so it stays null until a search reports.
     */
    private DeviceListDialog deviceDialog;
    private View.OnClickListener backClickListener;

    /**
     * Created once by searchDevices; the UPnP connection registers it on the registry, so
     * searchDevices must run before a bind completes.
     */
    private DeviceRegistryListener deviceSearcher;

    /**
     * Static: written from args in onRootViewReady just before initPlayerView reads it, so the
     * last value written is the one every instance shares.
     */
    private static boolean forbidSpeedOrDrag = false;

    private VideoPlayerArgs args;

    /**
     * The layout id has to go to super, so only useOldLayout and returnToPortrait are read here;
     * the remaining args wait for onRootViewReady.
     */
    public VideoPlayerSubview(BaseActivity baseActivity, VideoPlayerArgs args) {
        super(baseActivity, args.useOldLayout ? R.layout.subview_videoplayer_old : R.layout.subview_videoplayer);
        this.args = args;

        this.returnToPortrait = args.returnToPortrait;
    }

    /**
     * Reports only when recording is on, a resource id exists and the tracker holds more than 500.
     * For example, 12400 is sent as 12. Agc story books report by content id instead of resource
     * id. Every path ends by resetting the tracker.
     */
    private void reportPlayRecord() {

        if (recordEnabled) {
            if (!TextUtils.isEmpty(resourceId)) {
                if (usageTracker.getDuration() > 500) {
                    int playTime = usageTracker.getDuration() / 1000;

                    // The Agc branch returns early, so the resource-based report below is skipped
                    // for these books.
                    if (storyBook != null && storyBook.getContentType() == eContentType.Agc) {
                        //Agc 类型内容按内容 id 上报播放时长
                        AppBootstrap.userSession.playRecords.reportContentPlayTime(storyBook.getContentId(), playTime);
                        stopPlayTimer();
                        return;
                    }
                    AppBootstrap.userSession.playRecords.reportPlayTime(resourceId, playTime, contentType);
                }
            }
        }

        stopPlayTimer();
    }

    /**
     * Pauses without clearing, so time already gathered survives until the next report.
     */
    private void pausePlayTimer() {
        if (usageTracker != null) {
            usageTracker.pause();
        }
    }

    /**
     * Callback for the read-mode star request. Success, already scored and over the daily limit
     * all post STAR_SET; only success also marks the resource starred and posts event 79. Any
     * other result, including a null response, shows an error message only when the subject config
     * has achievements.
     */
    private void handleSetStarResult(SetStarResponse response, Exception e) {
        if (response != null && (response.isSucess() || response.isScored() || response.isExceedDayLimit())) {
            if (response.isSucess()) {
                AppBootstrap.userManager.setStarred(resourceId, true);

                AppBootstrap.appRuntime.eventBus.post(79, null);
            }

            AppBootstrap.appRuntime.eventBus.post(EventCodes.STAR_SET, null);
        } else if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
            //提示评星失败
            ResponseChecker.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_tjfs));
        }
    }

    private void handleBackClick(View view) {
        ClickTracker.onClick(view);
        // Only a full screen mode counts here; in Small mode back always takes the close path.
        if (returnToPortrait && (playerView.getScreenMode() == AliyunScreenMode.Full || playerView.getScreenMode() == AliyunScreenMode.FullLandscape || playerView.getScreenMode() == AliyunScreenMode.FullPortrait)) {
            if (backClickListener != null) {
                backClickListener.onClick(view);
            }
            playerView.enterPortScreen();
        } else {
            // The pending search timeout is cancelled before finishing so it cannot open a dialog
            // on a closing activity.
            handler.removeCallbacks(searchTimeoutTask);
            if (playerView != null) {
                playerView.onDestroy();
            }
            getContext2().finish();
            // Event 92 is posted after finish() is called.
            AppBootstrap.appRuntime.eventBus.post(92, null);
        }
    }


    /**
     * On connect it stores the service globally, registers deviceSearcher and starts a search, and
     * results return through that listener. On disconnect it drops both the service and the device
     * list.
     */
    private ServiceConnection upnpConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            AppBootstrap.upnpService = (AndroidUpnpService) service;

            AppBootstrap.upnpService.getRegistry().addListener(deviceSearcher);
            AppBootstrap.upnpService.getControlPoint().search();

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            AppBootstrap.upnpService = null;
            if (devices != null) {
                devices.clear();
                devices = null;
            }
        }
    };

    private void unbindUpnpService() {
        // Unbinds only when a service is held, using the same application context that bound it,
        // and drops the device list along with the service reference.
        if (AppBootstrap.upnpService != null) {
            getContext2().getApplicationContext().unbindService(upnpConnection);
            if (devices != null) {
                devices.clear();
                devices = null;
            }
            AppBootstrap.upnpService = null;
        }
    }

    /**
     * Body of the search timeout. It does nothing on a finishing activity and closes the search
     * dialog. It shows the no-device dialog when nothing was found; otherwise it shows the device
     * list, but only if the list is hidden and the control view is absent or gone. noDeviceDialog
     * exists because searchDevices creates it before posting this task.
     */
    private void showCastFailure() {

        Activity activity = getContext2();
        if (activity.isFinishing()) return;
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
        }
        if (devices == null || devices.size() == 0) {//搜索不到设备的dialog
            noDeviceDialog.show();
            LSLogUtils.d("投屏失败", "AliyunVideoPlayerSubview,mDeviceDisplayLists == null || mDeviceDisplayLists.size()");

        } else {
            if (deviceDialog != null && !deviceDialog.isShowing()) {//投屏控制部分view没在显示的时候
                if (tvControlView == null || tvControlView.getVisibility() == View.GONE) {
                    deviceDialog.show();
                }
            }
        }
    }

    /**
     * 首帧出现后隐藏加载进度
     */
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Created in initPlayerView as a call to showCastFailure, so the same instance can be posted
     * and later removed.
     */
    private Runnable searchTimeoutTask;

    /**
     * Builds a fresh UrlSource from playUrl, hands it to the player, keeps the screen on and
     * starts playback; the title is set after start.
     */
    private void preparePlayback() {

        String source = playUrl;

        urlSource = new UrlSource();
        urlSource.setUri(source);
        playerView.setLocalSource(urlSource);
        playerView.setKeepScreenOn(true);
        startPlayer();
        playerView.setTitle(title);
    }

    /**
     * Looks up the views and installs the player listeners and the starting screen mode. It needs
     * the root view and the copied args, so it runs at the end of onRootViewReady.
     */
    private void initPlayerView() {

        contentLayout = (AutoRelativeLayout) findView3(R.id.alivc_activity_content);

        playerView =  (AliyunVodPlayerView)findView3(R.id.videoplayer_view);
        //设置主题色
        playerView.setThemeColor(Color.parseColor("#FFB831"));
        playerView.setProgressDrawable(SkinUtils.getDrawable(R.drawable.alivc_seekbar_new), SkinUtils.getDrawable(R.drawable.alivc_seekbar_new));
        playerView.setABDrawable(SkinUtils.getDrawable(R.drawable.ls_video_tool_point_a), SkinUtils.getDrawable(R.drawable.ls_video_tool_point_b));
        //是否显示控制栏
        playerView.setControlBarCanShow(true);
        playerView.setForbidSpeedOrDrag(forbidSpeedOrDrag);

        //自动播放
        playerView.setAutoPlay(true);
        //错误回调
        playerView.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {

                // Stored for getErrorCode. The uploaded log carries the URL when there is one,
                // plus the player's error code and message.
                errorCode = 177;

                AliPlayerLog log = new AliPlayerLog(eLogTopic.error);
                log.addMessage("阿里播放器播放失败");
                if (!TextUtils.isEmpty(playUrl)) {
                    log.addPlayerUrlSource(playUrl);
                }
                log.addErrorInfo(errorInfo.getCode().getValue(), -1, errorInfo.getMsg());
                ServiceRegistry.downloadService.uploadLog(log);
            }
        });
        //播放完成的时候就是自动结束
        playerView.setOnCompletionListener(() -> onPlayCompleted());

        playerView.setBackClickListener(view -> handleBackClick(view));

        loadingView = (ProgressBar) findView3(R.id.video_player_loading);
        // The spinner stays visible until the first frame is drawn.
        playerView.setOnFirstFrameStartListener(() -> hideLoading());

        searchTimeoutTask = () -> showCastFailure();
        playerView.setIshasVideoMirroMode(AppBootstrap.subjectModelConfig.hasVideoMirroMode);
        // Losing the network swaps the device list for the no-device dialog and shows a retry
        // toast; switches between Wi-Fi and mobile are ignored.
        playerView.setNetChangeListener(new NetWatchdog.NetChangeListener() {
            @Override
            public void onNetDisconnected() {
                //无网络
                if (deviceDialog != null && deviceDialog.isShowing()) {
                    deviceDialog.dismiss();
                }
                if (noDeviceDialog != null && !noDeviceDialog.isShowing()) {
                    noDeviceDialog.show();
                }
                LSLogUtils.d("投屏 网络连接失败断开服务 AliyunVideoPlayerActivity,1"
                        + "网络发生变动,is4GConnected:" + NetWatchdog.is4GConnected(getContext2())
                        + ",hasNet:" + NetWatchdog.hasNet(getContext2()));
                ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_dia_network_conn_fail_try_it_again));

            }

            @Override
            public void onWifiTo4G() {
            }

            @Override
            public void on4GToWifi() {
            }
        });
        //设置投屏帮助
        playerView.setTVHelpListener(new AliyunVodPlayerView.ITVHelpListener() {
            @Override
            public void onClick() {
                // Pauses local playback, then rebinds from scratch: unbinding first makes
                // bindUpnpService bind again, and searchDevices prepares the listener that the new
                // connection registers.
                pausePlayer();
                unbindUpnpService();
                searchDevices();
                bindUpnpService();
            }
        });

        //播放状态切换回调
        playerView.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                LSLogUtils.d("onStateChanged :" + state);
                // Started accumulates time; paused, stopped and error pause the tracker; any other
                // state leaves it alone.
                if (PlayerState.valueof(state) == PlayerState.started) {
                    resumePlayTimer2();
                } else if (PlayerState.valueof(state) == PlayerState.paused) {
                    pausePlayTimer();
                } else if (PlayerState.valueof(state) == PlayerState.stopped) {
                    pausePlayTimer();
                } else if (PlayerState.valueof(state) == PlayerState.error) {
                    pausePlayTimer();
                }
            }
        });
        // The old layout only uses Full and Small; the new one chooses landscape or portrait full
        // screen from args.
        if (args.useOldLayout) {
            playerView.changeScreenMode(args.fullscreen ? AliyunScreenMode.Full : AliyunScreenMode.Small);
        } else {
            playerView.changeScreenMode(args.fullscreen ? (args.landscape ? AliyunScreenMode.FullLandscape : AliyunScreenMode.FullPortrait) : AliyunScreenMode.Small);
        }

    }

    /**
     * Builds the registry listener, the search dialog and the no-device dialog once each. It then
     * shows the search dialog and posts the ten-second timeout. The exception is when devices are
     * already known and the device list exists but is hidden; in that case the list is shown at
     * once with no timeout.
     */
    private void searchDevices() {

        if (deviceSearcher == null) {
            deviceSearcher = new DeviceRegistryListener();
            deviceSearcher.setCallback(new DeviceRegistryListener.DeviceListCallback() {
                @Override
                public void onDevicesChanged(final List<DeviceDisplay> devices) {

                    // Dialog and field updates from the registry callback are posted to the UI
                    // thread.
                    getContext2().runOnUiThread(new Runnable() {
                        public void run() {

                            VideoPlayerSubview.this.devices = devices;
                            if (searchDialog != null) {
                                searchDialog.dismiss();
                            }

                            if (noDeviceDialog != null && noDeviceDialog.isShowing()) {
                                noDeviceDialog.dismiss();
                            }

                            if (deviceDialog == null) {//设备列表dialog
                                deviceDialog = new DeviceListDialog(getContext2());
                                deviceDialog.setListener(new DeviceListDialog.DeviceSelectListener() {
                                    @Override
                                    public void onDeviceSelected(DeviceDisplay display) {
                                        // Marks the player as in TV, adds the full-size control
                                        // view the first time and re-shows it on later picks, then
                                        // casts the URL with the local duration. The control
                                        // view's completion clears the TV flag and runs the normal
                                        // completion path.
                                        playerView.setInTV(true);
                                        if (tvControlView == null) {
                                            tvControlView = new TVControlViewQP(getContext2(), VideoPlayerSubview.this);
                                            AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout
                                                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                            contentLayout.addView(tvControlView, layoutParams);
                                        } else {//设备控制部分的view显示
                                            tvControlView.setVisibility(View.VISIBLE);
                                        }
                                        deviceDialog.dismiss();
                                        tvControlView.castVideo(display, playUrl, title, playerView.getDuration());
                                        tvControlView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion() {
                                                playerView.setInTV(false);
                                                onPlayCompleted();
                                            }
                                        });
                                    }
                                });
                            }
                            // A finishing activity gets no dialog, but the device list and the
                            // timeout removal below still apply.
                            if (!getContext2().isFinishing()) {
                                //当设备控制未在显示的时候，或者在显示并在搜索时，都显示
                                if (tvControlView == null || tvControlView.getVisibility() == View.GONE || (tvControlView.getVisibility() == View.VISIBLE && searching)) {

                                    deviceDialog.show();
                                    // Cleared only when the list is actually shown, so a pending
                                    // request survives a result that shows nothing.
                                    searching = false;
                                }
                            }

                            // The timeout is cancelled whether or not the dialog showed, so a late
                            // timeout cannot override a search that reported.
                            deviceDialog.setDevices(VideoPlayerSubview.this.devices);
                            handler.removeCallbacks(searchTimeoutTask);
                        }
                    });
                }
            });
        }
        //搜索的dialog
        if (searchDialog == null) {
            searchDialog = new Dialog(getContext2(), R.style.common_dialog_style);
            searchDialog.setContentView(R.layout.alivc_search_loading);
            searchDialog.setCanceledOnTouchOutside(false);
        }
        //无设备的dialog
        if (noDeviceDialog == null) {
            noDeviceDialog = new NoDeviceDialog(getContext2());
            noDeviceDialog.setListener(new NoDeviceDialog.NoDeviceActionListener() {
                @Override
                public void onRetry() {
                    if (noDeviceDialog != null && noDeviceDialog.isShowing()) {
                        noDeviceDialog.dismiss();
                    }
                    // Follows the same sequence as the search branch of startCast.
                    searching = true;//先搜索
                    unbindUpnpService();
                    searchDevices();
                    bindUpnpService();
                    if (searchDialog != null) {
                        searchDialog.show();
                    }
                }

                @Override
                public void onHelp() {
                    startActivity2(new Intent(getContext2(), VersionSwitch.pickClassByVersion(VersionSwitch.pickClassByVersion(TVHelpActivity.class, TVHelpActivityPort.class), TVHelpActivityPort.class)));
                }

                @Override
                public void close() {
                    noDeviceDialog.dismiss();
                }
            });
        }
        // With known devices and the list either not built yet or already open, a fresh search
        // with a timeout runs; a built but hidden list is simply reopened.
        if (devices != null && devices.size() > 0) {
            if (deviceDialog == null || deviceDialog.isShowing()) {
                searchDialog.show();
                handler.postDelayed(searchTimeoutTask, 10 * 1000);
            } else {
                deviceDialog.show();
            }
        } else {
            searchDialog.show();
            handler.postDelayed(searchTimeoutTask, 10 * 1000);
        }
    }

    /**
     * With no bound service, it starts a fresh search as retry does. With a service already bound,
     * it only reopens the device list if one has been built, and it does not search again.
     */
    @Override
    public void startCast() {
        if (AppBootstrap.upnpService == null) {
            if (noDeviceDialog != null && noDeviceDialog.isShowing()) {
                noDeviceDialog.dismiss();
            }
            searching = true;
            unbindUpnpService();
            searchDevices();//搜索设备
            bindUpnpService();//绑定服务
            if (searchDialog != null) {
                searchDialog.show();
            }
        } else {
            if (deviceDialog != null) {//设备列表dialog
                deviceDialog.show();
            }
        }
    }


    /**
     * Clears the accumulated time; reportPlayRecord ends with this on every path.
     */
    private void stopPlayTimer() {
        if (usageTracker != null) {
            usageTracker.reset();
        }
    }

    /**
     * Binds through the application context with BIND_AUTO_CREATE; AppBootstrap.upnpService is
     * only filled once the connection callback arrives.
     */
    private void bindUpnpService() {
        if (AppBootstrap.upnpService == null) {//尝试重新绑定服务
            getContext2().getApplicationContext().bindService(
                    new Intent(getContext2(), AndroidUpnpServiceImpl.class),
                    upnpConnection,
                    Context.BIND_AUTO_CREATE
            );
        }
    }

    /**
     * Rewinds and restarts the current source; no new UrlSource is built.
     */
    public void replay() {
        playerView.seekTo(0);
        startPlayer();
    }


    /**
     * Returns true when there is no player, treating the key as handled; otherwise the player view
     * decides.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return playerView == null || playerView.onKeyDown(keyCode, event);
    }


    /**
     * Prepares only on the first visible call; later calls do nothing because urlSource is already
     * set.
     */
    public void prepareIfVisible(boolean visible) {
        if (visible && urlSource == null) {
            preparePlayback();
        }
    }

    /**
     * Shared by local and cast completion. It hides a visible cast control view and counts the
     * completion, then updates the story book. In normal play it marks the video played; in read
     * mode it sends a read star request; with no book, it resets the error code. It then calls the
     * outside listener and reports play time.
     */
    private void onPlayCompleted() {
        if (tvControlView != null && tvControlView.getVisibility() == View.VISIBLE) {//当用播放器播放完成之后，手动投屏
            tvControlView.setVisibility(View.GONE);
        }
        completionCount++;
        // Event 53 needs reporting and stars enabled and skipReport off.
        if (reportPlay && starEnabled && !this.skipReport) {
            AppBootstrap.appRuntime.eventBus.post(53, new ActivityKey(getContext2(), null));
        }
        if (storyBook != null) {
            if (reportPlay && !readMode) {
                storyBook.setVideoPlayed(getContext2());
            } else if (readMode) {
                // In read mode the book is not marked played; the read star request goes out
                // instead, and its result is handled by handleSetStarResult.
                SStarArgu api = SStarArgu.createRead(resourceId, contentType, false);
                ServiceRegistry.albumService.setStar(api, (response, e) -> {
                    handleSetStarResult(response, e);
                });
            }
            // Runs for every book completion, whichever branch ran above.
            storyBook.resetGiveStar();
        } else {
            //重置错误码
            resetErrorCode();
        }
        if (completionListener != null) {
            completionListener.onCompletion();
        }
        // The same accumulate-then-report pairing as in release2; the report then resets the
        // tracker.
        resumePlayTimer2();
        reportPlayRecord();
    }

    private void resetErrorCode() {
        errorCode = -1;
    }

    /** 177 once the player has failed to play (the code its screen gives its caller for an error). */
    public int getErrorCode() {
        return errorCode;
    }


    public void pausePlayer() {
        if (playerView != null) {

            playerView.pause();
        }
    }

    /**
     * When AppBootstrap.isQiPei() is true, the final play time is reported before teardown. It
     * then cancels the search timeout, destroys the player and the cast view, nulls them so later
     * calls skip them, and unbinds UPnP before the base release.
     */
    @Override
    public void release2() {
        if (AppBootstrap.isQiPei()) {
            resumePlayTimer2();
            reportPlayRecord();
        }
        if (playerView != null) {
            handler.removeCallbacks(searchTimeoutTask);
            playerView.onDestroy();
            playerView = null;
        }
        LSLogUtils.dTag("投屏", "onDestroy  ");
        if (tvControlView != null) {
            tvControlView.onDestroy();
            tvControlView = null;
        }
        unbindUpnpService();
        super.release2();
    }
    /**
     * Copies the args before initPlayerView, because the listeners and player setup read these
     * fields. A story book is built only when a photoshow parameter is present, and the object it
     * creates must be a BVStoryBook or the cast throws.
     */
    @Override
    protected void onRootViewReady() {

        if(args.photoshowParameter!=null)
        {
            this.storyBook = (BVStoryBook) args.photoshowParameter.createPhotoshow();
        }

        this.playUrl= args.playUrl;
        this.resourceId= args.resourceId;
        this.recordEnabled= args.recordEnabled;
        this.starEnabled = args.starEnabled;
        this.reportPlay = args.reportPlay;
        this.readMode = args.readMode;
        this.contentType = args.contentType;
        this.skipReport = args.skipReport;
        this.title =args.title;
        this.forbidSpeedOrDrag=args.forbidSpeedOrDrag;

        initPlayerView();
    }

    @Override
    public void onResume() {
        // Unless the video_play/background_play preference is true, the player is paused here,
        // before the base class runs.
        if (!PreferenceHelper.getBooleanValue(getContext2(), "video_play", "background_play")) {
            if (playerView != null) {
                playerView.pause();
            }
        }
        super.onResume();
    }

    /**
     * Calls accumulate on the tracker; used on the started state and right before each report.
     */
    public void resumePlayTimer2() {
        if (usageTracker != null) {
            usageTracker.accumulate();
        }
    }


    @Override
    public void onDestroy3() {
        if (playerView != null) {
            resumePlayer();
        }
        super.onDestroy3();
    }

    @Override
    public void onStart3() {
        if (playerView != null) {
            stopPlayer();
        }
        super.onStart3();
    }

    private void resumePlayer() {
        playerView.onResume();
    }

    private void startPlayer() {
        playerView.start();
    }

    private void stopPlayer() {
        playerView.onStop();
    }

    /**
     * Needs both the player and the control view, otherwise it does nothing. It leaves TV mode
     * and, after moving the local player, hides the control view.
     */
    @Override
    public void stopCast() {
        if (playerView != null && tvControlView != null) {
            playerView.setInTV(false);
            playerView.seek((int) tvControlView.getmRealTime());//将视频位置同步为 遥控器进度条的位置
            tvControlView.setVisibility(View.GONE);
        }
    }

    /**
     * Read by callers to learn how many times playback finished, whether locally or on a cast
     * device.
     */
    public int getCompletionCount() {

        return this.completionCount;
    }

    public void setBackClickListener(View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    /**
     * Only one listener is kept; a new call replaces the old one.
     */
    public void setOnCompletionListener2(IPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }
}
