// Stand-in for ExoPlayer 2 (under the names the code imports): a media source read from an HLS playlist (HlsMediaSource), with its factory.
package n2;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class j_2 implements k2.j_2 {

    private final Uri uri;

    private j_2(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    /** The factory (HlsMediaSource.Factory). */
    public static final class b_2 {
        /** The data source factory is not used: the stand-in player reads the address itself. */
        public b_2(DataSource.Factory dataSourceFactory) {
        }

        /** setMinLoadableRetryCount: the stand-in does not retry. */
        public b_2 b(int count) {
            return this;
        }

        /** createMediaSource. */
        public j_2 a(Uri uri) {
            return new j_2(uri);
        }
    }
}
