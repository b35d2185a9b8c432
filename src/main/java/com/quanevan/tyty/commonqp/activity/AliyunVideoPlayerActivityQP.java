/*
 * Runs a portrait, full-screen video player screen and reports how it ended to a caller's
 * MediaPlayerListener. launch packs its arguments into intent extras and starts the screen for a
 * result through the host activity; onCreate reads those extras back into a VideoPlayerArgs and
 * builds a VideoPlayerSubview inside the layout's content view. On close, finish stores the
 * completion count and a result code, and dispatchPlayerResult turns that code and the extras into
 * listener callbacks. Lifecycle, focus and key events are forwarded to the subview.
 */
package com.quanevan.tyty.commonqp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import media.listener.MediaPlayerListener;

import videoplayer.VideoPlayerArgs;
import videoplayer.VideoPlayerSubview;

import java.util.logging.Logger;

public class AliyunVideoPlayerActivityQP extends BaseActivity {
    private static final Logger LOG = Logger.getLogger(AliyunVideoPlayerActivityQP.class.getSimpleName());

    /**
     * Extras handed back to the caller on finish; only "playTimes" is put here.
     */
    private Intent resultIntent = new Intent();
    /**
     * 178 is neither RESULT_OK (-1), RESULT_CANCELED (0) nor 177, so a normal close fires none of
     * the three outcome callbacks in dispatchPlayerResult, only the extras-based ones.
     */
    private int resultCode = 178;

    /**
     * Picks at most one outcome callback from the code (-1 completion, 0 cancel, 177 error; any
     * other code, such as 178, picks none), then reports the extras.
     */
    private static void dispatchPlayerResult(int resultCode, Intent intent, MediaPlayerListener listener) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                listener.onCompletion();
                break;
            case Activity.RESULT_CANCELED:
                listener.onCancel();
                break;
            case 177:
                LOG.info("阿里云播放器播放视频失败");
                listener.onError();
                break;
        }

        // Without extras neither onSeekComplete nor onProgress is called.
        if (intent == null)
            return;

        int playDuration = intent.getIntExtra("playDuration", 0);
        // A missing or zero playDuration skips onSeekComplete.
        if (playDuration != 0)
            listener.onSeekComplete(playDuration);

        int playTimes = intent.getIntExtra("playTimes", 0);
        // Receives the completion count finish stored; 0 when the extra is absent.
        listener.onProgress(playTimes);
    }

    /**
     * The extra keys written here must match the ones onCreate reads, or the player falls back to
     * that extra's default.
     */
    public static void launch(BaseActivity activity, final String vid, final String playUrl, String title, String resourceId, boolean record, boolean starEnabled, boolean reportPlay, final MediaPlayerListener listener, eContentType contentType, boolean skipReport) {
        Intent intent = new Intent(activity, AliyunVideoPlayerActivityQP.class);
        intent.putExtra("title", title);
        intent.putExtra("vid", vid);
        intent.putExtra("url", playUrl);
        intent.putExtra(".kLessonId", resourceId);
        intent.putExtra(".kSetUsage", record);
        intent.putExtra("kRegComplete", starEnabled);
        intent.putExtra("kIsShowScore", reportPlay);
        intent.putExtra("kContentType", contentType);
        intent.putExtra("forbidSpeedOrDrag", skipReport);

        // The callback fires when the player screen finishes, with the result code and intent set
        // in finish.
        activity.getHostActivity2().startForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent intent) {
                dispatchPlayerResult(resultCode, intent, listener);
            }
        });
    }

    /**
     * Created in onCreate; the lifecycle and key handlers check for null because it does not exist
     * before then.
     */
    VideoPlayerSubview videoPlayer;

    @Override
    public void finish() {
        resultIntent.putExtra("playTimes", videoPlayer.getCompletionCount());
        // a video the player failed to play tells the caller (dispatchPlayerResult: 177 is onError)
        if (videoPlayer.getErrorCode() == 177) resultCode = 177;
        // The code stays 178 unless the player reported 177.
        setResult(resultCode, resultIntent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null)
            return;

        // Screens started from the player return the name of an eScoreActionType constant; valueOf
        // throws if the name matches no constant.
        String action = data.getStringExtra("actiontype");

        if (action == null)
            return;

        eScoreActionType eAction = eScoreActionType.valueOf(action);
        switch (eAction) {
            // Closing here goes through finish, so the caller still gets the play count and result
            // code.
            case BackToBookView:
                finish();
                break;
            case LoopPlay:
                if (videoPlayer != null) {
                    videoPlayer.replay();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the window laid out within the screen bounds instead of extending past them.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        this.setContentView(R.layout.activity_videoplayer_port);
        AutoRelativeLayout view = (AutoRelativeLayout) findView2(R.id.activity_content);

        VideoPlayerArgs playerArgs = new VideoPlayerArgs();
        playerArgs.photoshowParameter = IntentUtils.getJsonExtraByClass(getIntent(), BVPhotoshowParameter.class);
        playerArgs.playUrl = getIntent().getStringExtra("url");
        playerArgs.resourceId = getIntent().getStringExtra(".kLessonId");
        playerArgs.recordEnabled = getIntent().getBooleanExtra(".kSetUsage", false);
        playerArgs.starEnabled = getIntent().getBooleanExtra("kRegComplete", false);
        // Defaults to true when absent, unlike the other flags.
        playerArgs.reportPlay = getIntent().getBooleanExtra("kIsShowScore", true);
        // launch sets neither this key nor "kIsOutTimeReview", so when started through launch both
        // flags stay false.
        playerArgs.readMode = getIntent().getBooleanExtra("kIsFromCreation", false);
        playerArgs.contentType = (eContentType) getIntent().getSerializableExtra("kContentType");
        playerArgs.skipReport = getIntent().getBooleanExtra("kIsOutTimeReview", false);
        playerArgs.title = getIntent().getStringExtra("title");

        playerArgs.useOldLayout = false;

        playerArgs.forbidSpeedOrDrag = getIntent().getBooleanExtra("forbidSpeedOrDrag", false);

        // The layout is fixed: full-screen and portrait, whatever the caller passed.
        playerArgs.fullscreen = true;
        playerArgs.landscape = false;

        videoPlayer = new VideoPlayerSubview(getHostActivity(), playerArgs);
        // The subview adds its own view into the layout's content container.
        videoPlayer.createViewIn(view);
    }

    @Override
    protected void onDestroy() {
        if (videoPlayer != null) {
            // Released before super.onDestroy so the player is torn down while the activity is
            // still intact.
            videoPlayer.release2();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Default handling, such as back closing the screen, runs only when there is no player or
        // handleKeyDown returns true; otherwise the event is reported as unhandled.
        if (videoPlayer != null) {
            if (videoPlayer.handleKeyDown(keyCode, event)) {
                return super.onKeyDown(keyCode, event);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        if (videoPlayer != null)
            videoPlayer.onDestroy3();

        super.onResume();
    }

    @Override
    protected void onStop() {
        if (videoPlayer != null)
            videoPlayer.onStart3();

        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (videoPlayer != null) {
            // The focus flag is passed through so the player can prepare only when the window is
            // focused.
            videoPlayer.prepareIfVisible(hasFocus);
        }
    }
}
