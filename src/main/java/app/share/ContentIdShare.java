package app.share;

/**
 * A share that carries only a content id; prepareOptions adds its menu items before the panel is
 * built.
 */
public class ContentIdShare extends BaseShare {

    public ContentIdShare(String contentId) {
        this.description = contentId;
    }

    public void prepareOptions() {
        shareItems.clear();
        addShareItem(new CopyLinkOption());
    }
}
