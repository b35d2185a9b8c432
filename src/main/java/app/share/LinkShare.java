package app.share;

/**
 * A plain link share. Fields follow BaseShare's mapping (getImageUrl gives title, getShareId gives
 * description).
 */
public class LinkShare extends BaseShare {

    public LinkShare(String title, String message, String imageUrl, String url, String description) {
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;
        this.url = url;
        this.description = description;
        addShareItem(new CopyLinkOption());
    }
}
