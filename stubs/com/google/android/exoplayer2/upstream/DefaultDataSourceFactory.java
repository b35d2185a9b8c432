// Stand-in for ExoPlayer 2 (the API the code calls): makes data sources that read local files; remote addresses cannot be read here.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final String userAgent;
    private final DefaultBandwidthMeter bandwidthMeter;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this.context = context;
        this.userAgent = userAgent;
        this.bandwidthMeter = bandwidthMeter;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private RandomAccessFile file;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                Uri uri = dataSpec.uri;
                if (uri.getScheme() != null && !"file".equals(uri.getScheme())) {
                    throw new IOException("cannot read " + uri);
                }
                file = new RandomAccessFile(new File(uri.getPath()), "r");
                file.seek(dataSpec.position);
                return file.length() - dataSpec.position;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                return file == null ? -1 : file.read(buffer, offset, length);
            }

            @Override
            public void close() throws IOException {
                if (file != null) {
                    file.close();
                    file = null;
                }
            }
        };
    }
}
