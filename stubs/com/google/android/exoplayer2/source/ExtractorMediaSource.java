// Stand-in for ExoPlayer 2 (the API the code calls): a media source read from a plain file or address, with its factory.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    private final Uri uri;

    private ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    /** Its factory. */
    public static final class Factory {
        /** The data source factory is not used: the stand-in player reads the address itself. */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        /** The stand-in does not retry. */
        public Factory setMinLoadableRetryCount(int count) {
            return this;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
