/*
 * Drives hold-to-talk voice recording from touch events. A press first checks storage, then asks
 * for microphone permission. Only a grant that arrives while the finger is still down takes the
 * wake lock, shows the overlay and starts the recorder. Dragging above the view switches the hint
 * to cancel mode; lifting there discards the clip, and lifting elsewhere sends the file path or
 * explains why nothing was sent. The pressing flag is shared between the touch handler and the
 * permission callback.
 */
package app.audio3;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatui.R;
import com.easemob.chatui.adapter.VoicePlayClickListener;
import com.easemob.chatui.utils.CommonUtils;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.common.tools.ViewHelper;

import app.flag.FeatureFlags;
import app.util.EventLogger;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import ui.subview.VisualizerHandler;

public class PressToSpeakListener implements View.OnTouchListener {
    private String logTag = "PressToSpeak";
    private RecordingListener listener;
    View view;
    private PowerManager.WakeLock wakeLock;
    TextView textView;
    private BaseActivity activity;
    private VisualizerHandler visualizer;
    private VoiceRecorderHelper voiceRecorder;
    /**
     * True between a down and its matching up or cancel. The permission callback reads it, so a
     * grant that arrives after the finger lifts starts nothing.
     */
    private boolean pressing;

    @SuppressLint("InvalidWakeLockTag")
    public PressToSpeakListener(BaseActivity activity, View pressToSpeakLayout, TextView recordingHintText, ImageView imageView, RecordingListener listener) {
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Acquired only once recording starts. It is released on up, cancel or setup failure, each
        // time guarded by isHeld because it may never have been acquired.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, logTag);
        this.activity = activity;
        this.view = pressToSpeakLayout;
        this.textView = recordingHintText;
        this.listener = listener;
        visualizer = new VisualizerHandler(imageView, activity.getResources());
        // The visualizer is the Handler that receives amplitude messages from the recorder's
        // polling thread.
        voiceRecorder = new VoiceRecorderHelper(visualizer);
    }

    @Override
    public boolean onTouch(final View touchedView, MotionEvent event) {
        Log.i(logTag, event.getAction() + ":action");
        // When the flag is set, the gesture is refused with a toast. Returning false on the down
        // event means no later events of this gesture reach this listener.
        if (FeatureFlags.getFirstFlag()) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_your_device_not_support_this_function));
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parent views from intercepting the gesture while the finger is down;
                // ACTION_UP undoes this.
                touchedView.getParent().requestDisallowInterceptTouchEvent(true);
                listener.onRecordStart2();
                ViewHelper.onPressed(touchedView);
                // Without external storage the press is rejected before any permission request,
                // and returning false ends the gesture.
                if (!CommonUtils.isExitsSdcard()) {
                    String st4 = SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_send_audio_need_sdcard_support);
                    ToastUtils.makeToast(activity, st4, Toast.LENGTH_SHORT).show();
                    ViewHelper.onReleased(touchedView);
                    return false;
                }
                pressing = true;
                try {
                    String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                    PermissionHelper.instance.requestPermissions(activity, permissions, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean granted) {
                            // The result may arrive after the touch has ended, so recording starts
                            // only if the finger is still pressing.
                            if (granted && pressing) {
                                touchedView.setPressed(true);
                                wakeLock.acquire();
                                VoicePlayClickListener.stopPlayVoice();
                                view.setVisibility(View.VISIBLE);
                                textView.setText(SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_finger_up_cancel));
                                textView.setTextColor(SkinUtils.getColor(com.quanevan.tyty.common.R.color.app_primary_bg_color));
                                textView.setBackgroundColor(Color.TRANSPARENT);
                                voiceRecorder.start6();
                            }
                        }
                    });
                } catch (Exception e) {
                    // If requesting permission throws, everything the grant path could have set up
                    // is undone and a failure toast is shown.
                    ViewHelper.onReleased(touchedView);
                    e.printStackTrace();
                    touchedView.setPressed(false);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    if (voiceRecorder != null) {
                        voiceRecorder.cancel();
                    }
                    view.setVisibility(View.INVISIBLE);
                    ToastUtils.makeToast(activity, activity.getResources().getString(com.quanevan.tyty.common.R.string.recoding_fail), Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Event coordinates are relative to the touched view, so negative y means the
                // finger is above its top edge. For example, y = -20 shows the release-to-cancel
                // hint.
                if (event.getY() < 0) {
                    textView.setText(SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_finger_release_cancel_sending));
                    SkinUtils.setViewBackground(textView, com.quanevan.tyty.common.R.drawable.recording_text_hint_bg);
                } else {
                    textView.setText(SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_finger_up_cancel));
                    textView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                pressing = false;
                ViewHelper.onReleased(touchedView);
                touchedView.setPressed(false);
                view.setVisibility(View.INVISIBLE);
                if (wakeLock.isHeld())
                    wakeLock.release();
                // Uses the same above-the-view test as the move handler to choose between
                // discarding and sending.
                if (event.getY() < 0) {
                    // discard the recorded audio.
                    voiceRecorder.cancel();
                    listener.onRecordCancel();
                } else {
                    // stop recording and send voice file
                    String st1 = SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_recording_time_is_too_short);
                    try {
                        // stop returns whole seconds recorded, -1011 for a missing or empty file,
                        // or 0 with no recorder. Integer division means a 900 ms hold gives 0 and
                        // falls into the too-short branch.
                        int length = voiceRecorder.stop();
                        if (length >= 1) {
                            //发送语音文件
                            listener.onRecordFinished(voiceRecorder.newFilePath());
                        } else {
                            // A missing or empty file shows a dialog with the app name formatted
                            // into its message, instead of the too-short toast used for other
                            // results below one second.
                            if (length == -1011) {
                                MessageDialog dialog = new MessageDialog(activity);
                                dialog.setTitleText(SkinUtils.getString(com.quanevan.tyty.common.R.string.title_kqlyqx));
                                dialog.setMessageText(String.format(SkinUtils.getString(com.quanevan.tyty.common.R.string.message_dig_has_no_permission_try_it_to_set), AppBootstrap.appRuntime.appName));
                                dialog.setConfirmButton(SkinUtils.getString(com.quanevan.tyty.common.R.string.button_wzdl_le), null);
                                dialog.show();
                                listener.onRecordCancel();
                            } else {
                                ToastUtils.makeToast(activity, st1, Toast.LENGTH_SHORT).show();
                                new EventLogger(activity, ToolStrings.userMisoperation).reportLabel(ToolStrings.recordTooShortTeacher);
                                listener.onRecordCancel();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while stopping is shown and logged exactly like a
                        // too-short recording, and the listener is told of a cancel.
                        e.printStackTrace();
                        ToastUtils.makeToast(activity, st1, Toast.LENGTH_SHORT).show();
                        new EventLogger(activity, ToolStrings.userMisoperation).reportLabel(ToolStrings.recordTooShortTeacher);
                        listener.onRecordCancel();
                    }
                }
                // Lets parents intercept touches again once the finger is lifted.
                touchedView.getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Raised when the gesture is taken away. The clip is discarded and the listener is
                // told of a cancel.
                pressing = false;
                view.setVisibility(View.INVISIBLE);
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                if (voiceRecorder != null) {
                    voiceRecorder.cancel();
                }
                listener.onRecordCancel();
                return true;
            default:
                return false;
        }
    }
}
