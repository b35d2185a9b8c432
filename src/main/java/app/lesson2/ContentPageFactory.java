/*
 * Builds page hosts. A numeric content type picks the host class, while createPage always builds a
 * lesson source with the given read-only flag and user.
 */
package app.lesson2;

/**
 * Factory for creating page host instances.
 */
public class ContentPageFactory {

    /**
     * Only types 1, 3 and 4 map to a host, and any other number returns null, so callers must
     * check the result.
     */
    public static PageHost createPageForType(int contentType, String pageId) {
        switch (contentType) {
            case 1:
                return new LessonSource(pageId, false, null);
            case 3:
                return new AgcContentLoader(pageId);
            case 4:
                return new LiveBoardContent(pageId);
            default:
                return null;
        }
    }

    public static PageHost createPage(String pageId, boolean readOnly, String userId) {
        return new LessonSource(pageId, readOnly, userId);
    }
}
