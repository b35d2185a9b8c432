// Stand-in for ExoPlayer 2 (under the names the code imports): what to read (DataSpec).
package z2;

import android.net.Uri;

public final class g_2 {

    public final Uri uri;
    public final long position;
    public final long length;

    public g_2(Uri uri, long position, long length) {
        this.uri = uri;
        this.position = position;
        this.length = length;
    }
}
