package app.chunk;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Assertions;


/**
 * An abstract base class for {@link Chunk}s that contain media samples.
 */
public abstract class MediaChunk extends Chunk {

    /**
     * 初始化
     * @param trackFormat 不可为null
     */
    public MediaChunk(DataSource dataSource,
        DataSpec dataSpec,
        Format trackFormat,
        int trackSelectionReason,
        Object trackSelectionData,
        long startTimeUs,
        long endTimeUs,
        long chunkIndex) {
        // Every media chunk gets trackType 1, whatever the format.
        super(dataSource, dataSpec, /* trackType= */ 1, trackFormat, trackSelectionReason, trackSelectionData, startTimeUs, endTimeUs);
        // Runs after super has stored the fields, so a null format still makes the constructor
        // throw.
        Assertions.checkNotNull(trackFormat);
        this.chunkIndex = chunkIndex;
    }
    /**
     * The chunk index.
     * <p>chunk 的索引
     */
    public final long chunkIndex;

    /**
     * Returns the next chunk index, or -1 if the chunk index is -1.
     * <p>返回下一个chunk的索引
     */
    public long getNextChunkIndex() {
        // -1 means there is no index and stays -1. Otherwise the result is chunkIndex + 1, for
        // example 7 gives 8.
        return chunkIndex != -1L?chunkIndex+1 :-1L;
    }

}
