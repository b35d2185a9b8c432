package app.share;

/**
 * A share of a title, a message, a link and an image, with no extra options.
 */
public class BasicShare extends BaseShare {

    public BasicShare(String title, String message, String url, String imageUrl) {
        this.title = title;
        this.message = message;
        this.url = url;
        this.imageUrl = imageUrl;
    }
}
