// Stand-in for ExoPlayer 2 (under the names the code imports): the input of a metadata decoder (MetadataInputBuffer); c holds the bytes.
package h2;

import java.nio.ByteBuffer;

public class c_2 {

    public ByteBuffer c;
    public long timeUs;

    public c_2(ByteBuffer data) {
        this.c = data;
    }
}
