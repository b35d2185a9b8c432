package app.doodle;

import java.io.Serializable;

/**
 * One drawing on the drawing board: the photo it is drawn on, the layer of strokes, and the
 * picture of both together that the board saves, with the text typed on the page. The board is
 * opened with the photo and the strokes to continue (either may be null) and hands the session
 * back with the saved files.
 */
public class DoodleSession implements Serializable {
    /** The photo under the drawing, or null for a blank board. */
    public String photoPath;
    /** The layer of strokes. */
    public String drawPath;
    /** The photo and the strokes together. */
    public String imagePath;
    /** The text typed on the page. */
    public String text;

    public DoodleSession(String photoPath, String drawPath) {
        this.photoPath = photoPath;
        this.drawPath = drawPath;
    }
}
