package com.quanevan.tyty.common.customView;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.IPlayer;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.UsageTracker;
import com.quanevan.tyty.common.tv.DeviceDisplay;
import com.quanevan.tyty.common.tv.GetTransportInfoCallback;
import com.quanevan.tyty.common.tv.PlayCallback;
import com.quanevan.tyty.common.tv.SeekCallback;
import com.quanevan.tyty.common.tv.StopCallback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;

import java.util.Locale;

import tracking.ClickTracker;

/**
 * 投屏遥控器: shown over the player while a video is cast to a TV over DLNA. It sends the
 * AVTransport actions (set URI, play, pause, seek, stop) through AppBootstrap.upnpService and
 * keeps the position reached on the TV, counted once a second while the TV plays.
 */
public class TVControlView extends LinearLayout {

    /**
     * Told when the user asks for another device, and when casting ends and playback goes back to
     * the local player.
     */
    public interface TVControlListener {
        void onCastRequested();

        void onPlayCompleted();
    }

    private static final long TICK_MS = 1000;

    private final BaseActivity activity;
    private final TVControlListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView titleText;
    private final TextView stateText;
    private final TextView timeText;
    private final SeekBar seekBar;
    private final Button playButton;

    private Service avTransport;
    private IPlayer.OnCompletionListener completionListener;
    private UsageTracker mUserUsage;
    private boolean playing;
    /** Position reached on the TV, in milliseconds. */
    private int realTimeMs;
    private int durationMs;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            realTimeMs += TICK_MS;
            // The renderer is asked for its state each second; a failure means it went away.
            execute(new GetTransportInfoCallback(avTransport, (result, msg) -> {
                if (!result) {
                    handler.post(() -> onRemoteFailed(msg));
                }
            }));
            if (durationMs > 0 && realTimeMs >= durationMs) {
                realTimeMs = durationMs;
                onRemoteCompleted();
                return;
            }
            refreshTime();
            handler.postDelayed(this, TICK_MS);
        }
    };

    public TVControlView(BaseActivity activity, TVControlListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setClickable(true);

        titleText = addText(18);
        stateText = addText(14);
        timeText = addText(14);

        seekBar = new SeekBar(activity);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seekTo(bar.getProgress());
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.CENTER);
        playButton = addButton(buttons, "❚❚");
        playButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            togglePlay();
        });
        addButton(buttons, "⇄").setOnClickListener(v -> {
            ClickTracker.onClick(v);
            if (listener != null) {
                listener.onCastRequested();
            }
        });
        addButton(buttons, "■").setOnClickListener(v -> {
            ClickTracker.onClick(v);
            exitCast();
        });
        addView(buttons);
    }

    private TextView addText(int sizeSp) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(sizeSp);
        text.setGravity(Gravity.CENTER);
        addView(text);
        return text;
    }

    private Button addButton(LinearLayout parent, String label) {
        Button button = new Button(getContext());
        button.setText(label);
        parent.addView(button);
        return button;
    }

    public void setmUserUsage(UsageTracker userUsage) {
        this.mUserUsage = userUsage;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * Position reached on the TV, in whole seconds.
     */
    public int getmRealTime() {
        return realTimeMs / 1000;
    }

    /**
     * Position reached on the TV, in milliseconds.
     */
    public int getRealTimeMs() {
        return realTimeMs;
    }

    /**
     * Hands the URL to the device and starts it from the beginning.
     *
     * @param durationMs the video's length, which also ends the cast when the TV reaches it
     */
    public void startCast(DeviceDisplay device, String url, String title, int durationMs) {
        handler.removeCallbacks(tick);
        this.durationMs = durationMs;
        realTimeMs = 0;
        setPlaying(false);
        titleText.setText(title);
        stateText.setText(device.getDeviceDes());
        seekBar.setMax(Math.max(durationMs / 1000, 0));
        refreshTime();
        avTransport = device.getDevice().findService(new UDAServiceType("AVTransport"));
        LSLogUtils.dTag("投屏", "cast " + url + " to " + device.getDeviceDes());
        execute(new SetAVTransportURI(avTransport, url, "") {
            @Override
            public void success(ActionInvocation invocation) {
                handler.post(() -> play());
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                handler.post(() -> onRemoteFailed(defaultMsg));
            }
        });
    }

    private void play() {
        execute(new PlayCallback(avTransport, handler, (result, msg) -> {
            if (!result) {
                handler.post(() -> onRemoteFailed(msg));
            }
        }) {
            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                handler.post(() -> setPlaying(true));
            }
        });
    }

    private void togglePlay() {
        if (avTransport == null) {
            return;
        }
        if (!playing) {
            play();
            return;
        }
        execute(new Pause(avTransport) {
            @Override
            public void success(ActionInvocation invocation) {
                handler.post(() -> setPlaying(false));
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                handler.post(() -> onRemoteFailed(defaultMsg));
            }
        });
    }

    private void seekTo(int seconds) {
        if (avTransport == null) {
            return;
        }
        String target = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        execute(new SeekCallback(avTransport, target, () -> handler.post(() -> {
            realTimeMs = seconds * 1000;
            refreshTime();
        })));
    }

    /**
     * Stops the TV and gives playback back to the local player at the position reached.
     */
    private void exitCast() {
        if (avTransport != null) {
            execute(new StopCallback(avTransport, Boolean.TRUE));
        }
        setPlaying(false);
        if (listener != null) {
            listener.onPlayCompleted();
        }
    }

    private void onRemoteCompleted() {
        setPlaying(false);
        refreshTime();
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    private void onRemoteFailed(String msg) {
        setPlaying(false);
        stateText.setText(msg);
        LSLogUtils.dTag("投屏", "failed: " + msg);
    }

    private void setPlaying(boolean playing) {
        boolean changed = this.playing != playing;
        this.playing = playing;
        playButton.setText(playing ? "❚❚" : "▶");
        if (mUserUsage != null && changed) {
            // The watch time on the TV counts as usage, like local playback.
            if (playing) {
                mUserUsage.accumulate();
            } else {
                mUserUsage.pause();
            }
        }
        handler.removeCallbacks(tick);
        if (playing) {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private void refreshTime() {
        seekBar.setProgress(realTimeMs / 1000);
        timeText.setText(formatTime(realTimeMs) + " / " + formatTime(durationMs));
    }

    private static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void execute(ActionCallback callback) {
        if (AppBootstrap.upnpService == null) {
            String msg = "no upnp service";
            callback.failure(null, new UpnpResponse(ActionCallback.SERVICE_UNAVAILABLE, msg), msg);
            return;
        }
        AppBootstrap.upnpService.getControlPoint().execute(callback);
    }

    /**
     * Stops counting; the view can't be used again after this.
     */
    public void onDestroy() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
