/*
 * Holds one playable source: its name, URL, format, size and token.
 */
package app.player3;

public class PlayInfo {
    public String name;
    public String url;
    public String format;
    public int size;
    public String token;
}
