// Stand-in for Tencent LiteAV/TRTC: the statistics of a room; there are none without a room.
package com.tencent.trtc;

public class TRTCStatistics {

    public int appCpu;
    public int systemCpu;
    public int rtt;
    public int upLoss;
    public int downLoss;
}
