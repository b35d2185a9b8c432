/*
 * Abstract accessors for a container ViewGroup and a thumbnail ImageView.
 */
package app.attainment.books;

import android.view.ViewGroup;
import android.widget.ImageView;

public abstract class ThumbnailHolder {

    public abstract ViewGroup getContainer();

    public abstract ImageView getThumbnail();
}
