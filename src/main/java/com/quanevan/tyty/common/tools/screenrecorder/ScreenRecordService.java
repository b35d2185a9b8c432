package com.quanevan.tyty.common.tools.screenrecorder;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.RequiresApi;

import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.FileUtils;

/**
 * Records the screen through MediaProjection into MediaRecorder; a main-thread tick counts the
 * seconds and ends the recording after 180 seconds or when free storage drops under 4 MB.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecordService extends Service implements Handler.Callback {
    private boolean recording;
    private boolean finished;
    private String currentFilePath;
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private int screenDpi;
    private int videoHeight;
    private int videoWidth;
    private List<String> recordedFiles = new ArrayList<>();
    private String outputPath = AppBootstrap.appRuntime.rootDir + "question.mp4";
    private int elapsedSeconds = 0;
    private Handler handler;

    public ScreenRecordService() {
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean stopRecording() {
        if (!recording) {
            return false;
        }
        // The state flags change before teardown, so a stray tick or a second call sees the
        // session as over even if teardown throws.
        status = eStatus.eFinish;
        recording = false;
        finished = true;
        try {
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            virtualDisplay.release();
            mediaProjection.stop();
            mediaProjection = null;
            // The same path is recorded only once, even if it is stopped again.
            if (!recordedFiles.contains(currentFilePath)) {
                recordedFiles.add(currentFilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
            mediaRecorder = null;
        }
        // Cancels the pending tick so the 180-second timer stops with the recording.
        handler.removeMessages(110);
        // The next recording counts from zero.
        elapsedSeconds = 0;
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean handleMessage(Message message) {
        // Message 110 is the one-second tick. Each tick reposts itself until the limit is reached.
        if (message.what == 110) {
            // 当可用空间不足4M时停止录屏
            boolean lowMemory = (FileUtils.getAvailableSize() / (1024 * 1024)) < 4;
            if (lowMemory) {
                stopRecording();
                elapsedSeconds = 0;
            } else {
                int mm, ss;
                ++elapsedSeconds;
                if (elapsedSeconds >= 60) {
                    mm = elapsedSeconds / 60;
                    ss = elapsedSeconds % 60;
                }
                // Ticks 1 to 179 schedule another tick. Tick 180 stops, so a recording lasts at
                // most three minutes.
                if (elapsedSeconds < 180) {
                    handler.sendEmptyMessageDelayed(110, 1000);
                } else if (elapsedSeconds == 180) {
                    stopRecording();
                    elapsedSeconds = 0;
                }
            }
        }
        // Always reports the message as handled.
        return true;
    }


    public enum eStatus {
        eUnkown,
        eRecording,
        ePause,
        eFinish
    }

    private eStatus status = eStatus.eUnkown;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public class LocalBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        videoWidth = intent.getIntExtra("width", 1280);
        // Odd sizes are rounded down to even, e.g. 1281 becomes 1280.
        if (videoWidth % 2 == 1) {
            videoWidth--;
        }
        videoHeight = intent.getIntExtra("height", 720);
        if (videoHeight % 2 == 1) {
            videoHeight--;
        }
        screenDpi = intent.getIntExtra("dpi", 10);
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recording = false;
        mediaRecorder = new MediaRecorder();
        // Ticks run on the main thread.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void onDestroy() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system recreates the service if it is killed.
        return START_STICKY;
    }
}
