package app.doodle;

import android.graphics.Bitmap;

import com.quanevan.tyty.common.ui.doodle.DoodleItemParam;
import com.quanevan.tyty.common.ui.doodle.Model.CommentParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation of one page of a comment: the page image it is drawn on (origin), the layer of
 * marks saved with it (mixUrl), its rotation, and the items placed on it (marks, scores,
 * voice notes) as parsed from the comment. The pagers fill in the bitmaps and the measured page
 * size while they show it; imagePath (from DoodleSession) is the saved picture sent with the
 * comment.
 */
public class AnnotationItem extends DoodleSession {
    /** The page image as first given. */
    public String origin;
    /** Rotation of the page image, as the comment stores it. */
    public int orientation;
    /** The page image the pager loaded for this page. */
    public String backgroundUrl;
    /** The saved picture of page and marks together, loaded over the page when present. */
    public String mixUrl;

    /** The page image as loaded, and the saved picture of page and marks. */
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

    /**
     * The page as the comment stores it: the page picture, the saved picture of page and marks
     * (once uploaded, the url that imagePath then holds), the rotation and the items.
     */
    public CommentParam getPageData() {
        CommentParam.Image images = new CommentParam.Image();
        images.origin = origin != null ? origin : backgroundUrl;
        images.layer = imagePath != null ? imagePath : mixUrl;
        images.orientation = orientation;
        CommentParam param = new CommentParam();
        param.setImages(images);
        param.setAnnotations(annotations);
        return param;
    }
}
