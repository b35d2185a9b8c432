// Stand-in for Aliyun's VOD player-view demo module: the player view. The Aliyun player is not here: starting play reports an error and the view shows nothing.
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.vodplayerview.player.PlayerState;
import com.aliyun.vodplayerview.utils.NetWatchdog;

/**
 * Keeps what it is given (source, title, settings); start(), or setting a source while auto
 * play is on, reports PlayerState.error and an ErrorInfo naming the source.
 */
public class AliyunVodPlayerView extends FrameLayout {

    /** The error code a start reports: there is no player. */
    public static final int ERROR_NO_PLAYER = -1;

    /** Told when the cast-to-TV help is asked for. */
    public interface ITVHelpListener {
        void onClick();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UrlSource source;
    private String title;
    private boolean autoPlay;
    private boolean inTV;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private IPlayer.OnErrorListener errorListener;
    private IPlayer.OnStateChangedListener stateChangedListener;
    private IPlayer.OnCompletionListener completionListener;
    private IPlayer.OnRenderingStartListener firstFrameListener;
    private NetWatchdog.NetChangeListener netChangeListener;
    private ITVHelpListener tvHelpListener;
    private View.OnClickListener backClickListener;

    public AliyunVodPlayerView(Context context) {
        super(context);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocalSource(UrlSource source) {
        this.source = source;
        if (autoPlay) {
            start();
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** No player: the listeners hear that the source could not be played. */
    public void start() {
        if (source == null) {
            return;
        }
        final String uri = source.getUri();
        handler.post(() -> {
            if (stateChangedListener != null) {
                stateChangedListener.onStateChanged(PlayerState.error.ordinal());
            }
            if (errorListener != null) {
                errorListener.onError(new ErrorInfo(ERROR_NO_PLAYER, "cannot play " + uri));
            }
        });
    }

    public void pause() {
    }

    public void seekTo(int position) {
    }

    public void seek(int position) {
    }

    /** Nothing plays, so the duration is 0. */
    public int getDuration() {
        return 0;
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /** The back key leaves full screen first. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && screenMode != AliyunScreenMode.Small) {
            changeScreenMode(AliyunScreenMode.Small);
            return false;
        }
        return true;
    }

    public AliyunScreenMode getScreenMode() {
        return screenMode;
    }

    public void changeScreenMode(AliyunScreenMode mode) {
        this.screenMode = mode;
    }

    public void enterPortScreen() {
        changeScreenMode(AliyunScreenMode.Small);
    }

    public void setInTV(boolean inTV) {
        this.inTV = inTV;
    }

    public void setThemeColor(int color) {
    }

    public void setProgressDrawable(Drawable normal, Drawable pressed) {
    }

    public void setABDrawable(Drawable pointA, Drawable pointB) {
    }

    public void setControlBarCanShow(boolean canShow) {
    }

    public void setForbidSpeedOrDrag(boolean forbid) {
    }

    public void setIshasVideoMirroMode(boolean hasMirrorMode) {
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnStateChangedListener(IPlayer.OnStateChangedListener listener) {
        this.stateChangedListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnFirstFrameStartListener(IPlayer.OnRenderingStartListener listener) {
        this.firstFrameListener = listener;
    }

    public void setNetChangeListener(NetWatchdog.NetChangeListener listener) {
        this.netChangeListener = listener;
    }

    public void setTVHelpListener(ITVHelpListener listener) {
        this.tvHelpListener = listener;
    }

    public void setBackClickListener(View.OnClickListener listener) {
        this.backClickListener = listener;
    }
}
