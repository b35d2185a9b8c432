package app.chunk;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.util.Assertions;


/**
 * Base class for a chunk of media that is loaded from a data source. 表示媒体数据的分块
 */
public abstract class Chunk implements Loader.Loadable {

    /**
     * The source from which the data should be loaded.
     */
    protected final DataSource dataSource;
    /**
     * Defines the data to be loaded.
     */
        public final DataSpec dataSpec;
    /**
     * The type of the chunk's track.
     */
    public final int trackType;
    /**
     * The format selected for the chunk.
     */
    public final Format trackFormat;
    /**
     * The reason this chunk was selected.
     */
    public final int trackSelectionReason;
    /**
     * Optional data associated with selection of this chunk. Null if not specified.
     */
    @Nullable
    public final Object trackSelectionData;
    /**
     * The start time of the media contained by the chunk.
     */
    public final long startTimeUs;
    /**
     * The end time of the media contained by the chunk.
     */
    public final long endTimeUs;

    /**
     * 初始化
     */
    public Chunk(DataSource dataSource, DataSpec dataSpec, int trackType, Format trackFormat, int trackSelectionReason, @Nullable Object trackSelectionData, long startTimeUs, long endTimeUs) {

        // Only the data source and spec are null-checked here; trackFormat and trackSelectionData
        // are stored as given, so either may be null.
        this.dataSource = Assertions.checkNotNull(dataSource);
        this.dataSpec = Assertions.checkNotNull(dataSpec);
        this.trackType = trackType;
        this.trackFormat = trackFormat;
        this.trackSelectionReason = trackSelectionReason;
        this.trackSelectionData = trackSelectionData;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }

    /**
     * Returns the length of the chunk in microseconds.
     */
    public final long getDurationUs() {
        // Example: start 1,000,000 and end 3,000,000 give 2,000,000 µs. When both times hold the
        // same unset value, as DataChunk passes, the result is 0.
        return endTimeUs - startTimeUs;
    }

    /**
     * Returns the number of bytes that have been loaded.
     */
    public abstract long getBytesLoaded();
}
