package app.share;

public class ShareSimpleLink extends BaseShare {
    ShareSimpleLink(String title, String url, String description, String imageUrl){
        // BaseShare's mapping: getShareId (the shared title) reads description, getImageUrl reads title.
        this.description = title;
        this.message = description;
        this.title = imageUrl;
        this.url = url;

        // Offers only the copy-link option, added once when the share is built.
        addShareItem(new CopyLinkOption());
    }
}
