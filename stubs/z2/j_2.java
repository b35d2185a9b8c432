// Stand-in for ExoPlayer 2 (under the names the code imports): makes data sources that read local files (DefaultDataSourceFactory); remote addresses cannot be read here.
package z2;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class j_2 implements e_2.a_2 {

    private final Context context;
    private final String userAgent;
    private final i_2 bandwidthMeter;

    public j_2(Context context, String userAgent, i_2 bandwidthMeter) {
        this.context = context;
        this.userAgent = userAgent;
        this.bandwidthMeter = bandwidthMeter;
    }

    @Override
    public e_2 a() {
        return new e_2() {
            private RandomAccessFile file;

            @Override
            public long a(g_2 dataSpec) throws IOException {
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
