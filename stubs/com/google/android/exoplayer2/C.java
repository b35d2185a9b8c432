// Stand-in for ExoPlayer 2 (the API the code calls): its constants; here the stream types that Util.inferContentType returns.
package com.google.android.exoplayer2;

public final class C {

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;
}
