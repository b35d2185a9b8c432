// Stand-in for Tencent LiteAV/TRTC: one bitrate a stream offers.
package com.tencent.rtmp;

public class TXBitrateItem {

    public int index;
    public int width;
    public int height;
    public int bitrate;
}
