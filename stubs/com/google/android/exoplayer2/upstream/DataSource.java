// Stand-in for ExoPlayer 2 (the API the code calls): a source of data, and its factory.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface DataSource {

    /** Returns the length, or -1 when unknown. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to length bytes; -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;

    /** Makes data sources. */
    interface Factory {
        DataSource createDataSource();
    }
}
