/*
 * Writes the output of several encoders into one MP4 file on a repeating executor task. On each
 * tick it first adds a track for each encoder whose format is known, and starts the MediaMuxer
 * only after every track exists; it then drains all ready buffers. When a tick writes nothing and
 * every encoder is finished, the file is closed, the finish listener runs and the task cancels
 * itself. The task does nothing until resume sets the inherited running state.
 */
package app.recorder;

import android.annotation.TargetApi;
import android.media.MediaMuxer;
import android.util.Log;

import callback.BooleanFinishListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/*
 * 把各路编码器的输出写入 MP4 文件.
 */
@TargetApi(18)
public class Muxer extends RunState {
    private MediaMuxer muxer;
    private ScheduledExecutorService executor;
    private ArrayList<TrackInfo> tracks = new ArrayList<>();

    private BooleanFinishListener finishListener;
    private ScheduledFuture muxTask;
    private boolean muxerStarted = false;

    /**
     * If the file cannot be opened, muxer stays null and each tick only waits for a finish
     * listener so it can report false.
     */
    public Muxer(ScheduledExecutorService executor, String path) {
        this.executor = executor;

        try {
            this.muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * 循环读取每路编码器, 写入文件.
     * 编码器没有数据时返回, 等待下一次调度.
     * 在所有encoder 停止之后, 停止 并立即返回.
     */
    private void muxLoop() {
        if (muxer == null) {
            BooleanFinishListener l;
            synchronized (this) {
                l = this.finishListener;
                this.finishListener = null;
            }
            // The listener is set by stop(); until then each tick just returns.
            if (l != null) {
                l.onFinish(false);
                muxTask.cancel(false);
            }
            return;
        }

        if (!muxerStarted) {

            // Tracks added on earlier ticks are skipped, so an encoder that is not ready is simply
            // retried on the next tick; waitForFormat itself blocks until its format arrives.
            boolean all = true;
            for (TrackInfo info : tracks) {
                if (info.hasTrack()) continue;

                if (!info.encoder.waitForFormat()) {
                    all = false;
                    continue;
                }

                //在format ok之后,取format.
                info.trackIndex = muxer.addTrack(info.encoder.getOutputFormat());
            }
            if (!all) return;

            muxer.start();
            muxerStarted = all;
        }

        // all ends true only on a tick where no encoder produced data and each reports finished.
        // Any written buffer forces another full pass and keeps the file open.
        boolean all = true;
        boolean keepgo = true;
        while (keepgo) {
            keepgo = false;

            //write all ready frames.
            for (TrackInfo info : tracks) {
                OutputBuffer outputBuffer = info.encoder.getBuffer();

                if (outputBuffer != null) {
                    muxer.writeSampleData(info.trackIndex, outputBuffer.data, outputBuffer.info);
                    // Release internal encoder buffer for reuse.
                    outputBuffer.release();
                    all = false;
                    keepgo = true;
                }
                else{
                    all &= info.encoder.isFinished();
                }
            }
        }

        if (all) {
            muxer.stop();
            muxer.release();

            Log.v("BufferMuxer", "stop");
            // The listener is read under the lock and called outside it. With no listener set, the
            // file still closes, just without a callback.
            BooleanFinishListener l;
            synchronized (this) {
                l = this.finishListener;
            }
            if (l != null) {
                l.onFinish(true);
                synchronized (this) {
                    this.finishListener = null;
                }
            }

            //drop myself!
            muxTask.cancel(false);
        }
    }

    /**
     * Must be called before the muxer starts, because tracks are only added before muxer.start.
     */
    public void addEncoder(Encoder r) {
        TrackInfo t = new TrackInfo();
        t.encoder = r;
        tracks.add(t);
    }

    public void setFinishListener(BooleanFinishListener finishListener) {
        synchronized (this) {
            this.finishListener = finishListener;
        }
    }

    public void start() {
        muxTask = this.executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (!isRunning()) return;

                muxLoop();
            }
        }, 0, 100, TimeUnit.MICROSECONDS);
    }

    private static class TrackInfo {
        public int trackIndex = -1;
        public Encoder encoder;

        public boolean hasTrack() {
            return this.trackIndex != -1;
        }
    }
}
