// Stand-in for ExoPlayer 2 (the API the code calls): decodes metadata.
package com.google.android.exoplayer2.metadata;

public interface MetadataDecoder {

    Metadata decode(MetadataInputBuffer inputBuffer);
}
