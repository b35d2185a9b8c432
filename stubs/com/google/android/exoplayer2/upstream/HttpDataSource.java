// Stand-in for ExoPlayer 2 (the API the code calls): an HTTP data source; only its error type is used.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface HttpDataSource {

    /** The server answered with a status other than 2xx. */
    class InvalidResponseCodeException extends IOException {

        public final int responseCode;

        public InvalidResponseCodeException(int responseCode) {
            super("Response code: " + responseCode);
            this.responseCode = responseCode;
        }
    }
}
