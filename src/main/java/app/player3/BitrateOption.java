package app.player3;

/**
 * Options built from VideoInfo or a quality name carry index -1.
 */
public class BitrateOption {
    public String code;  // e.g. "SD", "HD", "FHD", "4K"
    public String label; // e.g. "标清", "高清", "全高清", "4K"
    public int bitrate;
    public int index;    // only used by Tencent SDK

    public String url;
}
