// Stand-in for ExoPlayer 2 (under the names the code imports): a media source read from an HLS playlist (HlsMediaSource), with its factory.
package n2;

import android.net.Uri;

import z2.e_2;

public final class j_2 implements k2.j_2 {

    private final Uri uri;
    private final e_2.a_2 dataSourceFactory;
    private final int minLoadableRetryCount;

    private j_2(Uri uri, e_2.a_2 dataSourceFactory, int minLoadableRetryCount) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.minLoadableRetryCount = minLoadableRetryCount;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    /** The factory (HlsMediaSource.Factory). */
    public static final class b_2 {
        private final e_2.a_2 dataSourceFactory;
        private int minLoadableRetryCount = 3;

        public b_2(e_2.a_2 dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /** setMinLoadableRetryCount. */
        public b_2 b(int count) {
            this.minLoadableRetryCount = count;
            return this;
        }

        /** createMediaSource. */
        public j_2 a(Uri uri) {
            return new j_2(uri, dataSourceFactory, minLoadableRetryCount);
        }
    }
}
