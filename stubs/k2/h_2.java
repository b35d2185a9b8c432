// Stand-in for ExoPlayer 2 (under the names the code imports): a media source read from a plain file or address (ExtractorMediaSource), with its factory.
package k2;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class h_2 implements j_2 {

    private final Uri uri;

    private h_2(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    /** The factory (ExtractorMediaSource.Factory). */
    public static final class b_2 {
        /** The data source factory is not used: the stand-in player reads the address itself. */
        public b_2(DataSource.Factory dataSourceFactory) {
        }

        /** setMinLoadableRetryCount: the stand-in does not retry. */
        public b_2 b(int count) {
            return this;
        }

        /** createMediaSource. */
        public h_2 a(Uri uri) {
            return new h_2(uri);
        }
    }
}
