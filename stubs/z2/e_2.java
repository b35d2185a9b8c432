// Stand-in for ExoPlayer 2 (under the names the code imports): a source of data (DataSource) and its factory.
package z2;

import java.io.IOException;

public interface e_2 {

    /** open: returns the length, or -1 when unknown. */
    long a(g_2 dataSpec) throws IOException;

    /** Reads up to length bytes; -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;

    /** Makes data sources (DataSource.Factory). */
    interface a_2 {
        e_2 a();
    }
}
