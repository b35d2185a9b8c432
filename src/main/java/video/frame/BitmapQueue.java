/*
 * Orders video frames from a producer and hands their converted bytes to a consumer. Each added
 * bitmap is converted on the shared executor into a byte array taken from a pool of reusable
 * arrays, and the bitmap is recycled afterwards. Placeholders repeat the most recent bitmap frame
 * by pointing to it through previous, so they share its bytes and readiness. The consumer checks
 * isFirstReady, reads peekBytes, then calls removeFirst, which returns an array to the pool once
 * no queued frame still refers to it.
 */
package video.frame;

import android.graphics.Bitmap;
import android.util.Log;

import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.LinkedList;

import app.media4.ObjectPool;
import app.media4.YuvConverter;
import app.session.ItemKey;

public class BitmapQueue implements FrameSink, FrameQueue {
    private String tag = getClass().getSimpleName();
    private ObjectPool<byte[]> pool = new ObjectPool<>(5);
    private int streamId;
    private LinkedList<QueuedFrame> frames = new LinkedList<>();

    private boolean finished;
    private int nextIndex;
    /**
     * Most recent bitmap frame; placeholders point to it, and removeFirst keeps its array while it
     * is still this frame.
     */
    private QueuedFrame last = null;
    ItemKey info;

    public BitmapQueue(int streamId, ItemKey item) {
        this.streamId = streamId;
        this.info = item;
    }

    @Override
    public byte[] peekBytes() {
        QueuedFrame frame;
        Log.v(tag, String.format("peekFirst : %d", frames.size()));
        synchronized (this) {
            frame = frames.peekFirst();
        }

        if(frame != null) {
            synchronized (frame) {
                return frame.resolveEncoded();
            }
        }
        return null;
    }

    @Override
    public boolean isFirstReady() {
        QueuedFrame frame;
        synchronized (this) {
            frame = frames.peekFirst();
        }
        if(frame != null) {
            synchronized (frame) {
                return frame.isReady();
            }
        }
        return false;
    }

    // Queues a frame without a bitmap that repeats the last added one
    @Override
    public void addPlaceholder(long timestamp) {
        // Does nothing before the first bitmap, since there is nothing to repeat.
        if(last != null) {
            QueuedFrame node = new QueuedFrame();
            node.bitmap = null;
            node.streamId = streamId;
            node.info = info;
            node.encoded = null;
            node.index = nextIndex++;
            node.timestamp = timestamp;
            node.previous = last;
            synchronized (this) {
                frames.addLast(node);
            }
            Log.v(tag, String.format("add bitmap : %d", frames.size()));
        }
    }

    @Override
    public void addBitmap(Bitmap bitmap, long timestamp) {
        // Ignored once the queue is finished.
        if(!isFinished()) {
            QueuedFrame node = new QueuedFrame();
            node.bitmap = bitmap;
            node.streamId = streamId;
            node.info = info;
            node.encoded = null;
            node.index = nextIndex++;
            node.timestamp = timestamp;
            synchronized (this) {
                frames.addLast(node);
            }
            last = node;
            encodeAsync(node);
            Log.v(tag, String.format("add bitmap : %d", frames.size()));
        }
    }

    @Override
    public void removeFirst() {
        QueuedFrame message;
        QueuedFrame owner;
        boolean shared;
        synchronized (this) {
            message = frames.removeFirst();
            owner = message.previous != null ? message.previous : message;
            QueuedFrame next = frames.peekFirst();
            shared = owner == last || (next != null && next.previous == owner);
        }
        if(message != null) {
            if(!shared) {
                pool.release(owner.encoded);
            }
            Log.v(tag, String.format("removeFirst : %d index %d", frames.size(), message.index));
        }
    }

    @Override
    public void finish() {
        finished = true;
    }

    /**
     * The result and the recycled bitmap are published under the frame's lock, the same lock that
     * isReady and resolveEncoded take. If conversion throws, encoded stays null and the frame
     * never becomes ready.
     */
    public void encodeAsync(QueuedFrame message) {
        AppBootstrap.appRuntime.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] reusable = pool.acquire();
                    byte[] result = YuvConverter.convertBitmap(message.streamId, info, message.bitmap, reusable);
                    synchronized (message) {
                        message.bitmap.recycle();
                        message.bitmap = null;
                        message.encoded = result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean isFinished() {
        return finished && frames.isEmpty();
    }

    private static class QueuedFrame {
        public Bitmap bitmap;
        public byte[] encoded;
        public long timestamp;
        public int index;
        int streamId;
        ItemKey info;
        public QueuedFrame previous;

        /**
         * Placeholders resolve one step through previous, which always points to a bitmap frame,
         * since only addBitmap sets last.
         */
        public byte[] resolveEncoded() {
            if(encoded != null) {
                return encoded;
            } else if(previous != null) {
                synchronized (previous) {
                    return previous.resolveEncoded();
                }
            }
            return null;
        }

        public boolean isReady() {
            if(encoded != null) {
                return true;
            }
            if(previous != null) {
                synchronized (previous) {
                    return previous.isReady();
                }
            }
            return false;
        }
    }
}
