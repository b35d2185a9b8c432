// Stand-in for ExoPlayer 2 (the API the code calls): runs loads; only its Loadable type is used.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public final class Loader {

    /** Something that can be loaded, and cancelled while loading. */
    public interface Loadable {
        void cancelLoad();

        void load() throws IOException, InterruptedException;
    }
}
