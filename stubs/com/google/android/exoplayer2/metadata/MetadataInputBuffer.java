// Stand-in for ExoPlayer 2 (the API the code calls): the input of a metadata decoder; data holds the bytes.
package com.google.android.exoplayer2.metadata;

import java.nio.ByteBuffer;

public class MetadataInputBuffer {

    public ByteBuffer data;
    public long timeUs;

    public MetadataInputBuffer(ByteBuffer data) {
        this.data = data;
    }
}
