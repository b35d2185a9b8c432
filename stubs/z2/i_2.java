// Stand-in for ExoPlayer 2 (under the names the code imports): estimates the bandwidth (DefaultBandwidthMeter); nothing is measured here.
package z2;

public final class i_2 {

    /** The estimate, in bits per second; none without transfers. */
    public long getBitrateEstimate() {
        return 0;
    }
}
