package app.chunk;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.Arrays;


/**
 * A base class for chunks that have data that should be loaded into a {@code byte[]}
 * before being consumed.
 */
public abstract class DataChunk extends Chunk {

    /**
     * May start as the caller's array and is swapped for a larger copy when it grows, so getData
     * can return a different array. It can also be longer than bytesRead.
     */
    private byte[] loadedData;
    /**
     * Volatile so that a cancelLoad call from another thread is seen by the read loop in load.
     */
    private volatile boolean cancelled;
    private int bytesRead;

    /**
     * 初始化dataChunk
     * @param data 用于加载的初始缓冲区，可为null
     */
    public DataChunk(DataSource dataSource, DataSpec dataSpec, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, byte[] data) {
        super(dataSource, dataSpec, trackType, trackFormat, trackSelectionReason, trackSelectionData,
            -9223372036854775807L, -9223372036854775807L);//开始与结束时间未设置
        this.loadedData = data;
    }

    @Override
    public long getBytesLoaded() {
        return bytesRead;
    }

    /**
     * 返回已加载数据的缓冲区
     */
    public byte[] getData() {
        return loadedData;
    }

    /**
     * 确保缓冲区还能容纳一次读取
     */
    private void ensureBufferCapacity() {
        // Keeps room for a full 16384-byte read at bytesRead. Example: length 16384 and bytesRead
        // 10000 need 26384, so the array grows to 32768.
        if (loadedData == null) {
            loadedData = new byte[16384];
        } else if (loadedData.length < bytesRead + 16384) {
            loadedData = Arrays.copyOf(loadedData, loadedData.length + 16384);
        }
    }

    @Override
    public final void load() throws IOException, InterruptedException {

        try {
            dataSource.open(dataSpec);
            // Reset so that each load fills the buffer from the start.
            bytesRead = 0;
            int read = 0;
            while (read != -1 && !cancelled) {//-1 表示读到结尾
                ensureBufferCapacity();
                read = dataSource.read(loadedData, bytesRead, 16384);
                if (read != -1) {
                    bytesRead += read;
                }
            }
            // A cancelled load never calls consumeData. The source is closed in every case.
            if (!cancelled) {
                consumeData(loadedData, bytesRead);
            }
        } finally {
            Util.closeQuietly(dataSource);//close
        }
    }

    @Override
    public final void cancelLoad() {
        cancelled = true;
    }

    /**
     * Called by {@link #load()} if the data is successfully loaded and the load was not canceled.
     *
     * @param data An array containing the loaded data.
     * @param limit The limit of the data.
     * @throws IOException Thrown when an error is encountered while consuming the data.
     */
    protected abstract void consumeData(byte[] data, int limit) throws IOException;

}
