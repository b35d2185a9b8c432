/*
 * Turns periodic snapshots of a View into a timed frame stream for a FrameSink. startCapture
 * schedules two fixed-rate tasks with the same interval. One renders the view and keeps only the
 * newest bitmap. The other hands that bitmap to the consumer, or a placeholder if none arrived
 * since its last tick. Timestamps count from the first consume tick and are shifted on resume, so
 * a pause leaves no gap. setConsumer and startCapture must come before stop.
 */
package app.recorder;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import app.session.ItemKey;
import video.frame.FrameSink;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ViewSnapshotCreator extends RunState {
	private View view;
	private ItemKey size;
	private int intervalMicros;
	private long lastSnapshotTime = 0;
	private long firstFrameTime = 0;
	private long pauseTime = 0;
	private FrameSink consumer;
	private Bitmap pendingBitmap;
    private ScheduledFuture consumeFuture;
    private boolean capturing = false;
    private ScheduledExecutorService executor;

    private ScheduledFuture captureFuture;

    public ViewSnapshotCreator(ScheduledExecutorService executor, View view, ItemKey size, float fps) {
		this.view = view;
		this.size = size;
		// Interval in microseconds: 10 fps gives 100000 µs, which is 100 ms.
		this.intervalMicros = (int) (1000000 / fps);
		this.executor = executor;
	}

    private void consumeBitmap() {
		long now = System.currentTimeMillis();
		Bitmap bitmap = null;

		synchronized (this) {
			if (firstFrameTime == 0) {
				firstFrameTime = now;
			}

			if (pendingBitmap != null) {
				bitmap = pendingBitmap;
				pendingBitmap = null;
			}
		}

		if (bitmap == null) {
			consumer.addPlaceholder(now - firstFrameTime);
			Log.v("ViewSnapShotCreator", String.format("consumeBitmap repeat last frame %d", now));
		} else {
			Log.v("ViewSnapShotCreator", String.format("consumeBitmap bitmap frame %d", now));
			consumer.addBitmap(bitmap, now - firstFrameTime);
		}
	}

	private void takeSnapshot() {
		long now = System.currentTimeMillis();
		Log.v("ViewSnapShotCreator", String.format("snapshot time %d dur %d", now, now - lastSnapshotTime));

		Bitmap bitmap = ScreenCapture.captureView(view, size);
		if (bitmap != null) {
			synchronized (this) {
				// A newer snapshot replaces any that has not been consumed yet.
				pendingBitmap = bitmap;
			}
		}
		lastSnapshotTime = now;
	}

	@Override
	public void stop() {
		super.stop();

        // cancel(false) lets a tick that is already running finish, so a frame may still reach the
        // consumer around the finish call.
        consumeFuture.cancel(false);
        captureFuture.cancel(false);

        consumer.finish();
	}

	@Override
	public void pause() {
		pauseTime = System.currentTimeMillis();
		super.pause();
	}

	@Override
	public void resume() {
		if (pauseTime != 0) {
			long now = System.currentTimeMillis();
			synchronized (this) {
				if (firstFrameTime != 0) {
					// Moves the origin forward by the pause length. With the first frame at 1000
					// ms, a pause at 5000 and a resume at 8000, the origin becomes 4000, so a
					// frame at 8100 is stamped 4100.
					firstFrameTime += now - pauseTime;
				}
			}
			pauseTime = 0;
		}
		super.resume();
	}

	public void startCapture() {
        // The capture task starts at once and the consume task one interval later, which gives the
        // first snapshot a head start. Both tasks skip their work while isRunning() is false.
        consumeFuture = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (isRunning()) {
                    try {
                        consumeBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, intervalMicros, intervalMicros, TimeUnit.MICROSECONDS);

        captureFuture = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (isRunning()) {
                    try {
                        takeSnapshot();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, intervalMicros, TimeUnit.MICROSECONDS);
	}

    public void setConsumer(FrameSink consumer) {
        this.consumer = consumer;
    }
}
