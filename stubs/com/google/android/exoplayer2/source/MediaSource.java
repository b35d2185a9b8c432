// Stand-in for ExoPlayer 2 (the API the code calls): a source of media.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    /** Not in the library: the address, which the stand-in player names when it cannot load it. */
    Uri getUri();
}
