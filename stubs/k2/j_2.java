// Stand-in for ExoPlayer 2 (under the names the code imports): a source of media (MediaSource).
package k2;

import android.net.Uri;

public interface j_2 {

    Uri getUri();
}
