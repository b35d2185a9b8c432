/*
 * Holds a media file's path and the file name derived from it, along with a title, a position and
 * a list of strings.
 */
package app.media5;

import java.util.ArrayList;
import java.util.List;

public class MediaFileEntry {

    public List<String> items = new ArrayList<>();
    private int position;
    private String fileName;
    private String title;
    private String path;


    public void setPathAndFileName(String path) {
        this.path = path;
        // Keeps the leading slash: "/a/b.mp4" gives "/b.mp4". A path with no slash makes
        // substring(-1) throw StringIndexOutOfBoundsException.
        this.fileName = this.path.substring(this.path.lastIndexOf("/"));
    }

    public String getPath() {
        return path;
    }
    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
