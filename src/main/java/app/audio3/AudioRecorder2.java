/*
 * Captures microphone PCM on one worker thread and streams it to disk on another, with a
 * FifoBuffer created for each session as the handoff between them. beginRecording starts the
 * AudioRecord, then queues the writer task (writeToFile, then WavFileUtils.copyWavWithEncoding)
 * and the reader task recordLoop, which copies every non-empty read into the buffer and marks the
 * buffer checked when it ends. A third executor measures a dB level at most once per
 * levelIntervalMs for the LevelCallback. stopRecording clears recording, and recordLoop then winds
 * down and releases the record itself. Listener stop events are posted to the app's main handler.
 */
package app.audio3;

import app.audio.AudioBuffer;
import app.audio.AudioUtils;
import app.audio.FifoBuffer;
import app.audio5.WavFileUtils;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;

import task.progress.ItemCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioRecorder2 {

    /**
     * Set by prepare; the writer task passes it to copyWavWithEncoding and then reads its duration
     * and length.
     */
    private String filePath = "";
    private AudioRecord audioRecord = null;
    /**
     * Single-thread executors, so reads, file writes and level jobs each run in order on their own
     * thread, and all sessions of this instance share them.
     */
    private ExecutorService recordExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    /**
     * Producer is writeToBuffer, called from recordLoop; consumer is writeToFile. It is replaced
     * in beginRecording for each session.
     */
    private FifoBuffer ringBuffer;
    /**
     * True from a successful beginRecording until stopRecording or the no-data timeout; recordLoop
     * reads it only under the instance lock.
     */
    private boolean recording = false;
    /**
     * True from beginRecording until the writer task has finished the copy; read through
     * isWriting.
     */
    private boolean writing = false;
    /**
     * onStop is posted to the main thread, but onStart(true) is called directly on the level
     * executor thread.
     */
    private RecordStateListener listener;

    private ItemCallback itemCallback;

    /**
     * Set once any read returns data; the no-data timeout sets it back to false before reporting.
     */
    private boolean hasAudioData = false;
    /**
     * One-shot guard for the session's onStop post, set either by the first chunk with data or by
     * the 3-second timeout; reset in beginRecording.
     */
    private boolean timedOut = false;
    private String outputPath = null;
    private LevelCallback levelCallback;

    private ExecutorService levelExecutor = Executors.newSingleThreadExecutor();
    /**
     * Starts at 0, so the first chunk with data always gets a level measurement.
     */
    private long lastLevelTime;
    private int levelIntervalMs = 100;


    private EchoCanceler noiseSuppressor;
    /**
     * Counts every infinite level since the last timeout, not just consecutive ones;
     * listener.onStart(true) fires when it reaches exactly 50.
     */
    private int errorCount = 0;
    /**
     * Read only in createRecorder, so set it before prepare or beginRecording for it to take
     * effect.
     */
    private boolean useVoiceSource;

    /**
     * Reads the bytes as 16-bit samples through AudioUtils.readShort and sums their squares, then
     * returns 10*log10(sum / length / 2). Example: 4 bytes holding samples 100 and -100 give a sum
     * of 20000, and 20000/4/2 = 2500, about 34.0 dB. All-zero data gives log10(0), negative
     * infinity. Expects an even byte count, since each step reads i and i+1.
     */
    private double measureDb(byte[] audioData) {
        double sum = 0;
        for (int i = 0; i < audioData.length; i += 2) {
            short curSample = AudioUtils.readShort(audioData[i], audioData[i + 1], false);
            sum += curSample * curSample;
        }
        double dbValue = Math.log10(sum / audioData.length / 2) * 10;
        return dbValue;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public AudioRecord getAudioRecord() {
        return audioRecord;
    }

    /**
     * Receives the measureDb result on the level executor thread; for silent chunks this can be
     * negative infinity.
     */
    public interface LevelCallback {
        public void onLevel(double level);
    }

    public void setListener(RecordStateListener listener) {
        this.listener = listener;
    }

    public void setUseVoiceSource(boolean value){
        useVoiceSource = value;
    }

    public void setLevelIntervalMs(int intervalMs) {
        this.levelIntervalMs = intervalMs;
    }

    public void setLevelCallback(LevelCallback levelCallback) {
        this.levelCallback = levelCallback;
    }

    /**
     * Takes sample rate, channel config, format and buffer size from WavFileUtils. With
     * useVoiceSource it uses the voice-communication source and attaches an EchoCanceler to the
     * record's session id. A constructor failure propagates to prepare or beginRecording, which
     * catch it.
     */
    private void createRecorder(){
        audioRecord = new AudioRecord(useVoiceSource?MediaRecorder.AudioSource.VOICE_COMMUNICATION:MediaRecorder.AudioSource.MIC, WavFileUtils.sampleRate.getValueHz(),
                WavFileUtils.channelConfig, WavFileUtils.audioFormat, WavFileUtils.bufferSize);
        if(useVoiceSource){
            noiseSuppressor = new EchoCanceler();
            noiseSuppressor.init(audioRecord.getAudioSessionId());
        }
    }


    /**
     * Runs on recordExecutor until audioRecord is null or a break. Positive reads are copied into
     * ringBuffer; other reads go through the timeout and stop-grace checks instead. On exit it
     * marks the buffer checked, then releases and nulls audioRecord, so the next beginRecording
     * builds a fresh recorder.
     */
    private void recordLoop() {
        int readtotalsize = 0;
        long starttime;
        long endTime = 0;
        // readtime is never updated, so the 3-second check counts from loop start. Because
        // timedOut is set by the first chunk with data, the check fires only when no data arrives
        // at all in those first 3 s.
        long readtime = System.currentTimeMillis();
        starttime = readtime;

        // One array is reused for every read, and the level jobs receive this same array.
        byte[] audioData = new byte[WavFileUtils.bufferSize];
        while (audioRecord != null) {
            int read = audioRecord.read(audioData, 0, WavFileUtils.bufferSize);
            // This total also adds non-positive results; it is used only in the log line.
            readtotalsize += read;
            if (read <= 0) {
                if(!timedOut){
                    long currentTime = System.currentTimeMillis();
                    // On timeout, it reports a stop, clears recording and leaves the loop, which
                    // then marks the buffer and releases the record.
                    if ((currentTime - readtime) > 3 *1000) {
                        hasAudioData = false;
                        timedOut = true;
                        if(listener != null){
                            AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(listener != null){
                                        if(!hasAudioData)
                                        AppBootstrap.appSettings.logger.logError("record error","record error cord" + read);
                                        // hasAudioData was just set to false, so this logs the
                                        // error and reports onStop(false).
                                        listener.onStop(hasAudioData);
                                    }
                                }
                            });
                        }
                        errorCount = 0;
                        recording = false;
                        break;
                    }
                }
                // The flag is read under the lock because stopRecording clears it from the
                // caller's thread.
                boolean stopped;
                synchronized (this) {
                    stopped = !recording;
                }
                if (stopped) {   //如果stop后不再读了，则不会超时，为了避免这种情况，需要特殊判断一下
                    // The first empty read after stop starts a 300 ms grace window. Later empty
                    // reads, spaced 100 ms apart, end the loop once the window has passed.
                    if (endTime == 0) {
                        endTime = System.currentTimeMillis();
                    } else {
                        if (System.currentTimeMillis() - endTime > 300) {   //see if Timeout
                            break;
                        }
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Empty reads never reach writeToBuffer.
                continue;
            }
            try {
                hasAudioData = true;
                // Runs once per session. On the first chunk with data, it posts listener.onStop
                // with hasAudioData, which is now true, and sets timedOut, which also turns off
                // the no-data timeout.
                if(!timedOut){
                    AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener != null){
                                if(!hasAudioData)
                                AppBootstrap.appSettings.logger.logError("record error"
                                        ,"record error cord" + read);
                                listener.onStop(hasAudioData);
                            }
                        }
                    });
                    timedOut = true;
                }

                // Throttle: with the default 100 ms, chunks that arrive within 100 ms of the last
                // measurement are not measured.
                if (System.currentTimeMillis() - lastLevelTime >= levelIntervalMs) {
                    lastLevelTime = System.currentTimeMillis();
                    levelExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            double level = measureDb(audioData);

                            if(Double.isInfinite(level)){
                                errorCount ++;
                                if(errorCount == 50 && listener != null) {
                                    listener.onStart(true);
                                }
                            }
                            if(levelCallback != null){
                                levelCallback.onLevel(level);
                            }
                        }
                    });
                }
                // Only the read count of bytes is copied, not the whole array.
                writeToBuffer(audioData,read);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LSLogUtils.d("录音完毕，读入数据长度 ：readtotalsize = " + readtotalsize + " || totaltime " + (endTime-starttime));
        synchronized (this) {
            ringBuffer.setChecked(true);
        }
        // The loop itself releases the record, not stopRecording.
        if (audioRecord != null) {
            audioRecord.release();
        }
        audioRecord = null;
    }

    /**
     * Stops capture only when a session is running, and swallows errors from AudioRecord.stop.
     * Clearing recording starts recordLoop's 300 ms wind-down. The EchoCanceler is released on
     * every call, even when no session is running.
     */
    public void stopRecording() {
        if (audioRecord != null && recording) {
            try {
                audioRecord.stop();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            synchronized (this) {
                recording = false;
            }
        }
        if(noiseSuppressor != null) {
            noiseSuppressor.release();
        }
    }


    /**
     * Copies length bytes into the block from getBlockItem and commits them with setIndex(length).
     * Calls made before a buffer exists, or with a null array, return without doing anything.
     */
    public void writeToBuffer(byte[] buffer, int length) {
        AudioBuffer block = null;
        if ((ringBuffer == null) || (buffer == null)) {
            return;
        }

        block = ringBuffer.getBlockItem(length);
        // With no block available, it commits 0 and this chunk is not stored.
        if (null == block) {
            ringBuffer.setIndex(0);
            return;
        }

        System.arraycopy(buffer, 0, block.data, block.offset, length);
        ringBuffer.setIndex(length);
    }

    /**
     * Deletes any existing file at the path and opens a buffered stream. It then loops, requesting
     * bufferSize blocks, writing each one and acknowledging with setProgress, until ringBuffer
     * reports finished. With an itemCallback, each block is also converted from stereo to mono
     * into the callback's block and committed with the returned size, and the callback is marked
     * checked at the end.
     */
    public void writeToFile(String sourceFileName) {
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bs = null;
        try {
            File file = new File(sourceFileName);
            if (file.exists()) {
                file.delete();
            }
            fileOutputStream = new FileOutputStream(file);
            bs = new BufferedOutputStream(fileOutputStream);
        } catch (Exception e) {
            AppRuntime.instance.logger.report(e);
            e.printStackTrace();
        }
        AudioBuffer block;
        do {
            try {
                block = ringBuffer.getBlock(WavFileUtils.bufferSize);
                if ((null == block) || (null == block.data)) {
                    ringBuffer.setProgress(0);
                    // In a do-while, continue jumps to the isFinished test, so an empty poll still
                    // ends the loop once the buffer is finished.
                    continue;
                }
                bs.write(block.data, block.offset, block.length);
                ringBuffer.setProgress(WavFileUtils.bufferSize);
                if (itemCallback != null) {
                    AudioBuffer outBlock = itemCallback.getBlockItem(block.length);
                    int newsize = WavFileUtils.stereoToMono(block.data, block.offset, block.length, outBlock.data, outBlock.offset);
                    itemCallback.setIndex(newsize);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } while (!ringBuffer.isFinished());
        try {
            if (itemCallback != null) {
                itemCallback.setChecked(true);
            }
            // Closing bs flushes its buffered bytes into the file before the underlying stream is
            // closed.
            if (fileOutputStream != null) {
                bs.close();
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True while a session's writer task is still writing or converting.
     */
    public boolean isWriting() {
        synchronized (this) {
            return writing;
        }
    }

    /**
     * Returns false if building the AudioRecord throws for any reason. If prepare is skipped,
     * beginRecording builds the recorder itself.
     */
    public boolean prepare(String filePath) {
        this.filePath = filePath;
        try {
            createRecorder();
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The writer task reads both fields while it runs, so set them before beginRecording to cover
     * a whole session.
     */
    public void setOutput(String outputPath, ItemCallback callback) {
        this.outputPath = outputPath;
        this.itemCallback = callback;
    }

    /**
     * Both overloads ignore beginRecording's result and return true; call beginRecording directly
     * to learn whether capture started.
     */
    public boolean startRecording() {
        beginRecording(null);
        return true;
    }

    public boolean startRecording(ProgressListener progressListener) {
        beginRecording(progressListener);
        return true;
    }

    /**
     * Synchronized on the instance. It stops any running session, builds a recorder if none exists
     * (on first use, or after recordLoop has released the previous one), starts it, and queues the
     * writer and reader tasks. It returns true only once both tasks are queued; if anything
     * throws, it returns false, and if startRecording itself throws, no task is queued.
     */
    public synchronized boolean beginRecording(ProgressListener progressListener) {
        if(recording) {
            stopRecording();
        }
        try {
            if(audioRecord == null){
                createRecorder();
            }
            audioRecord.startRecording();
            writing = true;
            // A fresh buffer, and a fresh no-data timeout, are set for each session before either
            // task is submitted.
            // recordLoop marks this same buffer when it ends.
            ringBuffer = new FifoBuffer();
            timedOut = false;

            // 开始直接边录制边处理数据
            writeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The temp path joins tempDir directly to a random UUID, so each session gets
                    // its own file; tempDir must end with a separator for the file to land inside
                    // it.
                    final String tempPcmFile = AppBootstrap.appRuntime.tempDir + UUID.randomUUID().toString();
                    File file = new File(AppBootstrap.appRuntime.tempDir);
                    if (!file.exists()) {
                        if (!file.mkdirs()) {
                            LSLogUtils.record("录音时检测到temp文件已经不存在，同时创建temp文件失败");
                        }
                    }

                    writeToFile(tempPcmFile);
                    // Runs only after writeToFile returns, once the buffer reports finished, so
                    // the copy sees the whole recording.
                    WavFileUtils.copyWavWithEncoding(tempPcmFile, filePath, outputPath);
                    if (progressListener != null) {
                        // Duration is read on the writer thread and delivered on the main thread.
                        int duration = AppUtils.getMediaDurationSafe(filePath);
                        AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onProgress(duration);
                            }
                        });
                    }
                    LSLogUtils.dAli("录音完毕 ：FilePath = " + filePath + "  Length = " + new File(filePath).length());
                    synchronized (this) {
                        writing = false;
                    }
                }

            });

            // Queued after the writer task, and both use the ringBuffer created above.
            recordExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    recordLoop();
                }
            });
            // This is set while the lock is still held, and recordLoop reads recording only under
            // the same lock, so the loop cannot see the old false value.
            recording = true;
        } catch (Throwable ex) {
            ex.printStackTrace();
            recording = false;
        }
        return recording;
    }

    /**
     * Called once per session on the main thread, with the duration AppUtils.getMediaDurationSafe
     * reads from filePath.
     */
    public interface ProgressListener {
        void onProgress(int duration);
    }
}
