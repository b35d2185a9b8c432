package app.share;

public class ShareSimpleLink extends BaseShare {
    ShareSimpleLink(String title, String url, String description, String imageUrl){
        this.description = title;
        this.message = url;
        this.title = description;
        this.url = imageUrl;

        // Offers only the copy-link option, added once when the share is built.
        addShareItem(new CopyLinkOption());
    }
}
