package app.attainment.books;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Exposes a container view and a thumbnail image view for subclasses to supply.
 */
public abstract class ThumbnailHolder {

    public abstract ViewGroup getContainer();

    public abstract ImageView getThumbnail();

    // The names the main screens use for the same two views: the music player's container and
    // the listen-music icon it grows from.

    public ViewGroup getView() {
        return getContainer();
    }

    public ViewGroup getMusicPlayerContainer() {
        return getContainer();
    }

    public ImageView getPlayerContainer() {
        return getThumbnail();
    }

    public ImageView getListenMusicIcon() {
        return getThumbnail();
    }
}
