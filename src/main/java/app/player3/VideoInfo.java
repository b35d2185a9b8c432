/*
 * Describes one video rendition; BitrateFactory reads its bitrate, code, label and url to build
 * options.
 */
package app.player3;

public class VideoInfo {

    int duration;
    int size;
    int width;
    int height;

    int bitrate;

    public String code;
    public String label;

    public int index;
    String url;

    public int getBitrate() {
        return bitrate;
    }
    public String getUrl() {
        return url;
    }
}
