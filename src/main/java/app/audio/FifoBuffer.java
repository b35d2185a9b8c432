/*
 * Byte queue between one writer thread and one reader thread, stored as a list of 409600-byte
 * AudioBuffer items. A writer reserves space with getBlockItem, fills the returned view and
 * commits with setIndex. A reader gets a view or copy with getBlock and consumes it with
 * setProgress. The reading and writing flags allow one pending request of each kind, so a second
 * request before its commit gets null. The writer marks the end with setChecked(true), and
 * isFinished turns true once that is set and every item has been consumed.
 */
package app.audio;

import android.util.Log;

import com.aliyun.vod.common.utils.Assert;
import com.quanevan.service.utils.LSLogUtils;

import java.util.LinkedList;

import task.progress.DownloadProgress;
import task.progress.ItemCallback;

public class FifoBuffer implements DownloadProgress, ItemCallback {
    private final String tag = getClass().getSimpleName();
    private static int capacity = 1024 * 400;
    /**
     * Backpressure threshold: a writer waits while more than this many items are queued and the
     * tail item cannot fit the request.
     */
    private static int maxItems = 20;
    private boolean reading;
    private boolean writing;
    private boolean eof = false;
    private boolean canceled = false;
    /**
     * Each item's offset and length mark its unread bytes, and the views handed out share its data
     * array.
     */
    private final LinkedList<AudioBuffer> items = new LinkedList<>();

    public FifoBuffer() {
    }

    @Override
    public void setIndex(int length) {
        synchronized (this) {
            if(!writing) {
                Log.v(tag, "finish write before start");
                return;
            }
        }

        synchronized (items) {
            AudioBuffer item = items.peekLast();
            if(item != null) {
                item.length += length;
                if(item.offset + item.length > item.data.length) {
                    Assert.assertLessOrEqual(item.offset + item.length, item.data.length);
                    item.length = item.data.length - item.offset;
                }
            }
        }

        synchronized (this) {
            writing = false;
        }
    }

    @Override
    public void setProgress(int progress) {
        synchronized (this) {
            if(!reading) {
                Log.v(tag, "finish read before start");
                return;
            }
        }

        synchronized (items) {
            AudioBuffer item = items.peekFirst();
            while (item != null) {
                int available = item.length;
                if(available >= progress) {
                    item.offset += progress;
                    item.length -= progress;
                    if(item.length == 0 && !(writing && item == items.peekLast())) {
                        items.removeFirst();
                    }
                    break;
                } else {
                    progress -= available;
                    items.removeFirst();
                    item = items.peekFirst();
                }
            }
        }

        synchronized (this) {
            reading = false;
        }
    }

    @Override
    public void clearProgress() {
    }

    @Override
    public AudioBuffer getBlockItem(int length) {
        AudioBuffer tail = null;
        boolean wait = false;
        synchronized (this) {
            if(writing) {
                return null;
            } else {
                writing = true;
                wait = true;
            }
        }

        // Wait while the queue is full and the last item has no room left
        while (wait) {
            synchronized (items) {
                tail = items.peekLast();
                if (tail != null && items.size() > maxItems && tail.remaining() < length) {
                    wait = true;
                }else{
                    wait = false;
                }
            }

            if(wait) {
                try {
                    // An interrupt ends the wait and null is returned.
                    Thread.sleep(10);
                    LSLogUtils.d("FIFOBuffer 缓存区已满，容易造成丢帧");
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    synchronized (this) {
                        writing = false;
                    }
                    return null;
                }
            }
        }

        synchronized (items) {
            if(tail == null || tail.remaining() < length) {
                tail = new AudioBuffer(capacity);
                items.add(tail);
            }

            AudioBuffer block = new AudioBuffer();
            block.data = tail.data;
            block.offset = tail.offset + tail.length;
            block.length = length;

            // A block failing isValid is still returned; it is only logged.
            if(!block.isValid()) {
                Log.v(tag, "invalid item");
            }

            return block;
        }
    }

    @Override
    public AudioBuffer getBlock(int length) {
        synchronized (this) {
            if(reading) {
                return null;
            } else {
                reading = true;
            }
        }

        while (true) {
            synchronized (items) {
                AudioBuffer head = items.peekFirst();
                if (head != null) {
                    if (head.length >= length) {
                        AudioBuffer block = new AudioBuffer();
                        block.data = head.data;
                        block.offset = head.offset;
                        block.length = length;
                        return block;
                    } else {
                        int total = 0;
                        for (AudioBuffer item : items) {
                            total += item.length;
                            if (total >= length) {
                                break;
                            }
                        }

                        // Copy from several items once enough data is queued or the writer is done
                        if (total >= length || eof) {
                            AudioBuffer block = new AudioBuffer(length);
                            for (AudioBuffer item : items) {
                                int updated = block.append(item, length);
                                length -= updated;
                                if (length <= 0) {
                                    break;
                                }
                            }
                            return block;
                        }
                    }
                } else if (eof) {
                    return new AudioBuffer();
                }
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        eof = checked;
    }

    @Override
    public void setLoading(boolean loading) {
        canceled = loading;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public boolean isFinished() {
        synchronized (items) {
            return eof && items.size() == 0;
        }
    }
}
