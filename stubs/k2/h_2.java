// Stand-in for ExoPlayer 2 (under the names the code imports): a media source read from a plain file or address (ExtractorMediaSource), with its factory.
package k2;

import android.net.Uri;

import z2.e_2;

public final class h_2 implements j_2 {

    private final Uri uri;
    private final e_2.a_2 dataSourceFactory;
    private final int minLoadableRetryCount;

    private h_2(Uri uri, e_2.a_2 dataSourceFactory, int minLoadableRetryCount) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.minLoadableRetryCount = minLoadableRetryCount;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    /** The factory (ExtractorMediaSource.Factory). */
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
        public h_2 a(Uri uri) {
            return new h_2(uri, dataSourceFactory, minLoadableRetryCount);
        }
    }
}
