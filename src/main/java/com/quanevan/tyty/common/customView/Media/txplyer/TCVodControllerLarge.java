/*
 * Builds the full-size player control overlay: it inflates one layout, wires its buttons to the
 * playerControl inherited from the base class, and keeps widget visibility in step with the lock,
 * orientation and hide flags. Progress callbacks drive an A–B repeat loop whose two markers sit
 * over the seek bar. A cast flow binds a UPnP service and collects devices through a registry
 * listener. It moves between a loading dialog, a retry runnable on a static handler, a device
 * picker and a no-device dialog, and lays a TVControlView over the content once a device is
 * picked. Host code must call setBaseActivity before the cast button or lock toggles are used, and
 * release to cancel pending retries and drop the service binding.
 */
package com.quanevan.tyty.common.customView.Media.txplyer;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.player.IPlayer;
import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.aliyun.vodplayerview.view.control.TouchImageView;
import com.aliyun.vodplayerview.view.interfaces.LSImageViewMove;
import com.aliyun.vodplayerview.view.speed.SpeedView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.config.PreferenceHelper;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.TVHelpActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TVControlView;
import com.quanevan.tyty.common.model.user.UsageTracker;
import com.quanevan.tyty.common.tv.DeviceDisplay;
import com.quanevan.tyty.common.tv.DeviceRegistryListener;
import com.quanevan.tyty.commonqp.activity.TVHelpActivityPort;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.TXVodPlayer;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import app.player.callback.CompletionListener;
import app.player3.BitrateOption;
import app.player3.PlayInfo;
import app.dialog3.DeviceListDialog;
import app.dialog3.NoDeviceDialog;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import resource.SkinUtils;
import tracking.ClickTracker;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;

/**
 * 腾讯播放器
 */
public class TCVodControllerLarge extends TCVodControllerBase implements View.OnClickListener, TCVodMoreView.MoreViewCallback, TCVodQualityView.QualityViewCallback
        , TouchImageView.onTouchImageViewCallback, LSImageViewMove, TVControlView.TVControlListener {
    public ImageView fullscreenButton;
    public ImageView loopButton;

    private TextView qualityText;

    private TextView titleText;

    private TextView backToLiveText;
    private RelativeLayout topLayout;
    private LinearLayout rightMenu;
    private AutoLinearLayout bottomLayout;
    private ImageView backButton;
    private ImageView pauseButton;
    private ImageView danmakuButton;
    private ImageView moreButton;
    private ImageView snapshotButton;
    private TCVodQualityView qualityView;
    private TCVodMoreView moreView;
    private ImageView lockButton;
    private boolean externalDanmuStatus = false;
    private ViewGroup titleMenuLayout;
    private TextView titleMenuText;
    private ImageView titleMenuImage;
    private boolean multiTheme;
    private SpeedView speedView;
    /**
     * One handler is shared by every instance because it is static; each instance schedules and
     * removes only its own retryRunnable on it, so cancelling here does not touch other
     * controllers' retries.
     */
    private static Handler mainHandler = new Handler();

    private boolean forbidSpeedOrDrag;
    public boolean showLoopBtn = false;
    private ViewGroup loopPlayLayout;
    private CheckBox loopPlayCheckBox;
    private ViewGroup backstageLayout;
    private CheckBox backstageCheckBox;
    private ViewGroup mirrorLayout;
    private CheckBox mirrorCheckBox;

    private ViewGroup abLayout;
    private CheckBox abCheckBox;

    // A、B 点标记
    private TouchImageView pointAView;
    private TouchImageView pointBView;

    //A：已点a，B：已点b，None：没点
    public enum ABState {
        A,
        B,
        None
    }

    /**
     * Moves None → A → B → None through setmABState; onProgressChanged and
     * mViewMoveCompleteListner act only while it is B.
     */
    public ABState abState = ABState.None;

    private Drawable aPointDrawable;
    private Drawable bPointDrawable;
    /**
     * Loop bounds in the same units as playerControl positions; set when a marker is placed and
     * recomputed from marker pixels after a drag.
     */
    private int btnAPosition;
    private int btnBPosition;

    private boolean rotated;
    private ImageView rotateImage;

    private boolean mirrorEnabled;
    private boolean topHidden;
    private boolean rightMenuHidden;
    private boolean backHidden;
    private boolean controlsLocked;

    private BaseActivity baseActivity;
    private DeviceListDialog deviceListDialog;
    private NoDeviceDialog searchDialog;
    private List<DeviceDisplay> deviceDisplays;
    private DeviceRegistryListener deviceSearcher;
    private Dialog loadingDialog;
    /**
     * Makes showQualityList select its default entry only on the first opening, so later openings
     * keep whatever setCurrentQuality chose.
     */
    private boolean qualityDefaultSet;
    /**
     * Set when a fresh device search is started from onCastRequested or the retry action, so the
     * device callback shows the picker even while the cast view is already visible; cleared once
     * the picker is shown.
     */
    private boolean searching = false;
    private PlayInfo superPlayerModel;
    private TVControlView tvControlView;
    private AutoRelativeLayout contentLayout;
    private ImageView tvImage;
    private UsageTracker userUsage;
    private CompletionListener completionListener;
    private Context context;
    /**
     * Number of 10-second retries left before the no-device dialog appears; reset to 3 whenever a
     * search starts or the picker is shown.
     */
    private int retryCount = 3;
    private Runnable retryRunnable;
    /**
     * Connects the shared UPnP service field to this controller's device search; the service
     * binder is stored globally in AppBootstrap, so other code reading that field sees this
     * binding.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            AppBootstrap.upnpService = null;
            if (deviceDisplays != null) {
                deviceDisplays.clear();
                deviceDisplays = null;
            }
        }

        // Needs deviceSearcher to exist already; every bindCast call here runs after
        // showCastDialog, which creates it, and search() then starts filling the device list
        // through that listener.
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppBootstrap.upnpService = (AndroidUpnpService) service;
            AppBootstrap.upnpService.getRegistry().addListener(deviceSearcher);
            AppBootstrap.upnpService.getControlPoint().search();

        }
    };

    public TCVodControllerLarge(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public TCVodControllerLarge(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TCVodControllerLarge(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * With a three-entry list, the first call selects index 2, the last entry; an empty or null
     * list only logs and leaves the panel hidden.
     */
    private void showQualityList() {
        if (qualityList == null || qualityList.size() == 0) {
            TXCLog.i("TCVodControllerLarge", "showQualityView mVideoQualityList null");
            return;
        }
        qualityView.setVisibility(View.VISIBLE);
        // 默认值只设置一遍
        if (!qualityDefaultSet) {
            qualityView.setDefaultSelectedQuality(qualityList.size() - 1);
            qualityDefaultSet = true;
        }
        qualityView.setVideoQualityList(qualityList);
    }

    private void toggleDanmaku() {
        externalDanmuStatus = !externalDanmuStatus;
        playerControl.onDanmuToggle(externalDanmuStatus);
    }

    private void showMoreView() {
        moreView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the inherited locked flag, separate from controlsLocked set by setLocked; locking also
     * hides the controls right away, while unlocking only swaps the icon.
     */
    private void toggleLock() {
        locked = !locked;
        if (locked) {
            lockButton.setImageResource(R.drawable.ic_player_lock);
            hideControls();
        } else {
            lockButton.setImageResource(R.drawable.ic_player_unlock);
        }
    }

    private void backToLive() {
        playerControl.onBackToLive();
    }

    /**
     * Every click is reported to ClickTracker first, then routed by view id; the back arrow and
     * the title both ask playerControl for play mode 2, and the replay layout hides itself before
     * resuming.
     */
    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.iv_back || viewId == R.id.tv_title) {
            playerControl.onSwitchPlayMode(2);
        } else if (viewId == R.id.iv_pause) {
            togglePlayPause();
        } else if (viewId == R.id.iv_danmuku) {
            toggleDanmaku();
        } else if (viewId == R.id.iv_snapshot) {
            playerControl.onSnapshot();
        } else if (viewId == R.id.iv_more) {
            showMoreView();
        } else if (viewId == R.id.tv_quality) {
            showQualityList();
        } else if (viewId == R.id.iv_lock) {
            toggleLock();
        } else if (viewId == R.id.layout_replay) {
            setReplayVisible(false);
            if (playerControl != null) {
                playerControl.resume();
            }
        } else if (viewId == R.id.tv_backToLive) {
            backToLive();
        }


    }

    /**
     * The base class handles the state first; here state 2 hides the duration and back-to-live
     * label and fills the seek bar to its max of 100, state 3 leaves the back-to-live label as it
     * is, and other values change nothing extra.
     */
    @Override
    public void onPlayerStateChanged(int state) {
        super.onPlayerStateChanged(state);
        switch (state) {
            case 1:
                backToLiveText.setVisibility(GONE);
                moreView.updatePlayState(1);
                tvDuration.setVisibility(VISIBLE);
                break;
            case 2:
                backToLiveText.setVisibility(GONE);
                tvDuration.setVisibility(GONE);
                moreView.updatePlayState(2);
                seekBar.setProgress(100);
                break;
            case 3:
                tvDuration.setVisibility(GONE);
                moreView.updatePlayState(3);
                break;
        }
    }

    @Override
    public void onTitleChanged(String title) {
        super.onTitleChanged(title);
        titleText.setText(titleValue);
    }

    /**
     * With A at 30000 and B at 45000, any progress report at 45000 or later seeks back to 30000,
     * which keeps playback looping between the markers.
     */
    @Override
    public void onProgressChanged(long playTime, long duration) {
        super.onProgressChanged(playTime, duration);
        if (abState == ABState.B && playTime >= btnBPosition) {
            playerControl.seekTo(btnAPosition);
        }
    }

    /**
     * true accumulates the usage tracker and shows the suspended icon; false pauses the tracker
     * and shows the play icon; with multiTheme the icon is set as a skin background instead of an
     * image resource.
     */
    public void setPlayingState(boolean paused) {
        if (paused) {
            if (userUsage != null) {
                userUsage.accumulate();
            }
            if (multiTheme) {
                SkinUtils.setViewBackgroundDrawable(pauseButton, R.drawable.multi_pause);
            } else {
                pauseButton.setImageResource(R.drawable.progress_bar_icon_suspended);
            }
        } else {
            if (userUsage != null) {
                userUsage.pause();
            }
            if (multiTheme) {
                SkinUtils.setViewBackgroundDrawable(pauseButton, R.drawable.multi_play);
            } else {
                pauseButton.setImageResource(R.drawable.progress_bar_icon_play);
            }
        }
    }

    /**
     * quality must not be null, since its label and index are read; qualityText is null-checked
     * but qualityView is assumed inflated by initViews.
     */
    public void setCurrentQuality(BitrateOption quality) {
        currentQuality = quality;
        if (qualityText != null) {
            qualityText.setText(quality.label);
        }

        qualityView.setDefaultSelectedQuality(currentQuality.index);
    }

    /**
     * Resuming also hides the replay layout so it does not stay over the video; both paths then
     * let refreshPlayState redraw the button.
     */
    public void togglePlayPause() {
        if (playerControl.isPlaying()) {
            playerControl.pause();
            refreshPlayState();
        } else if (!playerControl.isPlaying()) {
            setReplayVisible(false);
            playerControl.resume();
            refreshPlayState();
        }
    }

    @Override
    public void onQualitySelected(BitrateOption quality) {
        playerControl.onQualitySelect(quality);
        qualityView.setVisibility(GONE);
    }

    @Override
    public void onPlayPauseClicked() {
        togglePlayPause();
    }

    @Override
    public void onRatioChanged(float ratio) {
        playerControl.onRatioChange(ratio);
    }

    @Override
    public void onMuteChanged(boolean isMute) {
        playerControl.onMuteChange(isMute);
    }

    @Override
    public void onScreenLockChanged(boolean isLock) {
        playerControl.onScreenLockChange(isLock);
    }

    /**
     * The back-to-live label is hidden here only while playState is 3, matching
     * onPlayerStateChanged, which leaves it alone in that state.
     */
    @Override
    void hideAllControls() {
        rightMenu.setVisibility(GONE);
        topLayout.setVisibility(GONE);
        bottomLayout.setVisibility(GONE);
        moreView.setVisibility(GONE);
        qualityView.setVisibility(GONE);
        speedView.hide();
        if (playState == 3)
            backToLiveText.setVisibility(GONE);
        rightMenu.setVisibility(GONE);
    }

    /**
     * While setLocked has locked the controls, everything is hidden instead; otherwise topHidden
     * and rightMenuHidden decide whether the top bar and right menu return.
     */
    @Override
    void showControls() {
        if (controlsLocked) {
            topLayout.setVisibility(GONE);
            bottomLayout.setVisibility(GONE);
            rightMenu.setVisibility(GONE);
            speedView.hide();
            return;
        }
        if (!topHidden) {
            topLayout.setVisibility(VISIBLE);
        }
        bottomLayout.setVisibility(VISIBLE);
        if (baseActivity != null) {
            // In portrait the right menu stays hidden regardless of rightMenuHidden; without an
            // activity set, only the flag decides.
            if (baseActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                rightMenu.setVisibility(GONE);
            } else {
                if (!rightMenuHidden) {
                    rightMenu.setVisibility(VISIBLE);
                }
            }
        } else {
            if (!rightMenuHidden) {
                rightMenu.setVisibility(VISIBLE);
            }
        }

        speedView.hide();
    }

    /**
     * ***************************************点A
     */
    int[] locationOnScreen = new int[2];

    /**
     * The drawable is loaded once and reused; the marker is placed from the duration, the seek
     * bar's size and the given progress, and is cast to BitmapDrawable, so the skin resource must
     * be a bitmap.
     */
    private void showPointA(int progress) {
        if (aPointDrawable == null) {
            aPointDrawable = SkinUtils.getDrawable(R.drawable.ls_video_tool_point_a);
        }
        btnAPosition = progress;
        pointAView.setVisibility(VISIBLE);
        seekBar.getLocationOnScreen(locationOnScreen);
        pointAView.setSeekBar((int) playerControl.getDuration(),
                seekBar.getWidth(), seekBar.getHeight(),
                progress, this, "A", this, 0);

        pointAView.setImageBitmap(((BitmapDrawable) aPointDrawable).getBitmap());

    }


    /**
     * Converts a dragged marker's x back to a position, leaving 20 pixels at each end of the bar:
     * with duration 200, bar width 440 and marker x 120, the result is 200 × 100 / 400 = 50. Runs
     * only in state B.
     */
    @Override
    public void mViewMoveCompleteListner() {
        float duration = playerControl.getDuration();
        if (abState == ABState.B) {
            if (pointBView.getVisibility() == VISIBLE) {
                btnBPosition = (int) (duration
                        * (pointBView.getPoint()[0] - 20) / (seekBar.getWidth()
                        - 40));
            }
            if (pointAView.getVisibility() == VISIBLE) {
                btnAPosition = (int) (duration
                        * (pointAView.getPoint()[0] - 20) / (seekBar.getWidth()
                        - 40));
            }
        }
    }


    /**
     * ***************************************点B
     */


    private boolean showPointB(int progress) {
        // Returns false, without showing B, when B is too close to A; setmABState stays in state A
        // in that case.
        float duration = playerControl.getDuration();
        if (bPointDrawable == null) {
            bPointDrawable = SkinUtils.getDrawable(R.drawable.ls_video_tool_point_b);
        }
        // Minimum gap between A and B in position units, one marker width: a 40-pixel marker over
        // a 1200-pixel bar with duration 600 gives 40 × 600 / 1200 = 20.
        float width = pointAView.getBitmap().getWidth() * duration / seekBar
                .getWidth();
        // With A at 100 and that gap of 20, B is accepted only at progress 120 or later.
        if (progress >= (btnAPosition + width)) {
            btnBPosition = progress;
            pointBView.setVisibility(VISIBLE);
            pointBView.setSeekBar((int) duration, seekBar.getWidth(),
                    seekBar.getHeight(), progress, this, "B", this, 0);
            pointBView.setImageBitmap(((BitmapDrawable) bPointDrawable)
                    .getBitmap());
            return true;
        }
        return false;
    }

    public void setHasLoopPlay(boolean hasLoopPlay) {
        loopPlayLayout.setVisibility(hasLoopPlay ? VISIBLE : GONE);
    }

    /**
     * Stores the flag and updates the mirror row's visibility to match.
     */
    public void setIshasVideoMirroMode(boolean barrage) {
        // The flag is also read once in initViews, where it still holds its default.
        mirrorEnabled = barrage;
        mirrorLayout.setVisibility(barrage ? VISIBLE : GONE);
    }



    /**
     * Unhiding shows the menu only when the bottom bar is visible, so it does not appear over
     * hidden controls; showControls honours the flag later.
     */
    public void setRightMenuHidden(boolean hidden) {
        rightMenuHidden = hidden;
        if (hidden) {
            rightMenu.setVisibility(GONE);
        } else {
            if (bottomLayout.getVisibility() == VISIBLE) {
                rightMenu.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 投屏相关
     */

    private void showCastDialog() {
        // The registry listener and its callback are created once per instance; unbindCast drops
        // the dialogs but keeps this listener, so later searches reuse it.
        if (deviceSearcher == null) {
            deviceSearcher = new DeviceRegistryListener();
            deviceSearcher.setCallback(new DeviceRegistryListener.DeviceListCallback() {
                @Override
                public void onDevicesChanged(final List<DeviceDisplay> devices) {

                    // Device updates are handed to the app event bus as a runnable, which then
                    // replaces deviceDisplays, closes the loading and no-device dialogs, and
                    // decides whether to show the picker.
                    AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                        @Override
                        public void run() {
                            deviceDisplays = devices;

                            if (devices == null) {
                                LSLogUtils.dTag("DeviceDisplayList", "list null");
                            } else {
                                LSLogUtils.dTag("DeviceDisplayList", "list size = " + devices.size());
                            }

                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }


                            if (searchDialog != null) {
                                if (searchDialog.isShowing()) {
                                    searchDialog.dismiss();
                                }
                            }

                            //初始化选择投屏对象的dialog
                            if (deviceListDialog == null) {
                                // The picker is built lazily on the first device update after
                                // unbindCast set it to null, so its listener always refers to the
                                // current baseActivity.
                                deviceListDialog = new DeviceListDialog(baseActivity);
                                deviceListDialog.setListener(new DeviceListDialog.DeviceSelectListener() {
                                    @Override
                                    public void onDeviceSelected(DeviceDisplay deviceDisplay) {
                                        LSLogUtils.dAli("投屏 当前选择的了需要投屏的机器为 " + deviceDisplay.getDeviceDes());

                                        // The cast view is added once, filling contentLayout, and
                                        // only shown again on later picks; its completion hook
                                        // forwards to completionListener and hides the view.
                                        if (tvControlView == null) {
                                            tvControlView = new TVControlView(baseActivity, TCVodControllerLarge.this);
                                            AutoRelativeLayout.LayoutParams lp = new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                            TCVodControllerLarge.this.contentLayout.addView(tvControlView, lp);
                                            tvControlView.setmUserUsage(userUsage);
                                        } else {
                                            tvControlView.setVisibility(VISIBLE);
                                        }
                                        deviceListDialog.dismiss();
                                        // Needs setSuperPlayerModel to have been called, since the
                                        // model's url and name are read; the duration is
                                        // multiplied by 1000 before being passed as an int.
                                        tvControlView.startCast(deviceDisplay, superPlayerModel.url, superPlayerModel.name, (int) (playerControl.getDuration() * 1000));
                                        tvControlView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion() {
                                                if (completionListener != null) {
                                                    completionListener.onCompletion();
                                                }
                                                if (tvControlView != null && tvControlView.getVisibility() == VISIBLE) {
                                                    tvControlView.setVisibility(GONE);
                                                }
                                            }
                                        });
                                    }
                                });
                            }

                            //如果不是在结束状态并且还没成功地找到投屏的机器，那么显示选择可投屏机器的dialog
                            if (!baseActivity.isFinishing()) {
                                // The picker is shown when nothing is being cast, or when a new
                                // search was asked for while casting; resetting retryCount here
                                // starts the next search with three retries.
                                if (tvControlView == null || tvControlView.getVisibility() == GONE || (tvControlView.getVisibility() == VISIBLE && searching)) {
                                    retryCount = 3;
                                    if (deviceListDialog != null) {
                                        deviceListDialog.show();
                                    }
                                    searching = false;
                                }
                            }

                            if (deviceListDialog != null) {
                                deviceListDialog.setDevices(deviceDisplays);
                            }
                            // Any device update, even an empty list, cancels the pending retry, so
                            // the retry chain ends once the service reports.
                            mainHandler.removeCallbacks(retryRunnable);
                        }
                    });

                }
            });
        }

        // Both dialogs are created only when null; unbindCast nulls the no-device dialog, so a
        // fresh one with these actions is built on the next search.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(baseActivity, R.style.common_dialog_style);
            loadingDialog.setContentView(R.layout.alivc_search_loading);
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        if (searchDialog == null) {
            searchDialog = new NoDeviceDialog(baseActivity);
            searchDialog.setListener(new NoDeviceDialog.NoDeviceActionListener() {
                // Retry repeats the full restart sequence: unbind, rebuild dialogs and schedule a
                // retry, bind again so onServiceConnected starts a new search, then show the
                // loading dialog.
                @Override
                public void onRetry() {
                    if (searchDialog != null && searchDialog.isShowing()) {
                        searchDialog.dismiss();
                    }
                    searching = true;
                    unbindCast();
                    showCastDialog();
                    bindCast();
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                }

                @Override
                public void close() {
                    if (searchDialog != null) {
                        searchDialog.dismiss();
                    }
                }

                @Override
                public void onHelp() {
                    baseActivity.startActivity(new Intent(baseActivity, VersionSwitch.pickClassByVersion(TVHelpActivity.class, TVHelpActivityPort.class)));
                }
            });
        }

        // Clears any earlier retry before scheduling, so at most one retry per instance is
        // pending.
        mainHandler.removeCallbacks(retryRunnable);
        retryCount = 3;
        // A known, non-empty list goes straight to the picker when it exists and is hidden; if the
        // picker is missing or already open, or no devices are known, the loading dialog shows and
        // a retry runs in 10 seconds.
        if (deviceDisplays != null && deviceDisplays.size() > 0) {
            if (deviceListDialog == null || deviceListDialog.isShowing()) {
                loadingDialog.show();
                mainHandler.postDelayed(retryRunnable, 10000);
            } else {
                retryCount = 3;
                deviceListDialog.show();
            }
        } else {
            loadingDialog.show();
            mainHandler.postDelayed(retryRunnable, 10000);
        }

    }

    /**
     * Binds only when no service is stored; the binding uses the application context, so it is not
     * tied to the activity's lifecycle and must be undone by unbindCast.
     */
    private void bindCast() {
        if (AppBootstrap.upnpService == null) {
            baseActivity.getApplicationContext().bindService(
                    new Intent(baseActivity, AndroidUpnpServiceImpl.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);
            LSLogUtils.dTag("投屏", "开启绑定投屏服务");
        }
    }

    /**
     * Does nothing when no service is stored; otherwise it also empties the device list and
     * discards both dialogs so the next search rebuilds them from scratch.
     */
    private void unbindCast() {
        if (AppBootstrap.upnpService != null) {
            baseActivity.getApplicationContext().unbindService(serviceConnection);
            if (deviceDisplays != null) {
                deviceDisplays.clear();
                deviceDisplays = null;
            }
            AppBootstrap.upnpService = null;
            if (deviceListDialog != null) {
                if (deviceListDialog.isShowing()) {
                    deviceListDialog.dismiss();
                }
                deviceListDialog = null;
            }

            if (searchDialog != null) {
                if (searchDialog.isShowing()) {
                    searchDialog.dismiss();
                }
                searchDialog = null;
            }

            LSLogUtils.dTag("投屏", "断开绑定的投屏服务");
        }
    }


    /**
     * With no service, a full search is started, as in the retry action; with a service already
     * bound, the existing picker is shown again without a new search.
     */
    @Override
    public void onCastRequested() {

        if (AppBootstrap.upnpService == null) {
            if (searchDialog != null) {
                if (searchDialog.isShowing()) {
                    searchDialog.dismiss();
                }
            }
            searching = true;
            unbindCast();
            showCastDialog();
            bindCast();
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        } else {
            if (deviceListDialog != null) {
                retryCount = 3;
                deviceListDialog.show();
            }
        }

    }

    /**
     * Swaps the picker for the no-device dialog, which offers retry, then logs the network state
     * and shows a toast; the service binding itself is left in place.
     */
    public void onNetworkLost() {
        if (deviceListDialog != null && deviceListDialog.isShowing()) {
            deviceListDialog.dismiss();
        }

        if (searchDialog != null) {
            if (!searchDialog.isShowing()) {
                searchDialog.show();
            }
        }

        LSLogUtils.dAli("投屏 " + "网络连接失败断开服务" + " AliyunVideoPlayerActivity,1网络发生变动,is4GConnected:" + NetWatchdog.is4GConnected(baseActivity) + ",hasNet:" + NetWatchdog.hasNet(baseActivity));
        ToastUtils.showToast(baseActivity, SkinUtils.getString(R.string.message_dia_network_conn_fail_try_it_again));
    }

    /**
     * Cancels this instance's retry and drops the service binding; the cast view and dialogs
     * created earlier are not removed here.
     */
    public void release() {
        if (retryRunnable != null) {
            mainHandler.removeCallbacks(retryRunnable);

        }
        unbindCast();

    }

    /**
     * Seeks the local player to the position reached on the remote device before hiding the cast
     * view, so local playback continues from there.
     */
    @Override
    public void onPlayCompleted() {
        if (tvControlView != null) {
            playerControl.seekTo(tvControlView.getmRealTime());
            tvControlView.setVisibility(GONE);
            LSLogUtils.dTag("投屏", "播放完成    closeTVContrlView()  ");
        }
    }





    /**
     * 几个播放封装
     */

    public void setLocked(boolean locked) {
        // Also turns gestures off while locked; unlocking goes through showControls so the hide
        // flags and orientation rules are applied again.
        if (locked) {
            setGestureEnable(false);
        } else {
            setGestureEnable(true);
        }
        this.controlsLocked = locked;
        if (locked) {
            topLayout.setVisibility(GONE);
            rightMenu.setVisibility(GONE);
            bottomLayout.setVisibility(GONE);
        } else {
            showControls();
        }
    }

    public void setBackHidden(boolean hidden) {
        backHidden = hidden;
        if (hidden) {
            backButton.setVisibility(GONE);
        } else {
            backButton.setVisibility(VISIBLE);
        }
    }

    public void setUserUsage(UsageTracker usage) {
        userUsage = usage;
    }

    public void setOnCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setTopLayoutClickListener(OnClickListener topLayoutClickListener) {
        topLayout.setOnClickListener(topLayoutClickListener);
    }

    public void setTopLayoutBackgroundColor(int color) {
        topLayout.setBackgroundColor(color);
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void setSuperPlayerModel(PlayInfo superPlayerModel) {
        this.superPlayerModel = superPlayerModel;
    }

    public void setForbidSpeedOrDrag(boolean forbidSpeedOrDrag) {
        this.forbidSpeedOrDrag = forbidSpeedOrDrag;
        View view = titleMenuLayout;
        if (view != null) {
            view.setVisibility(forbidSpeedOrDrag ? GONE : VISIBLE);
        }
    }

    public void setShowLoopBtn(boolean showLoopBtn) {
        this.showLoopBtn = showLoopBtn;
        loopButton.setVisibility(showLoopBtn ? VISIBLE : GONE);
    }


    /**
     * Each call advances the A–B cycle using the given position: first click places A fixed in
     * place, second places B if far enough from A, third clears both markers.
     */
    public void setmABState(int currentPosition) {
        if (abState == ABState.None) {
            abState = ABState.A;
            abCheckBox.setChecked(true);
            showPointA(currentPosition);
            // A cannot be dragged until B is placed, so the loop start stays where it was marked.
            pointAView.setMove(false);
        } else if (abState == ABState.A) {
            if (showPointB(currentPosition)) {
                abState = ABState.B;
                // The bar stops taking clicks while both markers are draggable, so taps do not
                // move playback inside the loop.
                seekBar.setClickable(false);
                pointAView.setMove(true);
                pointBView.setMove(true);
            }
            abCheckBox.setChecked(true);
        } else {
            // Clearing the markers ends the seek-back in onProgressChanged, since it checks for
            // state B.
            abState = ABState.None;
            abCheckBox.setChecked(false);
            pointAView.setVisibility(View.GONE);
            pointBView.setVisibility(View.GONE);
            pointAView.setMove(false);
            pointBView.setMove(false);
        }
    }

    @Override
    public TouchImageView getmBtnA() {
        return pointAView;
    }

    @Override
    public TouchImageView getmBtnB() {
        return pointBView;
    }

    /**
     * Reads the checkbox, which initViews loads from the stored "background_play" preference.
     */
    public boolean isBackgroundPlayChecked() {
        return backstageCheckBox.isChecked();
    }

    public void setRotateButtonVisible(int visible) {
        rotateImage.setVisibility(visible);
    }

    /**
     * Every constructor calls this. forbidSpeedOrDrag, mirrorEnabled and showLoopBtn still hold
     * their defaults here. setForbidSpeedOrDrag, setShowLoopBtn and setIshasVideoMirroMode reapply
     * their views later.
     */
    private void initViews(Context context) {
        this.context = context;

        // The layout must contain every id looked up below; several ids come from the
        // vodplayerview widget's R class rather than this module's.
        layoutInflater.inflate(R.layout.vod_controller_large, this);
        topLayout = findViewById(R.id.layout_top);
        bottomLayout = findViewById(R.id.layout_bottom);
        replayLayout = findViewById(R.id.layout_replay);

        backButton = findViewById(R.id.iv_back);
        fullscreenButton = findViewById(R.id.iv_fullscreen);
        loopButton = findViewById(R.id.iv_loop);
        lockButton = findViewById(R.id.iv_lock);
        titleText = findViewById(R.id.tv_title);
        pauseButton = findViewById(R.id.iv_pause);
        danmakuButton = findViewById(R.id.iv_danmuku);
        moreButton = findViewById(R.id.iv_more);
        snapshotButton = findViewById(R.id.iv_snapshot);

        tvCurrent = findViewById(R.id.tv_current);
        tvDuration = findViewById(R.id.tv_duration);
        seekBar = findViewById(R.id.seekbar_progress);
        // The bar runs 0–100, so onPlayerStateChanged's value of 100 fills it completely.
        seekBar.setProgress(0);
        seekBar.setMax(100);
        seekBar.setEnabled(seekEnabled);
        qualityText = findViewById(R.id.tv_quality);
        backToLiveText = findViewById(R.id.tv_backToLive);
        liveProgressBar = findViewById(R.id.pb_live);

        qualityView = findViewById(R.id.vodQualityView);
        qualityView.setCallback(this);
        moreView = findViewById(R.id.vodMoreView);
        moreView.setCallback(this);

        titleMenuLayout = findViewById(R.id.alivc_title_menu_layout);
        titleMenuText = findViewById(R.id.alivc_title_menu_tv);
        titleMenuImage = findViewById(R.id.alivc_title_menu_img);

        speedView = findViewById(R.id.speed_view);
        speedView.setmSpeedTextColor(Color.parseColor("#FFB831"));

        rightMenu = findViewById(R.id.ll_right_menu);
        abLayout = findViewById(R.id.fl_alivc_title_ab);
        abCheckBox = findViewById(R.id.alivc_title_ab);

        pointAView = findViewById(R.id.alivc_btn_A);
        pointBView = findViewById(R.id.alivc_btn_B);

        mirrorCheckBox = findViewById(R.id.alivc_title_mirror);
        mirrorLayout = findViewById(R.id.fl_alivc_title_mirror);
        backstageCheckBox = findViewById(R.id.alivc_title_backstage);
        backstageLayout = findViewById(R.id.fl_alivc_title_backstage);
        tvImage = findViewById(com.aliyun.vodplayerview.widget.R.id.alivc_title_tv);
        contentLayout = findViewById(R.id.alivc_activity_content);
        rotateImage = findViewById(com.aliyun.vodplayerview.widget.R.id.rotate_title_tv);

        if (currentQuality != null) {
            qualityText.setText(currentQuality.label);
        }
        gestureProgressLayout = findViewById(R.id.gesture_progress);
        videoProgressLayout = findViewById(R.id.superplayer_video_progress_layout);
        // The speed entry is hidden when speed changes or dragging are forbidden; tapping it hides
        // the right menu and opens the speed panel, whose onHide brings the menu back.
        titleMenuLayout.setVisibility(forbidSpeedOrDrag ? GONE : VISIBLE);
        loopPlayCheckBox = findViewById(com.aliyun.vodplayerview.widget.R.id.alivc_continuous_playback);
        loopPlayLayout = findViewById(com.aliyun.vodplayerview.widget.R.id.fl_alivc_continuous_playback);

        titleMenuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                rightMenu.setVisibility(GONE);
                speedView.show(null);
            }
        });


        this.backToLiveText.setOnClickListener(this);
        this.replayLayout.setOnClickListener(this);
        this.lockButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.pauseButton.setOnClickListener(this);
        this.danmakuButton.setOnClickListener(this);
        this.snapshotButton.setOnClickListener(this);

        this.moreButton.setOnClickListener(this);
        this.qualityText.setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);

        // The AB checkbox and its row both advance the cycle with the player's current position
        // cast to int.
        abCheckBox.setOnClickListener( v -> onAbCheckClick(v));
        abLayout.setOnClickListener( v -> onAbLayoutClick(v));

        mirrorCheckBox.setOnClickListener( v -> onMirrorCheckClick(v));
        mirrorLayout.setOnClickListener(v -> onMirrorLayoutClick(v));

        if (mirrorEnabled) {
            mirrorLayout.setVisibility(VISIBLE);
        } else {
            mirrorLayout.setVisibility(GONE);
        }

        backstageCheckBox.setOnClickListener( v -> onBackstageCheckClick(v));
        backstageLayout.setOnClickListener( v -> onBackstageLayoutClick(v));
        // Restores the background-play choice stored under "video_play" / "background_play".
        backstageCheckBox.setChecked(PreferenceHelper.getBooleanValue(getContext(), "video_play", "background_play"));

        // Pauses local playback, then restarts casting in this order: unbind first so old dialogs
        // are cleared, showCastDialog to create the listener and schedule a retry, then bindCast
        // so onServiceConnected can register that listener.
        tvImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                ClickTracker.onClick(v);

                if (playerControl.isPlaying()) {
                    playerControl.pause();
                }
                unbindCast();
                showCastDialog();
                bindCast();
            }
        });


        // Runs every 10 seconds while no devices are known. Starting at retryCount 3: runs at 10,
        // 20 and 30 seconds lower it to 0; the run at 40 seconds closes the loading dialog, resets
        // the count to 3 and shows the no-device dialog.
        retryRunnable = new Runnable() {
            @Override
            public void run() {
                if (!baseActivity.isFinishing()) {
                    // The loading dialog is closed only once retries are used up, so it stays
                    // visible during earlier retries.
                    if (loadingDialog != null && loadingDialog.isShowing() && retryCount <= 0) {
                        loadingDialog.dismiss();
                    }

                    if (deviceDisplays == null || deviceDisplays.size() == 0) {
                        //如果正常没有失败那么进行重试
                        if (retryCount > 0) {
                            retryCount--;
                            mainHandler.postDelayed(retryRunnable, 10000);
                            LSLogUtils.dAli("投屏失败  倒数第" + retryCount + "次重试");
                        } else {//如果重试次数用完了那么弹出提示框
                            retryCount = 3;
                            if (searchDialog != null) {
                                searchDialog.show();
                            }
                            LSLogUtils.dAli("投屏失败  AliyunVideoPlayerActivity,mDeviceDisplayLists == null || mDeviceDisplayLists.size()");
                        }
                    } else {
                        // When devices are known, the picker is shown unless it is already open or
                        // something is being cast.
                        if (deviceListDialog != null && !deviceListDialog.isShowing()) {
                            if (tvControlView == null || tvControlView.getVisibility() == GONE) {
                                retryCount = 3;
                                deviceListDialog.show();
                            }
                        }
                    }
                }
            }
        };

        // Each tap flips the rotated flag and tells the player the new value, so taps alternate
        // between the two states.
        rotateImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                rotated = !rotated;
                playerControl.onRotate(rotated);
            }
        });

        // The loop-play choice is stored per user: the preference name combines "video_play" with
        // the user id, and the key is "loop_play".
        loopPlayCheckBox.setChecked(PreferenceHelper.getBooleanValue(getContext(), String.format("%s_%s", "video_play", AppRuntime.instance.userConfig.userId), "loop_play"));
        loopPlayCheckBox.setOnClickListener( v -> onLoopCheckClick(v));
        // Flips the player's loop flag, then reads it back to choose the loop or next icon, so the
        // icon follows the player's actual state.
        loopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                playerControl.setLoop(!playerControl.isLoop());
                SkinUtils.setViewBackground(loopButton, playerControl.isLoop() ? R.drawable.multi_loop : R.drawable.multi_next);
            }
        });

        loopButton.setVisibility(showLoopBtn ? VISIBLE : GONE);
    }

    /**
     * Both AB handlers behave identically, so a tap on the checkbox or its surrounding row has the
     * same effect.
     */
    private void onAbCheckClick(View v) {
        ClickTracker.onClick(v);
        setmABState((int) playerControl.getCurrentPosition());
    }

    private void onAbLayoutClick(View v) {
        ClickTracker.onClick(v);
        setmABState((int) playerControl.getCurrentPosition());
    }

    /**
     * Both mirror handlers send the checkbox's current checked state to the player.
     */
    private void onMirrorCheckClick(View v) {
        ClickTracker.onClick(v);
        playerControl.setMirror(mirrorCheckBox.isChecked());
    }

    private void onMirrorLayoutClick(View v) {
        ClickTracker.onClick(v);
        playerControl.setMirror(mirrorCheckBox.isChecked());
    }

    /**
     * Saves the checkbox state under the same key initViews reads and toasts the matching on or
     * off message.
     */
    private void onBackstageCheckClick(View v) {
        ClickTracker.onClick(v);
        PreferenceHelper.putBooleanValue(getContext(), "video_play", "background_play", backstageCheckBox.isChecked());
        ToastUtils.showToast(getContext(), SkinUtils.getString(backstageCheckBox.isChecked() ? R.string.description_audio_backstage_on : R.string.description_audio_backstage_off));
    }

    private void onBackstageLayoutClick(View v) {
        ClickTracker.onClick(v);
        PreferenceHelper.putBooleanValue(getContext(), "video_play", "background_play", backstageCheckBox.isChecked());
        ToastUtils.showToast(getContext(), SkinUtils.getString(backstageCheckBox.isChecked() ? R.string.description_audio_backstage_on : R.string.description_audio_backstage_off));
    }

    /**
     * Writes under the per-user name built the same way as in initViews, so the value reads back
     * for the same user.
     */
    private void onLoopCheckClick(View v) {
        ClickTracker.onClick(v);
        PreferenceHelper.putBooleanValue(getContext(), String.format("%s_%s", "video_play", AppRuntime.instance.userConfig.userId), "loop_play", loopPlayCheckBox.isChecked());
    }



    public void setMultiTheme(boolean multiTheme) {
        this.multiTheme = multiTheme;
    }





    /**
     * Speed is applied straight to the given TXVodPlayer; a null player still updates the label
     * and panel without changing playback.
     */
    public void setOnSpeedClickListener(final TXVodPlayer player) {
        speedView.setOnSpeedClickListener(new SpeedView.OnSpeedClickListener() {
            @Override
            public void onSpeedClick(SpeedView.SpeedValue value) {
                float speed = 1;
                if (value == SpeedView.SpeedValue.Half) {
                    speed = 0.5f;
                } else if (value == SpeedView.SpeedValue.HalfQuart) {
                    speed = 0.75f;
                } else if (value == SpeedView.SpeedValue.Normal) {
                    speed = 1f;
                } else if (value == SpeedView.SpeedValue.OneQuartern) {
                    speed = 1.25f;
                } else if (value == SpeedView.SpeedValue.OneHalf) {
                    speed = 1.5f;
                } else if (value == SpeedView.SpeedValue.Twice) {
                    speed = 2f;
                }
                // At 1x the icon shows; any other rate shows text instead, formatted from the
                // float, so Twice reads "2.0x" and Half reads "0.5x".
                titleMenuImage.setVisibility(speed == 1 ? View.VISIBLE : View.INVISIBLE);
                titleMenuText.setVisibility(speed == 1 ? View.INVISIBLE : View.VISIBLE);
                titleMenuText.setText(speed + "x");
                if (player != null) {
                    player.setRate(speed);
                }
                speedView.hide();
                speedView.setSpeed(value);
            }

            // Brings the right menu back after the speed panel closes, but only if the bottom bar
            // is visible.
            @Override
            public void onHide() {

                if (rightMenu != null) {
                    if (bottomLayout.getVisibility() == VISIBLE) {
                        rightMenu.setVisibility(VISIBLE);
                    }
                }
            }
        });
    }


}
