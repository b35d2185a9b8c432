/*
 * Wraps an Android MediaRecorder that writes AAC audio in an MPEG-4 container to a file. Callers
 * call prepare with a path, then start, then stop. prepare must succeed before start, because
 * start uses the recorder that prepare stores. With the constructor flag set, start also schedules
 * checkSilence through a poll runner, which reports success or failure to a state listener.
 */
package app.audio3;

import android.media.MediaRecorder;

import app.audio5.AudioConfig;
import app.util.FileUtils;
import app.util.PollRunner;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private MediaRecorder mediaRecorder;
    private String outputPath;
    private PollRunner keepAlive;

    private boolean stopped;
    private boolean succeeded = false;
    private RecordStateListener listener = null;
    private int retryCount = 0;
    private boolean started = false;

    public AudioRecorder(boolean sampleHighRate) {
        if (sampleHighRate) {
            keepAlive = new PollRunner();
        }
    }

    /**
     * Acts only while a recorder exists and no result has been reported. Each call that finds an
     * empty file adds a retry, and the 31st such call reports failure. The first call that finds
     * any bytes reports success. Both outcomes set stopped so later calls do nothing, and both
     * stop the poll runner.
     */
    void checkSilence(String path) {
        if (mediaRecorder != null && !stopped) {
            File file = new File(path);
            long fileLength = FileUtils.getFileSize(file);
            if (fileLength <= 0) {
                ++retryCount;
                if (retryCount > 30) {
                    stopped = true;
                    succeeded = false;
                    if (listener != null) {
                        listener.onStop(false);
                    }
                    keepAlive.stop();
                }
            } else {
                succeeded = true;
                stopped = true;
                if (null != listener) {
                    listener.onStop(true);
                }
                keepAlive.stop();
            }
        }
    }

    /**
     * Returns 0 before prepare succeeds or after stop, so amplitude polling never reaches a
     * dropped recorder.
     */
    public int getMaxAmplitude() {
        if (mediaRecorder != null) {
            return mediaRecorder.getMaxAmplitude();
        }
        return 0;
    }

    public boolean prepare(String saveTo) {
        try {
            started = false;
            MediaRecorder recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioEncodingBitRate(AudioConfig.bitrate);
            // Removes any old file at the path, so size checks only see bytes from this recording.
            FileUtils.deleteFile(saveTo);
            recorder.setOutputFile(saveTo);
            recorder.setAudioChannels(AudioConfig.channelCount);
            recorder.setAudioSamplingRate(AudioConfig.sampleRateHz);
            recorder.prepare();
            // The recorder and path are stored only after prepare succeeds. On any exception both
            // keep their earlier values and false is returned.
            mediaRecorder = recorder;
            this.outputPath = saveTo;
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean start() {
        try {
            mediaRecorder.start();
            if (null != keepAlive && !stopped) {
                keepAlive.startDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkSilence(outputPath);
                    }
                }, 100);
            }
            started = true;
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            // The recorder is dropped on failure, so getMaxAmplitude and stop treat it as absent.
            mediaRecorder = null;
            return false;
        }
    }

    public void stop() {
        if (null != mediaRecorder) {
            try {
                mediaRecorder.stop();
                mediaRecorder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when stop throws, so a repeated stop does nothing.
            mediaRecorder = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (null != mediaRecorder) {
            mediaRecorder.release();
        }
    }
}
