package app.doodle;

import android.graphics.Bitmap;

import com.quanevan.tyty.common.ui.doodle.DoodleItemParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation of one page of a comment: the page image it is drawn on (origin), the layer of
 * marks saved with it (layer / mixUrl), its rotation, and the items placed on it (marks, scores,
 * voice notes) as parsed from the comment. The pagers fill in the bitmaps and the measured page
 * size while they show it; imagePath (from DoodleSession) is the saved picture sent with the
 * comment.
 */
public class AnnotationItem extends DoodleSession {
    /** The page image as first given. */
    public String origin;
    /** The layer of marks saved with the comment. */
    public String layer;
    /** Rotation of the page image, as the comment stores it. */
    public int orientation;
    /** The page image the pager loaded for this page. */
    public String backgroundUrl;
    /** The saved picture of page and marks together, loaded over the page when present. */
    public String mixUrl;

    public transient Bitmap backgroundBitmap;
    public transient Bitmap baseBitmap;
    public transient Bitmap mixBitmap;

    /** The page as laid out in the pager, in pixels. */
    public int width;
    public int height;
    public int pageWidth;
    public int pageHeight;
    /** Pager height over page height. */
    public float heightRatio = 1f;

    private List<DoodleItemParam> annotations = new ArrayList<>();

    public AnnotationItem() {
        super(null, null);
    }

    public void setAnnotations(List<DoodleItemParam> annotations) {
        this.annotations = annotations != null ? annotations : new ArrayList<>();
    }

    public List<DoodleItemParam> getItems() {
        return annotations;
    }

    public List<DoodleItemParam> getDoodleItems() {
        return annotations;
    }
}
