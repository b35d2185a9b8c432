/*
 * Shows loaded bitmaps and placeholder drawables in an ImageView held weakly through ViewTarget,
 * optionally rendered gray. A RoundImageView grays itself through its cover flag. Any other view
 * gets its gray filter cleared and then reapplied when grayed is set, so a reused view does not
 * keep gray from an earlier item. The key comes from the view's hashCode, so every target built
 * for the same ImageView competes for one slot in ImageLoader.
 */
package app.imageload;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.ViewHelper;

public class ImageViewTarget extends ViewTarget<ImageView> {

    private boolean grayed = false ;
    private String url;

    public ImageViewTarget(ImageView view, boolean grayed, String url) {
        super(view);
        this.grayed = grayed;
        this.url = url;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        ImageView view = getView();
        // The view may have been collected or the target cancelled; in that case nothing is shown.
        if (view != null ) {
            // The gray flag is set before the bitmap, so the first draw already uses the right
            // look.
            if ( view instanceof RoundImageView ){
                ((RoundImageView) view).setCoverGray(grayed);
                view.setImageBitmap(bitmap);
            }
            else {
                view.setImageBitmap(bitmap);

                // Clearing first means that a non-grayed target removes gray left by a previous
                // load into the same view.
                ViewHelper.clearGray(view);
                if ( grayed ){
                    ViewHelper.applyGray(view);
                }
            }
        }
    }

    public ImageViewTarget(ImageView view, String url) {
        super(view);
        this.url = url;
    }

    /**
     * grayed stays false, so the image is shown in normal colour.
     */
    public ImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {

        ImageView view = getView();
        if (view != null ) {
            // Any exception from setting the drawable or applying gray is printed and swallowed.
            try {
                if ( view instanceof RoundImageView ){
                    ((RoundImageView) view).setCoverGray(grayed);
                    view.setImageDrawable(drawable);
                }
                else {
                    view.setImageDrawable(drawable);

                    ViewHelper.clearGray(view);
                    if ( grayed ){
                        ViewHelper.applyGray(view);
                    }
                }
            } catch ( Exception e){
                e.printStackTrace();
            }
        }
    }
}
