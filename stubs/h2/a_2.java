// Stand-in for ExoPlayer 2 (under the names the code imports): decodes metadata (MetadataDecoder).
package h2;

import com.google.android.exoplayer2.metadata.Metadata;

public interface a_2 {

    /** decode. */
    Metadata a(c_2 inputBuffer);
}
