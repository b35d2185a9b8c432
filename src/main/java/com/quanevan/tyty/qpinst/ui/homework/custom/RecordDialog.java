package com.quanevan.tyty.qpinst.ui.homework.custom;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import java.io.File;

import app.audio3.VoiceRecorderHelper;
import app.util.PermissionHelper;
import resource.SkinUtils;

/**
 * Records one voice clip for a custom task's page: start, then stop to keep the clip (its path goes to
 * RecordListener.onRecordSaved) or cancel to drop it. onDismiss follows in every case.
 */
public class RecordDialog extends Dialog {

    /** What the dialog records. */
    public enum RecordModel {
        OnlyAudio
    }

    public interface RecordListener {
        void onRecordSaved(String path);

        void onDismiss();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VoiceRecorderHelper recorder = new VoiceRecorderHelper(handler);
    private RecordModel recordModel = RecordModel.OnlyAudio;
    private RecordListener listener;
    private TextView statusView;
    private Button recordButton;
    private String recordingPath;
    private long startedAt;
    /** With the save option, stopping keeps the clip here until save is pressed; cancel drops it. */
    private boolean showSaveOption;
    private String recordedPath;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recordingPath != null) {
                long seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000;
                statusView.setText(SkinUtils.getString(R.string.description_zzly) + " " + seconds + "s");
                handler.postDelayed(this, 500);
            }
        }
    };

    public RecordDialog(Context context) {
        super(context);
        setOnDismissListener(d -> {
            if (recordingPath != null) {
                stopRecording(false);
            }
            if (recordedPath != null) {
                new File(recordedPath).delete();
                recordedPath = null;
            }
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    /** True: stop and save are two steps (stop, then save the clip); false: stopping saves at once. */
    public void setShowSaveOption(boolean showSaveOption) {
        this.showSaveOption = showSaveOption;
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        statusView = new TextView(getContext());
        statusView.setGravity(Gravity.CENTER);
        statusView.setText(SkinUtils.getString(R.string.description_ksfy));
        root.addView(statusView);

        recordButton = new Button(getContext());
        recordButton.setText(SkinUtils.getString(R.string.description_ksfy));
        recordButton.setOnClickListener(v -> onRecordClick());
        root.addView(recordButton);

        Button cancelButton = new Button(getContext());
        cancelButton.setText(SkinUtils.getString(R.string.button_q_xiao));
        cancelButton.setOnClickListener(v -> dismiss());
        root.addView(cancelButton);

        setContentView(root);
    }

    private void onRecordClick() {
        if (recordedPath != null) {
            String path = recordedPath;
            recordedPath = null;
            if (listener != null) {
                listener.onRecordSaved(path);
            }
            dismiss();
            return;
        }
        if (recordingPath == null) {
            Context context = getContext();
            if (context instanceof Activity) {
                PermissionHelper.instance.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO},
                        granted -> {
                            if (granted) {
                                startRecording();
                            }
                        });
            } else {
                startRecording();
            }
        } else if (showSaveOption) {
            finishRecording();
        } else {
            stopRecording(true);
            dismiss();
        }
    }

    /** Stops the recording and holds a clip that has sound for the save button. */
    private void finishRecording() {
        String path = recordingPath;
        recordingPath = null;
        handler.removeCallbacks(tick);
        int seconds = recorder.stop();
        if (seconds >= 0 && !TextUtils.isEmpty(path)) {
            recordedPath = path;
            statusView.setText(seconds + "s");
            recordButton.setText(SkinUtils.getString(R.string.button_b_cun));
        } else {
            statusView.setText(SkinUtils.getString(R.string.description_ksfy));
            recordButton.setText(SkinUtils.getString(R.string.description_ksfy));
        }
    }

    private void startRecording() {
        if (!isShowing()) {
            return;
        }
        recordingPath = recorder.start6();
        if (recordingPath == null) {
            statusView.setText(SkinUtils.getString(R.string.description_ksfy));
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        recordButton.setText(SkinUtils.getString(showSaveOption ? R.string.button_j_shu : R.string.button_b_cun));
        handler.post(tick);
    }

    /** Stops the recording; keep hands a clip that has sound to the listener, else the clip is dropped. */
    private void stopRecording(boolean keep) {
        String path = recordingPath;
        recordingPath = null;
        handler.removeCallbacks(tick);
        if (!keep) {
            recorder.cancel();
            return;
        }
        int seconds = recorder.stop();
        if (seconds >= 0 && !TextUtils.isEmpty(path) && listener != null) {
            listener.onRecordSaved(path);
        }
    }
}
