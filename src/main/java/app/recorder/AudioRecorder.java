/*
 * Captures microphone audio on a worker thread and pushes each block read to an AudioSink as an
 * AudioFrame. startRecording builds a RecordSession holding the AudioRecord and the thread that
 * runs readLoop. stop and releaseSession end it by stopping the recorder and clearing the
 * session's running flag, after which readLoop releases the recorder itself. A call to offer(null,
 * true) tells the sink the stream has ended. readLoop offers to the sink field, so setSink must
 * come before startRecording.
 */
package app.recorder;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import app.audio5.AudioFrame;
import app.audio5.WavFileUtils;

public class AudioRecorder {
    private boolean hasAudio = false;
    private boolean stopPending;
    private boolean stopRequested;
    private RecordSession session = null;
    private AudioSink sink = null;

    /**
     * Runs on the session thread until the session stops. The first block that arrives marks audio
     * as seen and turns off the startup timeout. If nothing has arrived within 3000 ms of the
     * loop's start, the session is stopped and the loop exits without a finishing offer. A read of
     * zero or less while the session is still running just retries.
     */
    private void readLoop(RecordSession session) {
        long startTime = System.currentTimeMillis();
        while (true) {
            int blockBytes = WavFileUtils.bufferSize;
            byte[] buffer = new byte[blockBytes];
            int byteRead = session.audioRecord.read(buffer, 0, blockBytes);
            /** read正常返回大于0 */
            if (byteRead > 0) {
                hasAudio = true;
                stopRequested = true;
                AudioFrame item = new AudioFrame(WavFileUtils.bufferSize);
                item.setDataWithLength(buffer, byteRead);
                // Retries without pause until the sink accepts the frame; the next read happens
                // only after that.
                while (!sink.offer(item, false))
                    ;
                continue;
            }

            if (!stopRequested && (System.currentTimeMillis() - startTime > 3000)) {
                hasAudio = false;
                stopRequested = true;
                session.stop();
                break;
            }

            if (session.isRunning()) {
                continue;
            }
            // Only stop() sets stopPending, so a session ended by releaseSession or startRecording
            // alone ends without telling the sink.
            if (stopPending) {
                sink.offer(null, true);
            }
            break;
        }

        // The recorder is released here, after the loop has stopped reading from it; stopRecorder
        // tolerates the state this leaves.
        session.audioRecord.release();
        session.setFinishing(false);
    }

    /**
     * With a running session, stopPending makes readLoop send the finishing offer once reads stop;
     * with none, the sink is told at once. Either way the session is then stopped and dropped.
     */
    public void stop() {
        if (!isSessionActive()) {
            if (sink != null) {
                sink.offer(null, true);
            }
        }
        else {
            synchronized (this) {
                stopPending = true;
            }
        }

        releaseSession();
    }

    public boolean isRecording() {
        synchronized (this) {
            return this.session != null && this.session.isRunning();
        }
    }

    public boolean isSessionActive() {
        synchronized (this) {
            return (this.session != null && this.session.isRunning());
        }
    }

    private static void stopRecorder(AudioRecord record) {
        try {
            record.stop();
        }
        catch (IllegalStateException e) {
            // readLoop has already released this recorder.
        }
    }

    public void releaseSession() {
        if (this.session != null) {
            stopRecorder(this.session.audioRecord);
            this.session.stop();
            this.session = null;
        }
    }

    public void onRecordingEnd() {

    }

    /** The name the screen recorder calls when it picks the audio up again; see {@link #startRecording()}. */
    public boolean startRecording2() {
        return startRecording();
    }

    /**
     * Returns false while a session is still running, or when creating or starting the recorder
     * fails; that exception is printed, not thrown. A previous session that has stopped running is
     * stopped again before being replaced.
     */
    public boolean startRecording() {
        if (this.isRecording()) {
            return false;
        }

        try {
            if (this.session != null) {
                stopRecorder(this.session.audioRecord);
                this.session.stop();
            }
            final RecordSession session = new RecordSession();
            session.audioRecord = createAudioRecord();
            try {
                session.audioRecord.startRecording();
            }
            catch (RuntimeException e) {
                // A recorder that failed to start is released here, because no read loop will
                // exist to release it.
                session.audioRecord.release();
                throw e;
            }
            session.sink = this.sink;
            session.thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    readLoop(session);
                }
            });

            // The session and the cleared timeout flag are set before the thread starts, so
            // readLoop sees both from its first pass.
            this.session = session;
            this.session.setFinishing(true);
            stopRequested = false;
            this.session.thread.start();
        }
        catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private AudioRecord createAudioRecord() {
        return new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                WavFileUtils.sampleRate.getValueHz(),
                WavFileUtils.channelConfig,
                WavFileUtils.audioFormat,
                WavFileUtils.bufferSize);
    }

    public void setSink(AudioSink sink) {
        this.sink = sink;
    }

    private static class RecordSession {
        private boolean running = true;
        public Thread thread;
        private boolean finishing = false;
        public AudioRecord audioRecord;
        public AudioSink sink;

        public boolean isRunning() {
            synchronized (this) {
                return this.running;
            }
        }

        public void stop() {
            synchronized (this) {
                this.running = false;
            }
        }

        public void setFinishing(boolean finishing) {
            this.finishing = finishing;
        }
    }
}
