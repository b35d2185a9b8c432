// Stand-in for ExoPlayer 2 (the API the code calls): a media format.
package com.google.android.exoplayer2;

public final class Format {

    public final String id;
    public final String sampleMimeType;
    public final int bitrate;

    public Format(String id, String sampleMimeType, int bitrate) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.bitrate = bitrate;
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + sampleMimeType + ", " + bitrate + ")";
    }
}
