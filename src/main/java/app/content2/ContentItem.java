/*
 * Wraps either a category or a paper as one list item with a shared id, title and cover, so a
 * single list can hold both kinds. The two static factories map each source element through the
 * matching constructor, and each constructor delegates to its bind method. The bind methods copy
 * the source's fields and set isCategory, which tells the two kinds apart.
 */
package app.content2;

import com.quanevan.service.media.model.BookDetail;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class ContentItem {
    public String contentId;
    public String title;
    public String coverUrl;
    public boolean hasBookDetails;
    public List<BookDetail> bookDetails;
    public boolean isCategory;
    public Paper paper;
    public LSCategory category;

    public ContentItem() {
    }

    /**
     * Returns an empty list rather than null when categories is null; otherwise it builds one item
     * per category, in the same order.
     */
    public static List<ContentItem> fromCategories(List<LSCategory> categories) {
        List<ContentItem> list = new ArrayList<>();
        if (categories == null)
            return list;

        for (int i = 0; i < categories.size(); ++i) {
            list.add(new ContentItem(categories.get(i)));
        }
        return list;
    }

    public static List<ContentItem> fromPapers(List<Paper> papers) {
        List<ContentItem> list = new ArrayList<>();
        if (papers == null)
            return list;

        for (int i = 0; i < papers.size(); ++i) {
            list.add(new ContentItem(papers.get(i)));
        }
        return list;
    }

    public ContentItem(Paper p) {
        bindPaper(p);
    }

    public ContentItem(LSCategory c) {
        bindCategory(c);
    }

    /**
     * Sets only the shared fields and category; paper, hasBookDetails and bookDetails keep
     * whatever they held before, so rebinding an item that was a paper leaves them set.
     */
    public void bindCategory(LSCategory c) {
        category = c;
        contentId = c.id;
        title = c.title;
        coverUrl = c.categoryLogoUrl;
        isCategory = true;
    }

    public void bindPaper(Paper p) {
        paper = p;
        contentId = p.contentId;
        title = p.title;
        coverUrl = p.snapshotUrl;
        hasBookDetails = p.hasBookDetails;
        bookDetails = p.bookDetails;
        isCategory = false;
    }
}
